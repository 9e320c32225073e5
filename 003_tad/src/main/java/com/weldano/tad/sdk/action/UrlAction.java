package com.weldano.tad.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.requests.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base for URL-driven actions; subclasses gate on isNetworkAvailable() before launching.
 */
abstract class UrlAction extends BaseAdHandler {
	private String url;

	public UrlAction(Context applicationContext, ActionType actionType, String url, String urlEncode) {
		super(applicationContext, actionType, urlEncode);
		this.url = url;
	}

	@Override
	public void refresh() {
		if (notifyEvent(getUrl())) {
			return;
		}
		// The time parameter is added on each launch and never stored, so it doesn't pile up in
		// the kept URL.
		Intent intentwww = new Intent(Intent.ACTION_VIEW, Uri.parse(addTimeParam(this.url)));
		// Needed to start an activity from a non-activity context such as the application context.
		intentwww.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intentwww);
	}

	/**
	 * 액션 URL을 얻는다.
	 * @return 액션에 지정된 URL
	 */
	public String getUrl() {
		return this.url;
	}

	/**
	 * Action의 URL이 비어 있는지 확인한다.
	 * @param url Action URL
	 * @return Action에서 URL이 없이 비어있으면 true, 있으면 false
	 */
	protected boolean notifyEvent(String url) {
		if (TextUtils.isEmpty(url)) {
			return true;
		}
		return false;
	}

	/**
	 * Action에 대해 설정된 URL을 설정한다.
	 * @param url 설정할 URL
	 */
	protected void setUrl(String url) {
		this.url = url;
	}

	/** The 2.31 SDK's name for isNetworkAvailable (001's VideoAction). */
	protected boolean isNetworkReady() {
		return isNetworkAvailable();
	}

	/**
	 * 네트워크 연결 상태를 확인한다.
	 * @return URL이 있고 연결 되어 있거나 상태를 알 수 없으면 true, 그 외에는 false
	 */
	protected boolean isNetworkAvailable() {
        // URL이 없으면 실행하지 않음
        if (notifyEvent(getUrl())) return false;
        
		// Check Network state
		NetworkInfo.State s = NetworkUtil.getNetworkState(this.getContext());
		// UNKNOWN passes so a state that can't be read doesn't block the action.
		switch (s){
		case CONNECTED:
		case UNKNOWN:
			return true;
		default:
			return false;
		}
	}

	/*웹 캐시 문제가 때문에 HHMMSS 데이터를 추가해 새로운 주소 생성*/
	protected String addTimeParam(String inputUrl){
		if(TextUtils.isEmpty(inputUrl)) return null;
		StringBuffer sb = new StringBuffer();
		char extra = '?'; 

		if(inputUrl.endsWith("/")){  
			TadLog.logInfo(inputUrl);
			inputUrl = inputUrl.substring(0, inputUrl.lastIndexOf('/'));
			TadLog.logInfo(inputUrl);
		} 

		if(inputUrl.endsWith("&")){ 
			inputUrl = inputUrl.substring(0, inputUrl.lastIndexOf('&'));
		} 

		if(inputUrl.endsWith("?")){
			inputUrl = inputUrl.substring(0, inputUrl.lastIndexOf('?'));		
		} 

		// A '?' past the first character means a query exists, so '&' joins the new parameter.
		if (inputUrl.indexOf('?') > 0) extra = '&';  

		sb.append(inputUrl);
		sb.append(extra); 

		Calendar now = Calendar.getInstance();
		// Device-local HHmmss: changes each second and repeats daily.
		String time = new SimpleDateFormat("HHmmss").format(now.getTime());
		sb.append("time=" + time);

		TadLog.logInfo("* make new String - cause by browser cache : "+ sb.toString() );

		return sb.toString(); 
	}

	protected String addCacheParam(String inputUrl, String cacheKey) {
		if(TextUtils.isEmpty(inputUrl)) return null;
		// With no key the URL is returned untouched, without trimming.
		if(TextUtils.isEmpty(cacheKey)) return inputUrl;

		char marker = '?'; 
		StringBuffer sb = new StringBuffer();

		if(inputUrl.endsWith("/")){  
			inputUrl = inputUrl.substring(0, inputUrl.lastIndexOf('/'));
		} 

		if(inputUrl.endsWith("&")){ 
			inputUrl = inputUrl.substring(0, inputUrl.lastIndexOf('&'));
		} 

		if(inputUrl.endsWith("?")){
			inputUrl = inputUrl.substring(0, inputUrl.lastIndexOf('?'));		
		} 

		if (inputUrl.indexOf('?') > 0) marker = '&';

		sb.append(inputUrl);
		final String pkg = this.getAdUrl();
		if (!TextUtils.isEmpty(pkg)) {
			try {
				// First 22 characters of getAdUrl(), '_', then the key; a shorter value throws and
				// is only logged.
				sb.append(marker).append("ca").append('=').append(pkg.substring(0, 22)).append('_').append(cacheKey);
			} catch (Throwable e) {
				TadLog.logError("!E0165: invalid configuration about uri", e);
			}
		}
		TadLog.logInfo(sb.toString());
		return sb.toString();
	}
}
