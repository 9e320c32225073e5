/*
 * Common base for actions that open a url. It holds the mutable target url and checks that the url
 * is non-empty and the network is CONNECTED or UNKNOWN before a subclass opens it. It can also
 * append a ca tracking parameter built from the global cookie and a request id. The default open()
 * launches ACTION_VIEW in a new task.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.net.AdRequest;

abstract class UrlAction extends AdAction  {
	
	private String url;

	public UrlAction(Context context, ActionType linkType, String url, String placementId) {
		super(context, linkType, placementId);
		
		this.url = url;
	}
	
	/**
	 * put COOKIE parameter.<br>
	 *
	 */
	protected String buildUrl(String url, String mRequestId) {
		// Returns the url unchanged when either argument is empty. Otherwise it trims one trailing
		// '/', '&' and '?' in that order, then appends ca=<first 22 cookie characters>_<id>.
		// Example: "p?a=1&" with id "r9" becomes "p?a=1&ca=<cookie22>_r9".
		StringBuffer sb = new StringBuffer();

		// NPE
		if (TextUtils.isEmpty(url)) {
			return url;
		}

		if (TextUtils.isEmpty(mRequestId)) {
			return url;
		}

		// remove unneccessary character
		String newUrl = url;
		if (url.endsWith("/")) {
			newUrl = url.substring(0, url.lastIndexOf('/'));
		}
		if (newUrl.endsWith("&")) {
			newUrl = newUrl.substring(0, newUrl.lastIndexOf('&'));
		}
		if (newUrl.endsWith("?")) {
			newUrl = newUrl.substring(0, newUrl.lastIndexOf('?'));
		}

		// & or ? to put COOKIE parameter
		char cookieDelimiter = '?';
		// A '?' at position 0 does not count as an existing query, so such a url still gets '?'.
		if (newUrl.indexOf('?') > 0) {
			cookieDelimiter = '&';
		} 

		// set ad url
		sb.append(newUrl);

		// print ca parameter
		String g_cookie = SdkContext.getCookie();
		// With an empty cookie, the trimmed url is returned without the parameter.
		if (!TextUtils.isEmpty(g_cookie)) {
			try {
				sb.append(cookieDelimiter).append("ca").append('=')
						.append(g_cookie.substring(0, 22)).append('_')
						.append(mRequestId);
			} catch (Throwable e) {
				Logger.logException("!E0165: invalid configuration about uri",e);
			}

		}

		return sb.toString();
	}

	@Override
	public void open() {
		if (isUrlEmpty(getUrl())) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-Activity context start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	
	}

	/**
	 * Returns true when the given url is empty.
	 */
	protected boolean isUrlEmpty(String animationUrl) {
		if (TextUtils.isEmpty(animationUrl)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Covers an empty url as well, so one call gives subclasses both checks; any network state
	 * other than CONNECTED or UNKNOWN blocks opening.
	 */
	protected boolean isNetworkReady() {
		if( isUrlEmpty(getUrl()) ) {
			return false;
		}
		
		NetworkInfo.State netwokStatus = AdRequest.getNetworkState(this.getContext());
		
		switch(netwokStatus) {
		case CONNECTED:
		case UNKNOWN:
			break;
		default:
			return false;
		}
		
		return true;
	}
	
	/**
	 * @param url the url to set
	 */
	protected void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
}
