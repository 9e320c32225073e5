/*
 * Holds the data model of an ad SDK: enums that turn server integer codes into banner positions,
 * application statuses and banner kinds, a parsed server info response, and a set of banners, each
 * with its own list of landing actions. A status message is parsed by calling
 * InfoResponse.toParse, which checks the input and then hands it to the subclass's setup.
 * AdBannerSet.fetch and close loop over the banners in insertion order and call each banner's own
 * fetch or close; image and text banners use a shared static fetcher and release their bitmaps on
 * close. The static isPrintedYet flag is shared by every status check, so the status message is
 * logged once per process.
 */
package com.weldano.tad.sdk.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.weldano.tad.AdUtilites;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.event.AdEventFactory;
import com.weldano.tad.sdk.event.AdEventFactory.AdLandingType;
import com.weldano.tad.sdk.exception.InvalidMessageException;
import com.weldano.tad.sdk.view.AnimationFactory.AdAnimation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class AdBean {
	
	/**
	 * Shared by every call of isAdRequestAllowed. It starts true so the first call logs its
	 * message, and then it is set to false, so later calls log nothing even when the status
	 * differs. The shown code never resets it.
	 */
	static boolean isPrintedYet = true;
	
	
	
	public static enum AdPosition {
		
		DOWN, UP, FULL;
		
		/**
		 * Maps 0 to DOWN and 1 to UP. Any other value, including negative ones such as -1 and
		 * larger ones such as 5, becomes FULL. The initial DOWN is overwritten on every path.
		 */
		public static AdPosition fromInteger(int v){
			AdPosition p = DOWN;
			switch (v) {
			case 0:
				p = DOWN;
				break;
				
			case 1:
				p = UP;
				break;
				
			default:
				p = FULL;
				break;
			}
			return p;
		}
	}
	
	
	
	
	public static enum ApplicationStatusResponseCode {
		
		/**
		 * (P) Processing
		 */
		P,

		R,
		
		/**
		 *  application is uasable
		 */
		C,
		
		E;

		/**
		 * Returns true only for R and C. E and P (P falls into the default branch) return false.
		 * Switching on a null code throws NullPointerException before anything is logged. Only the
		 * first call in the process prints its message, because of the shared flag.
		 */
		public static boolean isAdRequestAllowed(ApplicationStatusResponseCode code){
			
			String msg = null;
			boolean result = false;
			switch (code) {
			case R:
				msg = "!Info(R): Your App ID is waiting for approval";
				result=true;
				break;

			case C:
				msg = "!Info(C): Your App ID is waiting Approved";
				result=true;
				break;
			case E:
				msg = "!Info(E): An error occurred";
				result= false;
				break;
			default:
				msg = "!Info(P): Your App ID is being Processed ";
				result= false;
				break;
			}
			
			if(isPrintedYet){
				AdLog.printlnPublic(msg);
				isPrintedYet = false;
			}
			
			
			return result;
		}
		
	/**
	 * Maps 0 to P, 1 to R and 2 to C, and every other value to E. For example, 3 or -1 gives E,
	 * which isAdRequestAllowed rejects.
	 */
	public static ApplicationStatusResponseCode fromInteger(int v){
			
			ApplicationStatusResponseCode p = P;
			switch (v) {
			case 0:
				p = P;
				break;
			case 1:
				p = R;
				break;
			case 2:
				p = C;
				break;
				
			default:
				p = E;
				break;
			}
			return p;
		}
	}
	
	public static enum BannerType {
		Image, Text, Rolling, Logo;
		
		/**
		 * Only 0 to 3 are accepted. Any other value throws a RuntimeException with no message, so
		 * callers must pass only known codes or catch the exception.
		 */
		public static BannerType fromInteger(int v){
			
			BannerType p = Image;
			switch (v) {
			
			case 0:
				p = Image;
				break;
				
			case 1:
				p = Text;
				break;
				
			case 2:
				p = Rolling;
				break;
				
			case 3:
				p = Logo;
				break;

			default:
				throw new RuntimeException();
			}
			
			return p;
		}
	}
	
	public static enum BannerResourceType {
		House, Remote, Local;
	}
	
	/**
	 * Holds the app status, the category id and two resource ids from the server reply. Subclasses
	 * fill these fields in setup, which callers reach through toParse.
	 */
	public abstract static class InfoResponse{
		String resourceIdForBanner;
		String resourceIdForFullPageBanner;
		ApplicationStatusResponseCode applicationStatus;
		String applicationCategoryId;
		
		public String getResourceIdForBandBanner() {
			return resourceIdForBanner;
		}

		public void setResourceIdForBandBanner(String resourceIdForBanner) {
			this.resourceIdForBanner = resourceIdForBanner;
		}

		public String getResourceIdForFullPageBanner() {
			return resourceIdForFullPageBanner;
		}

		public void setResourceIdForFullPageBanner(String resourceIdForFullPageBanner) {
			this.resourceIdForFullPageBanner = resourceIdForFullPageBanner;
		}
		
		/**
		 * The default status is E, so a response that has not been parsed yet makes
		 * isAdRequestAllowed return false.
		 */
		public InfoResponse(){
			setApplicationStatus(ApplicationStatusResponseCode.E);
			setApplicationCategoryId("");
		}
		
		public InfoResponse(ApplicationStatusResponseCode status, String id){
			setApplicationStatus(status);
			setApplicationCategoryId(id);
		}
		
		/**
		 * Rejects a null target, a null message or an empty message before dispatching, so setup
		 * implementations always receive a message of at least one character.
		 */
		public static final void toParse(InfoResponse ctx, String msg) throws InvalidMessageException{
			if(ctx == null || msg== null || msg.length()<1)
				throw new InvalidMessageException("!ctx == null || msg== null || msg.length()<1");
			
			ctx.setup(msg);
		}
		
		abstract void setup(String msg) throws InvalidMessageException;
		
		public void setApplicationStatus(ApplicationStatusResponseCode status){
			this.applicationStatus = status;
		}
		
		public String getApplicationCategoryId(){
			return applicationCategoryId;
		}
		
		public String getApplicationStatusString(){
			return (applicationStatus==null) ? null : applicationStatus.toString();
		}
		
		public ApplicationStatusResponseCode getApplicationStatus(){
			return applicationStatus;
		}
		
		public void setApplicationCategoryId(String id){
			applicationCategoryId = id;
		}
	}
	
	/**
	 * Parses a response of the form
	 * <response_code> <channel_category_id> <band_banner_resource_id> <full_banner_resource_id>,
	 * separated by spaces, commas or newlines. Missing fields fall back to defaults.
	 */
	public static class AdInfo201010 extends InfoResponse{
		
		public AdInfo201010(){
			super();
		}

		public AdInfo201010(ApplicationStatusResponseCode status, String id){
			super(status, id);
		}
		
		void setup(String msg) throws InvalidMessageException{
			// StringTokenizer skips empty tokens, so runs of delimiters collapse. For example, "C
			// 17,,abc\nxyz" gives status C, category 17, band id abc and full id xyz. Tokens after
			// the fourth are ignored.
			StringTokenizer token = new StringTokenizer(msg, " ,\n");
			
			// Any Throwable is wrapped into InvalidMessageException. This includes the
			// IllegalArgumentException that valueOf throws for a token that is not exactly P, R, C
			// or E, such as "c" or "X".
			try {
				// 1. 광고 표시 허용 응답 코드
				if(token.hasMoreElements())
					this.setApplicationStatus(ApplicationStatusResponseCode.valueOf(token.nextToken()));
				else{
					AdLog.println("!E0088: there is no any application status response code in message:" + msg);
					// Reached when the message holds only delimiters, such as " , ". The status
					// then becomes P, which disallows ad requests.
					this.setApplicationStatus(ApplicationStatusResponseCode.P);
				}
				
				// 2. 광고 채널 카테고리 ID 값
				if(token.hasMoreElements())
					this.setApplicationCategoryId(token.nextToken());
				else{
					AdLog.println("!E0089: there is no app category id:" + msg);
					this.setApplicationCategoryId("");
				}
				
				// 3. 밴드배너 리소스 요청 시 리소스ID 값
				if(token.hasMoreElements())
					this.setResourceIdForBandBanner(token.nextToken());
				else{
					// A reply with only a status and a category, such as "C 17", leaves both
					// resource ids as empty strings instead of null.
					AdLog.println("!E0090: there is no banner resource id:");
					this.setResourceIdForBandBanner("");
				}
				
				// 4. 전면배너 리소스 요청 시 리소스ID 값
				if(token.hasMoreElements())
					this.setResourceIdForFullPageBanner(token.nextToken());
				else{
					AdLog.println("!E0091: there is no full resource id:");
					this.setResourceIdForFullPageBanner("");
				}
			} catch (Throwable e) {
				throw new InvalidMessageException("!E0092: invalid response message", e);
			}
		}
	}
	
	/**
	 * Starts with status C, which allows ads, and a fixed category id. Its setup ignores the
	 * message, so toParse leaves these values unchanged.
	 */
	public static class AdInfoForAdContentsDeveloper extends InfoResponse {
		public AdInfoForAdContentsDeveloper(){
			super(ApplicationStatusResponseCode.C, "1234567890");
		}
		
		void setup(String msg) throws InvalidMessageException{
			//NOP
		}
		
	}
	
	/**
	 * Holds the banners of one reply together with settings for the whole set: SDK url and
	 * version, cookie, exposure time and rolling options. The constructor sets the version to
	 * "1.0" and the exposure time to 10. The rolling animation defaults to slide-in and the
	 * rolling count to 0.
	 */
	public static class AdBannerSet{
		private final ArrayList<AdBanner> mBanners;
		private String mSdkVersion;
		private boolean mIsRollingBanner;
		private AdAnimation mRollingAnimationType = AdAnimation.SlideInFromRightToLeft;
		private int mNRollingIteration;
		private String mSdkUrl;
		private String mCookie;
		private int mDurationTime;
		
		public AdBannerSet(){
			mBanners = new ArrayList<AdBanner>(1);
			mSdkVersion = "1.0";
			mDurationTime = 10;
		}
		
		public void setRollingBanner(boolean rolling){
			mIsRollingBanner = rolling;
		}
		
		public void setRollingAnimation(AdAnimation animation){
			mRollingAnimationType = animation;
		}
		
		public AdAnimation getRollingAnimation(){
			return mRollingAnimationType;
		}
		
		public void setNumberOfTheIterationOfRolling(int count){
			mNRollingIteration = count;
		}
		
		public int getNumberOfTheIterationOfRolling(){
			return mNRollingIteration;
		}
		
		public void setSdkUrl(String textValue) {
			this.mSdkUrl = textValue;
		}

		public void setSdkVersion(String version) {
			this.mSdkVersion = version;
		}

		public String getSdkUrl(){
			return this.mSdkUrl;
		}

		public String getSdkVersion(){
			return this.mSdkVersion;
		}
		
		public int sizeOfBanner(){return mBanners.size();}

		public AdBanner getAdBannerIndex(int index) {
			return mBanners.get(index);
		}
		
		public Iterator<AdBanner> iteratorBanners(){
			return mBanners.iterator();
		}
		
		public void setCookie(String textValue) {
			this.mCookie = textValue;
		}

		public String getCookie() {
			return mCookie;
		}

		public void setExposureTime(int time) {
			mDurationTime = time;
		}

		public int getExposureTime() {
			return mDurationTime;
		}
		
		public void addBanner(AdBanner b){
			mBanners.add(b);
		}
		
		/**
		 * Closes each non-null banner in insertion order. Nulls are skipped because addBanner
		 * accepts null entries. For image and text banners, this releases and clears their
		 * bitmaps.
		 */
		public void close(){
			AdBanner ad = null;
			for(Iterator<AdBanner> iter=iteratorBanners(); iter.hasNext(); ){
				ad = iter.next();
				if(ad==null)continue;
				ad.close();
			}
		}
		
		/**
		 * Sets the same position on every non-null banner. Banners added afterwards keep their own
		 * position, which is null until set.
		 */
		public void setBannerPostion(AdPosition position){
			AdBanner ad = null;
			for(Iterator<AdBanner> iter=iteratorBanners(); iter.hasNext(); ){
				ad = iter.next();
				if(ad==null)continue;
				ad.setBannerPostion(position);
			}
		}
		
		/**
		 * Fetches the banners one after another on the calling thread. The first exception stops
		 * the loop, so later banners stay unfetched while earlier ones may already hold bitmaps;
		 * close releases those.
		 */
		public void fetch(Context context) throws IOException, OutOfMemoryError, InterruptedException{
			AdBanner ad = null;
			for(Iterator<AdBanner> iter=iteratorBanners(); iter.hasNext(); ){
				ad = iter.next();
				if(ad==null)continue;
				ad.fetch(context);
			}
		}
		
		@Override
		public String toString(){
			// Prints the set's fields, then one line per banner using each banner's own toString.
			StringBuffer sb = new StringBuffer();
			sb.append("mCookie:").append(mCookie).append('\n');
			sb.append("mDurationTime:").append(mDurationTime).append('\n');
			sb.append("mIsRollingBanner:").append("").append(mIsRollingBanner).append('\n');
			sb.append("mRollingAnimationType:").append(mRollingAnimationType).append('\n');
			sb.append("mSdkUrl:").append(mSdkUrl).append('\n');
			sb.append("mSdkVersion:").append(mSdkVersion).append('\n');
			sb.append("banners:").append(mBanners.size()).append('\n');
			for(AdBanner b : mBanners)sb.append(b.toString()).append('\n');
			
			
			return sb.toString();
		}
		
		/**
		 * Base of every banner. It stores the ad id, index, click notification url, cookie,
		 * exposure duration, animations, position and landings. Subclasses supply fetch(Context),
		 * which loads their resources, and close, which releases them.
		 */
		public static abstract class AdBanner {
			private BannerType resourceType;
			/**
			 * Set only through setBannerType and read back through getResourceType, separately
			 * from the BannerType given to the constructor.
			 */
			private BannerResourceType country;
			private String adsID;
			private int idx;
			private String urlNotifiable;
			private String cookie;
			private int mExposureDuration;
			
			/**
			 * Landings in the order they were added. addAdRending drops null, so iterating over
			 * them never yields null.
			 */
			private final ArrayList<Landing> rendings;
			
			public AdBanner(BannerType t){
				super();
				resourceType = t;
				rendings = new ArrayList<Landing>(1);
			}
			
			public BannerType getType(){
				return resourceType;
			}

			public void setAdId(String id){
				adsID = id;
			}
			
			public void setIndex(int index){
				idx = index;
			}
			
			public void setExposureDuration(int duration){
				mExposureDuration = duration;
			}
			
			public int getExposureDuration(){return mExposureDuration;}
			
			public void setNotifiableUrl(String url){
				urlNotifiable = url;
			}
			
			public void addAdRending(AdBean.AdBannerSet.Landing rending){
				if(rending!=null)
					this.rendings.add(rending);
			}
			
			public int getIndex(){ return idx;}
			
			public String getAdIdentifier(){return adsID;}
			
			public String getNotifiableUrl(){
				return urlNotifiable;
			}
			
			public java.util.Iterator<Landing> iteratorAdRending(){ return rendings.iterator(); }
			
			public Landing getAdRendingIndex(int index){
				return rendings.get(index);
			}
			
			public int sizeRending(){return rendings.size();}
			
			/**
			 * Lets a caller fetch with any fetcher, instead of the static one that each subclass's
			 * fetch(Context) uses.
			 */
			public void fetch(AdBannerFetcher fetcher, Context context) throws IOException, OutOfMemoryError, InterruptedException{
				fetcher.fetch(this,context);
			}
			
			public abstract void fetch(Context context) throws IOException, OutOfMemoryError, InterruptedException;
			public abstract void close();
			
			protected void setBannerType(BannerResourceType type){
				this.country = type;
			}
			
			public BannerResourceType getResourceType(){return country;}
			
			/**
			 * A new banner starts with a slide-in animation, no end animation and a null position.
			 */
			AdAnimation mStartingAnimation = AdAnimation.SlideInFromRightToLeft;
			AdAnimation mEndAnimation = AdAnimation.NONE;
			AdPosition position;
			private String urlLandingIcon;
			
			public void setEndAnimation(AdAnimation animation){
				this.mEndAnimation = animation;
			}
			
			public AdAnimation getEndAnimation(){
				return mEndAnimation;
			}
			
			public void setStaringAnimation(AdAnimation animation){
				this.mStartingAnimation = animation;
			}
			
			public AdAnimation getStaringAnimation(){
				return mStartingAnimation;
			}
			
			public void setBannerPostion(AdPosition position){
				this.position = position;
			}
			
			public AdPosition getBannerPostion(){
				return position;
			}

			public void setLandingIconUrl(String textValue) {				
				this.urlLandingIcon = textValue;
			}

			public String getLandingIconUrl(){
				return urlLandingIcon;
			}
			
			public void setCookie(String cookie) {
				this.cookie = cookie;
			}
			
			public String getCookie(){
				return cookie;
			}
			
		}
		
		public static class ImageBanner extends AdBanner {
			private String mPortaitUrl;
			private String mLandscapeUrl;
			private Bitmap mPortrait;
			private Bitmap mLandscape;
			
			/**
			 * A single static fetcher instance shared by every ImageBanner. Concurrent fetches of
			 * different banners therefore all go through the same object.
			 */
			private static final AdBannerFetcher fetcher = new AdBannerFetcher.HttpImageResourceFetcher();
			
			public ImageBanner(){
				super(BannerType.Image);
			}
			
			public ImageBanner(BannerType t){
				super(t);
			}
			
			public void setPortaitImageUrl(String url){this.mPortaitUrl = url;}
			public void setLandscapeImageUrl(String url){this.mLandscapeUrl = url;}
			public String getPortaitImageUrl(){return mPortaitUrl;}
			public String getLandscapeImageUrl(){return mLandscapeUrl;}
			public void setPortaitImageBitmap(Bitmap portrait){mPortrait = portrait;}
			public void setLandscapeImageBitmap(Bitmap landscape){mLandscape = landscape;}
			public Bitmap getPortaitImageBitmap(){return mPortrait;}
			public Bitmap getLandscapeImageBitmap(){return mLandscape;}
			
			public void fetch(Context context) throws IOException, OutOfMemoryError, InterruptedException{
				fetcher.fetch(this, context);
			}

			@Override
			public void close() {
				AdUtilites.finalizeBitmap(getLandscapeImageBitmap());
				setLandscapeImageBitmap(null);
				
				AdUtilites.finalizeBitmap(getPortaitImageBitmap());
				setPortaitImageBitmap(null);
			}
			
			/**
			 * Defaults to true for every ImageBanner until setRepetion changes it.
			 */
			boolean isRepeatedly = true;
			
			public void setRepetion(boolean repeated){
				isRepeatedly = repeated;
			}
			
			public boolean isRepetition(){
				return isRepeatedly;
			}
		}
		
		public static class TextBanner extends AdBanner{
			private String title;
			private String body;
			private int fontTitleColor;
			private int fontBodyColor;
			private int backgroundColor;
			private String thumbnailImageUrl;
			/**
			 * A single static fetcher instance shared by every TextBanner, separate from the one
			 * ImageBanner uses.
			 */
			private static final AdBannerFetcher fetcher = new AdBannerFetcher.TextResourceFetcher();
			
			/**
			 * Filled through setThumbnailImage. close releases it and sets it back to null.
			 */
			Bitmap thumbnail;
			
			public TextBanner(){
				super(BannerType.Text);
			}
			
			public TextBanner(BannerType t){
				super(t);
			}
			
			@Override
			public String toString(){
				StringBuffer sb = new StringBuffer();
				sb.append("<banner>").append('\n');
				sb.append("bannerType:").append(getType()).append('\n');
				sb.append("idx:").append(getIndex()).append('\n');
				sb.append("adsID:").append("").append(getAdIdentifier()).append('\n');
				sb.append("mNotifiableUrlClick:").append(getNotifiableUrl()).append('\n');
				sb.append("title:").append(getTitle()).append('\n');
				sb.append("body:").append(getBody()).append('\n');
				sb.append("fontTitleColor:").append(getTitleFontColor()).append('\n');
				sb.append("fontBodyColor:").append(getBodyFontColor()).append('\n');
				sb.append("backgroundColor:").append(getBackgroundColor()).append('\n');
				
				for(java.util.Iterator<Landing> iter=iteratorAdRending(); iter.hasNext(); ){
					sb.append(iter.next().toString());
				}
				
				sb.append("</banner>").append('\n');
				return sb.toString();
			}
			
			public void setTitle(String title){this.title = title;}
			public String getTitle(){return this.title;}
			public void setBody(String text){this.body = text;}
			public String getBody(){return this.body;}
			public void setBackgroundColor(int backgroundColor){this.backgroundColor = backgroundColor;}
			public int getBackgroundColor(){return backgroundColor;}
			public void setTitleFontColor(int forgroundColor){this.fontTitleColor = forgroundColor;}
			public int getTitleFontColor(){return fontTitleColor;}
			public void setBodyFontColor(int color){this.fontBodyColor = color;}
			public int getBodyFontColor(){return fontBodyColor;}
			
			public void fetch(Context context) throws IOException, OutOfMemoryError, InterruptedException {
				fetcher.fetch(this, context);
			}

			@Override
			public void close() {
				AdUtilites.finalizeBitmap(getThumbnailImage());
				setThumbnailImage(null);
			}
			
			public void setThumbnailImageUrl(String url){
				this.thumbnailImageUrl = url;
			}
			
			public String getThumbnailImageUrl(){
				return thumbnailImageUrl;
			}
			
			public Bitmap getThumbnailImage(){
				return thumbnail;
			}
			
			public void setThumbnailImage(Bitmap thumbnail){
				this.thumbnail = thumbnail;
			}
		}
		
		/**
		 * Each subclass passes its own AdLandingType to this constructor, so getAdType tells the
		 * kinds apart without instanceof checks.
		 */
		public static abstract class Landing {
			AdEventFactory.AdLandingType adType;
			
			public Landing(AdEventFactory.AdLandingType type){
				this.adType = type;
			}
			
			public AdLandingType getAdType(){return adType;}
		}
		
		/**
		 * Stores a url, a popup flag and separate heights for landscape and portrait. Both heights
		 * stay 0 until they are set.
		 */
		public static class WebRending extends Landing {
			String url;
			boolean isPopup;
			int heightOfLandscape;
			int heightOfPortait ;
			
			public WebRending(){
				super(AdLandingType.Web);
			}
			
			public String getUrl(){return url;}
			public boolean isPopup(){return isPopup;}
			public int getHeighOfLandscape(){ return heightOfLandscape;}
			public int getHeighOfPortrait(){ return heightOfPortait;}
			
			public void setUrl(String value){ this.url = value;}
			public void setPopupUse(boolean popup){ this.isPopup = popup;}
			public void setHeighAsLandscape(int height){ this.heightOfLandscape = height;} 
			public void setHeighAsPortrait(int height){ this.heightOfPortait = height;}
			
			@Override
			public String toString(){
				StringBuffer sb = new StringBuffer();
				sb.append("<WebBanner>").append('\n');
				sb.append("getAdType:").append(getAdType()).append('\n');
				sb.append("url:").append(url).append('\n');
				sb.append("isPopup:").append(isPopup).append('\n');
				sb.append("heighOfLandscape:").append(heightOfLandscape).append('\n');
				sb.append("heighOfPortait:").append(heightOfPortait).append('\n');
				sb.append("</WebBanner>").append('\n');
				return sb.toString();
			}
			

		}
		
		public static class CallRending extends Landing{
			String phoneNumber;
			
			public CallRending(){ super(AdEventFactory.AdLandingType.Call); }
			
			public void setPhoneNumber(String phoneNumber){ this.phoneNumber = phoneNumber; }
			
			public String getPhoneNumber(){return phoneNumber;}
			
			@Override
			public String toString(){
				
				StringBuffer sb = new StringBuffer();
				sb.append("<CallBanner>").append('\n');
				sb.append("getAdType:").append(getAdType()).append('\n');
				sb.append("phoneNumber:").append(phoneNumber).append('\n');
				
				
				sb.append("</CallBanner>").append('\n');
				
				return sb.toString();
			}
			
		}
		
		/**
		 * Only the url has a setter here. mediaType stays null unless code in the same package
		 * assigns it.
		 */
		public static class MediaRending extends Landing{
			String url;
			String mediaType;
			
			public MediaRending(){
				super(AdEventFactory.AdLandingType.Media); 
			}
			
			public void setUrl(String value){ this.url = value;}
			
			public String getUrl(){return url;}
			
		}
		
		/**
		 * The url comes from setImageUrl and the rending value from setRendingUrl. The landscape
		 * and portrait heights default to 0.
		 */
		public static class ImageRending extends Landing{
			String url;
			String rending;
			private int heightOfLandscape;
			private int heightOfPortait;
			
			public ImageRending(){
				super(AdEventFactory.AdLandingType.Image); 
			}
			
			public void setImageUrl(String value){this.url = value;}
			
			public String getUrl(){return url;}
			
			public String getRending(){return rending;}
			
			public int getHeighOfLandscape(){ return heightOfLandscape;}
			public int getHeighOfPortrait(){ return heightOfPortait;}
			
			public void setHeighAsLandscape(int height){this.heightOfLandscape = height;}
			public void setHeighAsPortrait(int height){this.heightOfPortait = height;}
			
			public void setRendingUrl(String value){this.rending = value;}
			
		}
		
		/**
		 * Stores a single url for the AppDl landing kind.
		 */
		public static class ApplicationDownloadRending extends Landing{
			private String url;
			
			public ApplicationDownloadRending(){
				super(AdEventFactory.AdLandingType.AppDl); 
			}

			public void setUrl(String str) {
				this.url = str;
			}
			
			public String getUrl(){return url;}
			
		}
	}
	
	
	/**
	 * Carries only a cookie string, which is null until setCookie is called.
	 */
	public static class AdEvent {
		private String mCookie;
		
		public AdEvent(){}
		
		public void setCookie(String cookie){
			this.mCookie = cookie;
		}
		
		public String getCookie(){
			return mCookie;
		}
		
	}
	
}
