package com.weldano.tad.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.view.View;

import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.connection.AdConnection;
import com.weldano.tad.sdk.connection.AdConnectionForContentsDeveloper;
import com.weldano.tad.sdk.connection.AdConnectionRemote;
import com.weldano.tad.sdk.connection.InfoConnection;
import com.weldano.tad.sdk.exception.ProcedureIOException;
import com.weldano.tad.sdk.filesystem.AdStorageSystemManager;

public final class SdkContext {
	private static boolean isInit = false;
	private static String appId, sdkVersion;
	private static com.weldano.tad.sdk.bean.AdBean.InfoResponse infoResponse;
	private InfoConnection infoProceduerer;
	private AdBean.AdPosition position;
	private String resourceId;
	private AdBean.AdBannerSet bannerSetCur;
	private static AdConnection adConnection;
	View logo, viewNew, viewOld;
	
	boolean isReadyToUpdate;
	Message msgLiveUpdate;
	boolean isLiveUpdate;
	private String urlLiveUpdate, versionLiveUpdate;
	private boolean isLiveUpdateEnable;
	private static volatile boolean isLiveUpdateOn;
	
	private static String cookie;
	
	public SdkContext(Context ctx) {
		initStatic(ctx);
	}
	
	private void initStatic(Context context) {
		if(isInit) {
			return;
		}
		isInit = true;
		
		appId = AdStorageSystemManager.getAppID(context);
		sdkVersion = AdStorageSystemManager.getSdkVersion(context);
	}
	
	public String getAppId() {
		return appId;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}
	
	public AdBean.InfoResponse getInfoResponse(Context context) {
		return getInfoResponse(context, 3000);
	}
	
	public AdBean.InfoResponse getInfoResponse(Context context, int timeout) {
		if(infoResponse == null) {
			try {
				infoResponse = createNewRemoteAdInfo(context, timeout);
			} catch (Throwable e) {
				AdLog.println("!E0042: SdkContext.getInfoResponse", e);
			}
		}
		
		return infoResponse;
	}
	
	public AdBean.InfoResponse getInfoResponse() {
		return infoResponse;
	}
	
	@SuppressWarnings("unused")
	private AdBean.InfoResponse createNewLocalAdInfoForContentsDeveloper(Context context) {
		AdBean.AdInfoForAdContentsDeveloper info = new AdBean.AdInfoForAdContentsDeveloper();
		
		saveAdInfoToPreference(context, info);
		return info;
	}
	
	private void saveAdInfoToPreference(Context context, AdBean.InfoResponse i) {
		AdStorageSystemManager.putAdCategory(context, i.getApplicationCategoryId());
		AdStorageSystemManager.putAdStatus(context, i.getApplicationStatusString());
	}
	
	private AdBean.InfoResponse createNewRemoteAdInfo(Context context, int timeout) {
		AdBean.InfoResponse info = null;
		infoProceduerer = new InfoConnection(getAppId());
		boolean isNetworkAvailble = isNetworkAvailable(context);
		if(isNetworkAvailble) {
			try {
				info = infoProceduerer
							.makeRequestUrl("http://ads.example/appinfo.do", context)
							.sendMessage(timeout, 3)
							.parseMessage()
							.getResult();
				saveAdInfoToPreference(context, info);
				
				infoProceduerer.stop();
				infoProceduerer = null;
			} catch (Throwable e) {
				AdLog.println("!E0043:connection(info): failed to get the server message for Authorization");
				infoProceduerer.stop();
			} 
		} else {
			AdLog.println("!E0044: connection(info): failed to get the server message for Authorization");	
		}
		
		return info;
	}
	
	public void stop() {
		if(infoProceduerer != null) {
			infoProceduerer.stop();
		}
		if(adConnection != null) {
			adConnection.stop();
		}
		closeAdBannerSet();
	}

	public void setPosition(AdBean.AdPosition position) {
		this.position = position;
	}
	
	public AdBean.AdPosition getPosition() {
		return position;
	}
	
	public void setResoureId(String resourceId) {
		this.resourceId = resourceId;
	}
	
	public String getResoureId() {
		return resourceId;
	}
	
	public void downloadAdBannerSet(Context context) 
			throws ProcedureIOException 
	{
		downloadAdBannerSet(context, 3);
	}
	
	public void downloadAdBannerSet(Context context, int maxCount) 
			throws ProcedureIOException 
	{
		if(adConnection == null) {
			adConnection = new AdConnectionRemote(context, getAppId(), getInfoResponse(context), getSdkVersion());
		}
		if(bannerSetCur != null) {
			closeAdBannerSet();
		}
		
		boolean isNetworkAvailble = isNetworkAvailable(context);
		if(isNetworkAvailble) {
			adConnection.setPosition(getPosition());
			adConnection.setResourceId(getResoureId());
			adConnection.setCookie(getCookie());
			adConnection.execute(context, "http://ad.ads.example:15000/bin/InappRequest/", 3000, maxCount);
			bannerSetCur = adConnection.getResult();
			if(bannerSetCur != null) {
				bannerSetCur.setBannerPostion(getPosition());
				checkLiveUpdateInfo();
			}
		} 
		else {
			throw new ProcedureIOException("all netowrk connects are closed");
		}
	}
	
