/*
 * Turns a parsed banner into the AdEvent that opens its landing, with one subclass per landing
 * kind. A single lazily created factory reads the band and full-page resource ids once, and one
 * static EventConnection is built on first use. adEvent picks a creator from the type of the
 * banner's first landing. Each creator checks the target, builds the event, and passes it through
 * properites to attach the shared connection and the resource id for the banner's position.
 */
package com.weldano.tad.sdk.event;

import android.content.Context;

import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet.AdBanner;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet.ApplicationDownloadRending;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet.CallRending;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet.Landing;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet.MediaRending;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet.WebRending;
import com.weldano.tad.sdk.bean.AdBean.AdPosition;
import com.weldano.tad.sdk.bean.AdBean.InfoResponse;
import com.weldano.tad.sdk.connection.EventConnection;

public final class AdEventFactory {

	public enum AdLandingType {
		Web, Call, Map, Media, Image, AppDl ;

		/**
		 * Maps codes 0..5 to the constants in declaration order (0 Web, 1 Call, 2 Map, 3 Media, 4
		 * Image, 5 AppDl); any other value, such as -1 or 6, returns null instead of the initial
		 * Web.
		 */
		public static AdLandingType fromInteger(int value){
			AdLandingType p  = Web;

			switch (value) {
				case 0:
					p = AdLandingType.Web;
					break;
				case 1:
					p = AdLandingType.Call;
					break;
				case 2:
					p = AdLandingType.Map;
					break;
				case 3:
					p = AdLandingType.Media;
					break;
				case 4:
					p = AdLandingType.Image;
					break;
				case 5:
					p = AdLandingType.AppDl;
					break;
				default:
					p = null;
					break;
			}
			return p;
		}
	}

	private static AdEventFactory instance;
	/**
	 * Static, so every event shares this one connection; it keeps the context and info response of
	 * the call that created it.
	 */
	private static EventConnection notiConnection;

	private String resourceIdBand;	//리소스아이디 밴드
	private String resourceIdFull;	//리소스아이디 전면


	/**
	 * <p>광고 landing 방식에 따라 이벤트 객체를 생성한다.</p>
	 * @param context
	 * @param AdBanner
	 * @return
	 */
	public AdEvent adEvent(Context context, AdBean.AdBannerSet.AdBanner AdBanner) {

		AdEvent event = null;
		// Only the first landing decides the event; other landings of the banner are not read.
		Landing landing = AdBanner.getAdRendingIndex(0);
		//Landing이 없음
		if(landing==null) return null;
		AdLandingType landingType =  landing.getAdType();

		// Map, Image and any other type have no creator here and give a null event, as does a
		// creator that finds no target.
		switch(landingType){

		case Web :
			event = createTouchEventWeb(context,AdBanner);
			break;
		case Call :
			event = createTouchEventCall(context,AdBanner);
			break;
		case Media :
			event = createTouchEventMedia(context,AdBanner);
			break;
		case AppDl :
			event = createTouchEventAppDownload(context,AdBanner);
			break;

		default :
			event = null;
			break;
		}
		return event;
	}

	/**
	 * <p>sdkContext가 가진 inforesponse를 가져온다.</p>
	 * @param context
	 * @param sdkContext
	 */
	private AdEventFactory(Context context, SdkContext sdkContext){
		// Resource ids are copied once here, so later changes to the info response are not seen by
		// this singleton.
		InfoResponse info = sdkContext.getInfoResponse(context);

		initializeNotifier(context, sdkContext);

		//밴드 리소스 아이디
		this.resourceIdBand = info.getResourceIdForBandBanner();
		//전면 리소스 아이디
		this.resourceIdFull = info.getResourceIdForFullPageBanner();
	}

	/**
	 * <p>notiConnection이 null일 경우 생성해준다.</p>
	 * @param context
	 * @param sdkContext
	 */
	private void initializeNotifier(Context context, SdkContext sdkContext){
		// Guarded so the connection is built at most once; the app id and device id from the SDK
		// context are passed to it.
		if(notiConnection==null){
			InfoResponse info = sdkContext.getInfoResponse(context);
			String cliendId = sdkContext.getAppId();
			String version = sdkContext.getDeviceId();
			notiConnection = new EventConnection(context,info, cliendId, version);
		}
	}

	public static final AdEventFactory getInstance(Context context, SdkContext sdkContext){
		// After the first call, the arguments are ignored; the first context and SDK context fix
		// the resource ids and the connection.
		if(instance==null){
			instance = new AdEventFactory(context,sdkContext);
		}
		return instance;
	}

