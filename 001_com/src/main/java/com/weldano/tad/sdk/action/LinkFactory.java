/*
 * Builds the AdAction for an ad from the link type of its first item. Web items become popup or
 * plain web actions, while call, media and app-download items each get their own action class.
 * createLinkWithSettings calls createLink and then adds the listener, event sink, ids and a
 * consent-gated ad url. Every builder returns null when its url or phone number is empty, so
 * callers must handle a null action.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.TermsState;
import com.weldano.tad.PrivacyConsentManager;
import com.weldano.tad.sdk.AdBanner;
import com.weldano.tad.sdk.AdItem;
import com.weldano.tad.sdk.BaseBanner;
import com.weldano.tad.sdk.MediaAdItem;
import com.weldano.tad.sdk.RequestParams;
import com.weldano.tad.sdk.UrlAdItem;

public final class LinkFactory {
	
	private static final LinkFactory INSTANCE = new LinkFactory();
		
	public static final LinkFactory getInstance() {
		return INSTANCE;
	}
	
	public AdAction createLink(Context context, AdBanner banner) {

		// A banner without a first item yields no action.
		AdItem item = banner.getItem(0);
		if( item == null ) {
			return null;
		}
		
		//only the top 1 item will be referenced
		ActionType linkType = item.getLinkType();
        AdAction act = null;
		// Every type not listed, including any new ActionType, yields null.
		switch (linkType) {
		case Web: // 웹페이지
			act = createTrackedWebLink(context, banner);

			
			break;
		case Call: // 통화
			act = createCallLink(context, banner);

			break;
		case Media:
			act = createVideoLink(context, banner);

			break;
		case AppDl:
			act = createTStoreLink(context, banner);
			
			break;
		default:
			;
		}
		
		return act;
	}
	
	/**
	 * Builds only web links. The action gets no tracking id and no placement, so its fireInitial
	 * and fireClick never reach the notifier, and buildUrl leaves its url unchanged.
	 */
	public AdAction createLinkFromSpec(Context context, AdItem item) {
		if( item == null ) {
			return null;
		}

		//only the top 1 item will be referenced
		ActionType linkType = item.getLinkType();
		AdAction act = null;
		switch (linkType) {
		case Web: // 웹페이지
			act = createWebLink(context, item);
			break;
		default:
			;
		}

		return act;
	}
	
	public AdAction createLinkWithSettings(Context context, AdSettings settings, AdBanner banner) {
		
		AdAction act = createLink( context, banner);
		
		// Settings are applied only when both the action and the settings exist; null settings
		// give a bare action.
		if(act != null && settings != null) {
			act.setListener(settings.getNotifier());
			act.setEventSink(settings.getEventSink(context));

			act.setTrackingId(settings.getTrackingId());
			act.setCampaignId(settings.getCampaignId());
			
			// The ad url is kept only in the two consent states listed, and any other state clears
			// it. A null state skips the switch and leaves the ad url null, since no constructor
			// sets it.
			TermsState state = PrivacyConsentManager.getInstance().getPolicyState();
			if (state != null) {
				switch (state) {
				case AgreeingOnTerms:
				case InquryToWitdrawTerms:
					act.setAdUrl(settings.getAdUrl());
					break;
				default:
					act.setAdUrl((String)null);
					break;
				}
			}
		}
		
		return act;
	}

	protected AdAction createCallLink(Context context, AdBanner banner) {
		AdItem item = banner.getItem(0);
		
		// The banner image url becomes the placement id, which notifyEvent requires to be
		// non-empty and passes to the notifier.
		String adImg565 = banner.getImageUrl();
		// Call items must be UrlAdItem instances; any other item class throws ClassCastException
		// here.
		String callTel = ((UrlAdItem)item).getPhoneNumber();
		
		if( TextUtils.isEmpty(callTel) ) {
			return null;
		}
		
		CallAction act = new CallAction( context, callTel, adImg565);
		return act;
	}

	protected AdAction createWebLink(Context context, AdItem adItem) {
		RequestParams item = (RequestParams)adItem;
		
		String webUrl = item.getUrl();
		
		if( TextUtils.isEmpty(webUrl) ) {
			return null;
		}
		
		// Cover the case that it is popup or normal link.
		AdAction webAction;
		if (item.isPopup()) {
			// Popup Link
			webAction = new PopupAction(context, null, webUrl, null, item
					.getRowSpan(), item.getColSpan());

		} else {
			// Normal Web Link
			WebAction action = new WebAction(context, null, webUrl, null);
			webAction = action;
		}

		return webAction;
	}

	/**
	 * The banner's landing url becomes the tracking id that WebAction or PopupAction appends after
	 * the cookie in the ca parameter. The image url becomes the placement id.
	 */
	protected AdAction createTrackedWebLink(Context context, AdBanner banner) {
		AdItem adItem = banner.getItem(0);
		String trackingId = banner.getLandingUrl();
		String adImg565 = banner.getImageUrl();
		
		// Web items must be RequestParams instances, or the cast throws.
		RequestParams item = (RequestParams)adItem;
		
		String webUrl = item.getUrl();
		
		if( TextUtils.isEmpty(webUrl) ) {
			return null;
		}
		
		// Cover the case that it is popup or normal link.
		AdAction webAction;
		// Popup items also carry row and column spans, which are passed on as intent extras.
		if (item.isPopup()) {
			// Popup Link
			webAction = new PopupAction(context, trackingId, webUrl, adImg565, item
					.getRowSpan(), item.getColSpan());

		} else {
			// Normal Web Link
			WebAction action = new WebAction(context, trackingId, webUrl, adImg565);
			webAction = action;
		}

		return webAction;
	}
	
	protected AdAction createVideoLink(Context context, AdBanner banner) {
		AdItem item = banner.getItem(0);
		
		String adImg565 = banner.getImageUrl();
		// Media items must be MediaAdItem instances.
		String videoUrl = ((MediaAdItem)item).getUrl();
		
		if( TextUtils.isEmpty(videoUrl) ) {
			return null;
		}
		
		VideoAction act = new VideoAction( context, videoUrl, adImg565);
		return act;
	}

	protected AdAction createTStoreLink(Context context, AdBanner banner) {
		AdItem item = banner.getItem(0);
		
		String adImg565 = banner.getImageUrl();
		// App-download items must be BaseBanner instances.
		String storeUrl = ((BaseBanner)item).getUrl();

		if( TextUtils.isEmpty(storeUrl) ) {
			return null;
		}
		
		TStoreAction act = new TStoreAction( context, storeUrl, adImg565);
		return act;
	}


}