	private boolean isNetworkAvailable(Context ct) {
		Context context = ct.getApplicationContext();
		ConnectivityManager connectivity =  
        	(ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);
		try {
			if(connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if(info != null) {
					for (int i = 0; i < info.length; i++) {
					    if(info[i].getState() 
					    		== NetworkInfo.State.CONNECTED) 
					    {
					        return true;
					    }
					}
					return false;
				}
			}
			return false;
		} catch(Throwable e) { //permission
			AdLog.printlnPublic("!E0045: Requires Permission Internet: add the permission android.permission.ACCESS_NETWORK_STATE in AndroidManifest.xml");
			AdLog.println("!E0045: while checking network connection before sending info message:", e);
			return true;
		}
	}

	public AdBean.AdBannerSet getAdBannerSet() {
		return bannerSetCur;
	}
	
	public void closeAdBannerSet() {
		if(bannerSetCur != null) {
			bannerSetCur.close();
			bannerSetCur = null;
		}
	}

	public void initAdConnetionForDev(final String banner, final String target, final int height) throws ProcedureIOException {
		if(adConnection != null) {
			return;
		}
		
		adConnection = new AdConnectionForContentsDeveloper();
		
		adConnection.sendMessage(new AdConnection.MessagingProcedure() {
			
			@Override
			public String sendMessage() {
				String heightText = "";
				int aCD_Height = height; 
				String aCD_BannerURL = banner;
				String aCD_TargetURL = target;
				String response = null;
						
				if (height > 0) {
					heightText = new StringBuffer().append("ColSpan=\"").append(aCD_Height).append("\"").toString();
				}
			
				response = new StringBuffer().append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
						.append("<IFC_INAPP_RESPONSE>").append("<InappResponse>")
						.append("<Cookie></Cookie>").append("<DurTime>60</DurTime>").append("<Rolling>F</Rolling>")
						.append("<Banner AdType=\"WEB\" idx=\"1\" AdsID=\"0000000001\">")
						.append("<BnrUrl>").append(aCD_BannerURL).append("</BnrUrl>")
						.append("<NotifyUrl>http://m.naver.com</NotifyUrl>")
						.append("<WEB Url=\"").append(aCD_TargetURL).append("\" Popup=\"T\" ").append(heightText).append(" />")
						.append("<Subset Type=\"H\" Sz=\"800\">").append(aCD_BannerURL).append("</Subset>")
						.append("</Banner>").append("</InappResponse>").append("</IFC_INAPP_RESPONSE>")
						.toString();
				
				return response;
			}
		});			
	}

	public void setLogo(View view) {
		logo = view;
		
	}
	
	public View getLogo() {
		return logo;
	}
	
	public void setNewBanner(View v) {
		viewNew = v;
	}
	
	public View getNewBanner() {
		return viewNew;
	}
	
	public void setOldBanner(View v) {
		viewOld = v;
	}
	
	public View getOldBanner() {
		return viewOld;
	}
	
	public void changeBanner() {
		setOldBanner(getNewBanner());
	}
	
	public void appendBanner(View viewNew) {
		setOldBanner(getNewBanner());
		setNewBanner(viewNew);
	}
	
	public boolean existOldBanner() {
		if(getOldBanner() != null) {
			return true;
		}
		return false;
	}
	
	protected void setMessageLiveUpdate(Message liveUpdate) {
		msgLiveUpdate = liveUpdate;
	}
	
	protected Message getMessageLiveUpdate() {
		return msgLiveUpdate;
	}
	
	protected void checkLiveUpdateInfo() {
		if(getAdBannerSet() == null) {
			isLiveUpdate = false;
			return;
		}
		
		AdBean.AdBannerSet banner = getAdBannerSet();
		String url = banner.getSdkUrl();
		String version = banner.getSdkVersion();
		if(url != null && version != null) {
			isLiveUpdate = true;
			urlLiveUpdate = url;
			versionLiveUpdate = version;
			return;
		}
		isLiveUpdate = false;
	}
	
	protected boolean isLiveUpdate() {
		return isLiveUpdate;
	}
	
	protected String urlNew() {
		return urlLiveUpdate;
	}
	
	protected String versionNew() {
		return versionLiveUpdate;
	}
	
	protected void setLiveUpdateEnalble() {
		isLiveUpdateEnable = true;
	}
	protected boolean liveUpdateEnalble() {
		return isLiveUpdateEnable;
	}
	
	protected void beginLiveUpdate() {
		isLiveUpdateOn = true;
	}
	
	protected void endLiveUpdate() {
		isLiveUpdateOn = false;
	}
	
	protected boolean currentLiveUpdate() {
		return isLiveUpdateOn;
	}
	
	public static final void setCookie(String cook) {
		cookie = cook;
	}
	
	public static final String getCookie() {
		return cookie;
	}
}