	/*
	 * ============================================= 이벤트 핸들러 생성  ============================================= 
	 */

	/**
	 * 음성통화 event 핸들러를 생성한다.
	 * @param context
	 * @param b
	 * @return
	 */
	protected AdEvent createTouchEventCall(Context context, AdBanner b)
	{	
		AdEvent event = null;
		Landing adRending = b.getAdRendingIndex(0);
		String adsID = b.getAdIdentifier();
		String notifyUrl = b.getNotifiableUrl();
		String adNumber = ((CallRending)adRending).getPhoneNumber();
		// Only null is rejected; an empty number still builds an event whose URI is just "tel:".
		if ( adNumber == null ) return null;
		
		
		event = new CallingEvent(context, adsID, adNumber, notifyUrl);
		event = properites(event, b.getBannerPostion());
		
		return event;
	}

	/**
	 * *. Web View 이벤트 핸들러를 생성한다.
	 * @param context
	 * @param b
	 * @return
	 */
	protected AdEvent createTouchEventWeb(Context context, AdBanner b)
	{
		AdEvent event = null;
		Landing adRending = b.getAdRendingIndex(0);
		String adsID = b.getAdIdentifier();
		String notifyUrl = b.getNotifiableUrl();
		WebRending web = (WebRending)adRending; 
		String adUrl = web.getUrl();
		if ( adUrl == null ) return null;
		
		
		// Popup landings open in AdPopupView, with the landscape height passed as rowSpan and the
		// portrait height as colSpan; other web landings open through ACTION_VIEW.
		if (web.isPopup() ) {
			event = new PopupWebEvent(context, adsID, adUrl, notifyUrl, web.getHeighOfLandscape(), web.getHeighOfPortrait() );
		} else {
			event = new WebRendingEvent(context, adsID, adUrl, notifyUrl);
		}
		event = properites(event, b.getBannerPostion());
		
		return event;
	}

	/**
	 * 이미지 이벤트 핸들러를 생성한다. (사용하지 않음)
	 * @param context
	 * @param b
	 * @return
	 */
	protected AdEvent createTouchEventImage(Context context, AdBanner b)
	{
		AdEvent event = null;
		return event;

	}

	/**
	 * *. 동영상 플레이 이벤트 핸들러를 생성한다.
	 * @param context
	 * @param b
	 * @return
	 */
	protected AdEvent createTouchEventMedia(Context context, AdBanner b)
	{
		AdEvent event = null;
		Landing adRending = b.getAdRendingIndex(0);
		String adsID = b.getAdIdentifier();
		String notifyUrl = b.getNotifiableUrl();
		MediaRending r = (MediaRending)adRending; 
		String adMediaUrl = r.getUrl();
		// An empty URL passes this check; MediaEvent.action later ignores blank URIs.
		if ( adMediaUrl == null ) return null;
		
		
		event = new MediaEvent(context, adsID, adMediaUrl, notifyUrl);
		event = properites(event, b.getBannerPostion());
		
		return event;

	}
	
	/**
	 * *. application download 이벤트 핸들러를 생성한다.
	 * @param context
	 * @param b
	 * @return
	 */
	protected AdEvent createTouchEventAppDownload(Context context, AdBanner b)
	{
		
		AdEvent event = null;
		Landing adRending = b.getAdRendingIndex(0);
		String adsID = b.getAdIdentifier();
		String notifyUrl = b.getNotifiableUrl();
		ApplicationDownloadRending appDownRending =(ApplicationDownloadRending) adRending;
		String adUrl = appDownRending.getUrl();
		if ( adUrl == null ) return null;
		
		
		event = new ApplicationDownloadRendingEvent(context, adsID, adUrl, notifyUrl);
		event = properites(event, b.getBannerPostion());
		
		return event;

	}
	
	/*
	 * ============================================= EVENT 핸들러 공통 변수 설정 ============================================= 
	 */
	
	/**
	 * <p>이벤트 핸들러에  리소스id와 eventconnection객체 공통 변수를 세팅한다.</p>
	 * @param e
	 * @param p
	 * @return
	 */
	private AdEvent properites(AdEvent e, AdPosition p){
		// Every created event gets the same static connection, so all notifications go through it.
		e.setEventConnection(notiConnection);
		// The FULL position uses the full-page resource id; every other position falls back to the
		// band id.
		switch (p) {
		case FULL:
			e.setResourceId(this.resourceIdFull);
			break;
		default:
			e.setResourceId(this.resourceIdBand);
			break;
		}
		return e;
	}
	
	
}
