package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.weldano.tad.PrivacyConsentManager;
import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.connection.AdConnection;
import com.weldano.tad.sdk.connection.AdConnectionRemote;
import com.weldano.tad.sdk.connection.InfoConnection;
import com.weldano.tad.sdk.exception.ProcedureIOException;
import com.weldano.tad.sdk.filesystem.AdStorageSystemManager;
import com.weldano.tad.sdk.action.ActionHost;
import com.weldano.tad.sdk.storage.SdkStorage;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.net.AdNotifier;
import com.weldano.tad.sdk.net.AdRequest;
import com.weldano.tad.sdk.net.BaseRequest;
import com.weldano.tad.sdk.net.CachedAdRequest;
import com.weldano.tad.sdk.net.InappAdRequest;
import com.weldano.tad.sdk.net.InappInfoRequest;
import com.weldano.tad.sdk.response.AdCheck;
import com.weldano.tad.sdk.response.AdInfoHost;
import com.weldano.tad.sdk.response.AuthParams;
import com.weldano.tad.sdk.response.BannerHost;
import com.weldano.tad.sdk.response.BannerParams;
import com.weldano.tad.sdk.response.EmptyResponseMessage;
import com.weldano.tad.sdk.response.EventSink;
import com.weldano.tad.sdk.response.ResponseMessage;
import com.weldano.tad.sdk.view.BannerInitCallback;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final public class SdkContext implements BannerHost, AdInfoHost, ActionHost, BannerInitCallback {

	static InappInfoRequest requestTask = null;
	static BaseRequest connector;
	private static BannerParams bannerInfo;
	
	private static AdNotifier adLoader = null;
	final static SessionState session = new SessionState();
	static String lastAdUrl;

	private static EventSink adRequest;
	
	Message message;
	View bannerView, closeView, detailView;
	private AdPosition position;
	private BannerGroup banner;
	private boolean exposed;
	private String sdkUrl, sdkVersion;
	private String cookie;
	private static volatile boolean updating;
	boolean bannerShown;

	private SdkContext() {
	}

	/** The 2.2 engine's constructor (002's AdControllorBar): the same session start as newInstance. */
	public SdkContext(Context context) {
		if (false == session.isInitialized()) {
			initSession(context);
		}
	}

	private ResponseMessage createEmptyInfo() {
		return new EmptyResponseMessage();
	}

	public final static SdkContext newInstance(Context context,
			boolean initiateSession) {
		SdkContext instance = new SdkContext();

		/* 컨트롤러 처음 생성시 세션 초기화 */
		if (initiateSession && (false == session.isInitialized())) {
			instance.initSession(context);
		}
		
		return instance;
	}

	private String getLine1Number(TelephonyManager tm) {
		String lineNum = null;

		if (tm != null) {
			lineNum = tm.getLine1Number();
		}

		return lineNum;
	}

	public final static void setCookieStatic(String value) {
		Logger.logDebug("$Cookie:" + value);
		session.cookie = value;
	}

	/** 전화번호 DES 암호화 */
	private String encryptValue(String text) {
		String enc = "";

		if (TextUtils.isEmpty(text)) {
			return "";
		}

		try {
			SecretKey key = createDesKey("DES_KEY_PLACEHOLDER");
			DesEncryptor crypter = new DesEncryptor(this, key);
			enc = crypter.encrypt(text);
		} catch (Throwable e) {
			Logger.logError("E0066: enc", e);
			return "";
		}

		return enc;
	}

	/** 광고 정보 받기 */
	private ResponseMessage fetchInfo(Context context, boolean resetSession) {
		NetworkInfo.State state = AdRequest.getNetworkState(context);
		switch (state) {
		case CONNECTED:
		case UNKNOWN:
			AuthParams authParams = new AuthParams();
			authParams.setContext(this);
			authParams.setConsentManager(PrivacyConsentManager.getInstance());

			if(null == requestTask){
				requestTask = new InappInfoRequest();
			}
			
			try {
				ResponseMessage info = requestTask.prepare(context,SdkConfig.serverUrl,authParams).execute(resetSession).parse().getInfo();
				return info;
			} catch (Throwable e) {
				Logger.logError("!E0043:connection(info): failed to get the server message for Authorization",e);
			}finally{
				requestTask.cancel();
			}
			return null;
		default:
			Logger.logWarning("!E0044: connection(info): failed to get the server message for Authorization");
			return null;
		}
	}

	private SecretKey createDesKey(String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException {
		byte[] keyBytes = key.getBytes();
		DESKeySpec dks = new DESKeySpec(keyBytes);
		SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
		SecretKey desKey = skf.generateSecret(dks);
		return desKey;
	}

	/** 사용자 쿠키 보내기 */
	public final static String getCookie() {
		return session.cookie;
	}

	public ResponseMessage getInfoResponse(Context context, boolean getNew, boolean resetSession) {

		if (getNew) {
			try {
				session.infoResponse = SdkConfig.devMode ? createEmptyInfo() : fetchInfo(context, resetSession);
			} catch (Throwable e) {
				Logger.logError("!E0042: SdkContext.getInfoResponse", e);
			}
		} else if (null == session.infoResponse) {
			try {
				session.infoResponse = SdkConfig.devMode ? createEmptyInfo() : fetchInfo(context, resetSession);
			} catch (Throwable e) {
				Logger.logError("!E0042: SdkContext.getInfoResponse", e);
			}
		}

		return session.infoResponse;
	}

	@Override
	public String getCookieValue() {
		return getCookie();
	}

	protected void setMessage(Message obj) {
		this.message = obj;
	}

	public void setBannerView(View parent) {
		this.bannerView = parent;
	}

	public void setPosition(AdPosition position) {
		this.position = position;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void requestBanner(String resourceId, String clickUrl, int column) {
		if (null == connector) {
			connector = new CachedAdRequest();
		}

		connector.setSource(new BannerResponseXml(this, column, resourceId, clickUrl));

	}

	public boolean initSession(Context context) {
		if (true == session.isInitialized()) {
			return true;
		}
		session.initialized=true;
		
		Object[] metaData = BitmapUtils.readMetaData(context);
		Object adVal = metaData[DeviceInfoKey.AdId.ordinal()];
		if (null != adVal) {
			String str = adVal.toString();
			if (false == TextUtils.isEmpty(str)) {
				session.adId = str;
			}
		}
		session.deviceId = SdkStorage.getInstance().getDeviceId(context);
		session.cookie = SdkStorage.getInstance().getCookie(context);

		try {
			/** 전화번호, 통신사정보 얻기 */
			TelephonyManager tm = (TelephonyManager) context
					.getApplicationContext().getSystemService(
							Context.TELEPHONY_SERVICE);
			String opr = tm.getNetworkOperator();
			String phone = getLine1Number(tm);

			phone = encryptValue(phone);
			session.networkOperator = opr;
			session.encryptedPhone = phone;
		} catch (Throwable e) {
			Logger.logDebug("!E0065: Requires Permission READ_PHONE_STATE: add the permission android.permission.READ_PHONE_STATE in AndroidManifest.xml");
			Logger.logError("!E0171: failed to get id", e);
			session.networkOperator = null;
			session.encryptedPhone = null;
		}

		String user = SdkStorage.getInstance().getDebugUser(context);
		if (false == TextUtils.isEmpty(user) && "Alex Sample".equals(user)) {
			Logger.setDebug(true);
		} else {
			Object isDebugEnabled = metaData[DeviceInfoKey.IsDebug.ordinal()];
			if (null != isDebugEnabled) {
				String validString = isDebugEnabled.toString();
				if (false == TextUtils.isEmpty(validString)) {
					Logger.setDebugEnabled(Boolean.parseBoolean(validString.toString()));
				}
			}
		}
		BitmapUtils.logVersionAndAppId(session.deviceId, session.adId);
		return false;
	}

	public ResponseMessage getBannerInfo(Context context, boolean resetSession) {
		ResponseMessage info = getInfoResponse(context, false, resetSession);

		return info;
	}

	@Override
	public String getStoredCookie() {
		return this.cookie;
	}

	public void startAdRequest(Context context) {
		releaseAll();
		new ConnectionThread(this,context).start();
	}

	public void setCloseView(View view) {
		this.closeView = view;
	}

	@Override
	public EventSink getAdRequest(Context context) {
		if (null == adRequest) {
			String deviceId = getDeviceId();
			ResponseMessage info = getInfo();
			AdCheck adCheck = info.getAdCheck(); 
			String advertisingId = getAdId();
			String adListRatio =  info.getCategoryId();
			adRequest = new EventSink(context,advertisingId, adCheck,adListRatio,deviceId);
		}
		return adRequest;
	}

	@Override
	public AdPosition getPosition() {
		return position;
	}

	public void setDetailView(View detailView) {
		this.detailView = detailView;
	}
	
	public boolean showBanner(Context context, boolean fetchInfo) throws AdException{
		if(SdkConfig.devMode && null == connector){
			return false;
		}
		
		if(null != banner){
			releaseBanner();
		}

		NetworkInfo.State state = AdRequest.getNetworkState(context);
		switch (state) {
		case CONNECTED:
		case UNKNOWN:
			
			if (null == connector) {
				connector = new InappAdRequest(context);
				ResponseMessage info = getBannerInfo(context, fetchInfo);
				AdCheck adCheck = info.getAdCheck();
				String advertisingId = info.getCategoryId();
				bannerInfo = new BannerParams(context,getAdId(), adCheck,advertisingId,getDeviceId());
			}

			if (null != bannerInfo) {
				bannerInfo.configure(this, PrivacyConsentManager.getInstance().getPolicyState());
				connector.prepare(context, null, bannerInfo).execute(fetchInfo).parse();
			}

			this.banner = connector.getResponse();
			
			if(null != banner){
				banner.applyPosition(getPosition());
				
				Logger.logInfo("$bannerExposureTime='"+banner.getDurationTime()+"'");
				
				setCookieStatic(banner.getCookie());
				applyBannerState();
			}

			return true;
		default:
			throw new AdException("!E0164: all netowrk connects are closed");
		}
	}

	@Override
	public String getEncryptedPhone() {
		return session.encryptedPhone;
	}

	public void refreshBanner(Context context) {
		boolean isBannerShown = isBannerShown();
		if (!isBannerShown || 
			isUpdating() || 
			isExposed() || 
			(false == TextUtils.isEmpty(lastAdUrl) && lastAdUrl.equals(getSdkVersion()))) {
			return;
		}
		startUpdating();
		lastAdUrl = getSdkVersion();
		boolean checked = AdCacheManager.isNewerVersion(getDeviceId(), lastAdUrl);
		if (checked) {
			AdCacheManager manager = AdCacheManager.getInstance();
			String url = getSdkUrl();
			BannerLoadListener listener = new BannerLoadListener(this);
			manager.startDownload(context,url,lastAdUrl, listener);
		} else {
			stopUpdating();
		}
	}

	public void showDetail(View detail) {
		setDetailView(getCloseView());
		setCloseView(detail);
	}

	@Override
	public String getNetworkOperator() {
		return session.networkOperator;
	}

	@Override
	public String getAdId() {
		return session.adId;
	}

	@Override
	public String getDeviceId() {
		return session.deviceId;
	}

	public ResponseMessage getInfo() {
		return session.infoResponse;
	}

	public void releaseAll() {
		if(requestTask != null){
			requestTask.cancel();
		}
		
		if(connector != null){
			connector.cancel();
		}
		
		if(adLoader !=null){
			adLoader.cancel();
		}
		
		releaseBanner();
	}

	public BannerGroup getBanner() {
		return banner;
	}

	public void releaseBanner() {
		if (null != banner) {
			banner.releaseBanners();
		}
		banner = null;
	}

	@Override
	public AdNotifier getAdNotifier() {
		if (null == adLoader) {
			adLoader = new AdNotifier();
		}
		return adLoader;
	}

	public View getBannerView() {
		return bannerView;
	}

	public View getCloseView() {
		return this.closeView;
	}

	public View getDetailView() {
		return this.detailView;
	}

	public boolean hasDetailView() {
		return (getDetailView() != null);
	}

	protected void applyBannerState() {
		boolean shown = false;
		if (getBanner() == null) {
			bannerShown = false;
		} else {
			BannerGroup banner = getBanner();
			String sdkUrl = banner.getSdkUrl();
			String sdkVersion = banner.getSdkVersion();

			if (TextUtils.isEmpty(sdkUrl) || TextUtils.isEmpty(sdkVersion)) {
				shown = false;
			} else {
				shown = true;
				this.sdkUrl = sdkUrl;
				this.sdkVersion = sdkVersion;
			}
			bannerShown = shown;
		}
	}

	protected boolean isBannerShown() {
		return bannerShown;
	}

	protected String getSdkUrl() {
		return this.sdkUrl;
	}

	protected String getSdkVersion() {
		return this.sdkVersion;
	}

	protected void markExposed() {
		this.exposed = true;
	}

	protected boolean isExposed() {
		return this.exposed;
	}

	protected void startUpdating() {
		updating = true;
	}

	protected void stopUpdating() {
		updating = false;
	}

	protected boolean isUpdating() {
		return updating;
	}


	// The full page's and the privacy dialog's names (activity.FullPageConnector, FullPageHandler,
	// PrivacyDialogConnector) for the members above.
	public void loadProperties(Activity activity) {
		initSession(activity);
	}

	public void setBannerType(AdPosition position) {
		setPosition(position);
	}

	/** This context once its ad info (setAdInfo: the full resource id) is set, else null. */
	public SdkContext getAdInfo() {
		return getStoredCookie() != null ? this : null;
	}

	public ResponseMessage requestAdInfo(Activity activity, boolean getNew, boolean resetSession) {
		return getInfoResponse(activity, getNew, resetSession);
	}

	public ResponseMessage downloadAdInfo(Activity activity, boolean resetSession) {
		return getBannerInfo(activity, resetSession);
	}

	/** The resource id the next banner request sends (the full page's). */
	public void setAdInfo(String resourceId) {
		setCookie(resourceId);
	}

	public void checkLiveUpdate(Activity activity) {
		refreshBanner(activity);
	}

	public BannerGroup getBannerGroup() {
		return getBanner();
	}

	public void releaseBanners() {
		releaseBanner();
	}

	public boolean downloadAd(Activity activity, boolean fetchInfo) {
		return showBanner(activity, fetchInfo);
	}

	// The 2.2 engine's names (002's AdControllorBar, BannerPainter, AdEventFactory) for the members
	// above, and its own info and banner set, which come in 2.2's AdBean types.
	private static AdBean.InfoResponse infoResponse2;
	private InfoConnection infoProceduerer;
	private AdBean.AdPosition position2;
	private String resourceId2;
	private AdBean.AdBannerSet bannerSetCur;
	private static AdConnection adConnection;

	public String getAppId() {
		return getAdId();
	}

	public AdBean.InfoResponse getInfoResponse(Context context) {
		return getInfoResponse(context, 3000);
	}

	public AdBean.InfoResponse getInfoResponse(Context context, int timeout) {
		if (infoResponse2 == null) {
			try {
				infoResponse2 = createNewRemoteAdInfo(context, timeout);
			} catch (Throwable e) {
				AdLog.println("!E0042: SdkContext.getInfoResponse", e);
			}
		}

		return infoResponse2;
	}

	public AdBean.InfoResponse getInfoResponse() {
		return infoResponse2;
	}

	private AdBean.InfoResponse createNewRemoteAdInfo(Context context, int timeout) {
		AdBean.InfoResponse info = null;
		infoProceduerer = new InfoConnection(getAppId());
		if (isNetworkAvailable(context)) {
			try {
				info = infoProceduerer
							.makeRequestUrl("http://ads.example/appinfo.do", context)
							.sendMessage(timeout, 3)
							.parseMessage()
							.getResult();
				AdStorageSystemManager.putAdCategory(context, info.getApplicationCategoryId());
				AdStorageSystemManager.putAdStatus(context, info.getApplicationStatusString());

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

	private boolean isNetworkAvailable(Context context) {
		NetworkInfo.State state = AdRequest.getNetworkState(context);
		return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.UNKNOWN;
	}

	public void stop() {
		if (infoProceduerer != null) {
			infoProceduerer.stop();
		}
		if (adConnection != null) {
			adConnection.stop();
		}
		closeAdBannerSet();
	}

	public void setPosition(AdBean.AdPosition position) {
		this.position2 = position;
	}

	public void setResoureId(String resourceId) {
		this.resourceId2 = resourceId;
	}

	public void downloadAdBannerSet(Context context) throws ProcedureIOException {
		downloadAdBannerSet(context, 3);
	}

	public void downloadAdBannerSet(Context context, int maxCount) throws ProcedureIOException {
		if (adConnection == null) {
			adConnection = new AdConnectionRemote(context, getAppId(), getInfoResponse(context), getDeviceId());
		}
		if (bannerSetCur != null) {
			closeAdBannerSet();
		}

		if (isNetworkAvailable(context)) {
			adConnection.setPosition(position2);
			adConnection.setResourceId(resourceId2);
			adConnection.setCookie(getCookie());
			adConnection.execute(context, "http://ad.ads.example:15000/bin/InappRequest/", 3000, maxCount);
			bannerSetCur = adConnection.getResult();
			if (bannerSetCur != null) {
				bannerSetCur.setBannerPostion(position2);
				checkLiveUpdateInfo();
			}
		} else {
			throw new ProcedureIOException("all netowrk connects are closed");
		}
	}

	/** applyBannerState for a 2.2 banner set. */
	private void checkLiveUpdateInfo() {
		String url = bannerSetCur.getSdkUrl();
		String version = bannerSetCur.getSdkVersion();
		bannerShown = url != null && version != null;
		if (bannerShown) {
			this.sdkUrl = url;
			this.sdkVersion = version;
		}
	}

	public AdBean.AdBannerSet getAdBannerSet() {
		return bannerSetCur;
	}

	public void closeAdBannerSet() {
		if (bannerSetCur != null) {
			bannerSetCur.close();
			bannerSetCur = null;
		}
	}

	public void setLogo(View view) {
		setBannerView(view);
	}

	public View getLogo() {
		return getBannerView();
	}

	public void appendBanner(View viewNew) {
		showDetail(viewNew);
	}

	public View getOldBanner() {
		return getDetailView();
	}

	public boolean existOldBanner() {
		return hasDetailView();
	}

	protected void setMessageLiveUpdate(Message liveUpdate) {
		setMessage(liveUpdate);
	}

	protected Message getMessageLiveUpdate() {
		return message;
	}

	protected boolean isLiveUpdate() {
		return isBannerShown();
	}

	protected String urlNew() {
		return getSdkUrl();
	}

	protected String versionNew() {
		return getSdkVersion();
	}

	protected void setLiveUpdateEnalble() {
		markExposed();
	}

	protected boolean liveUpdateEnalble() {
		return isExposed();
	}

	protected void beginLiveUpdate() {
		startUpdating();
	}

	protected void endLiveUpdate() {
		stopUpdating();
	}

	protected boolean currentLiveUpdate() {
		return isUpdating();
	}
}
