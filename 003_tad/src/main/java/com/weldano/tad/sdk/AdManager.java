/*
 * Holds the single process-wide SDK state. It stores the app id, service key, carrier and
 * encrypted line number read at init, plus the terms-consent state: mode, approval date,
 * last-popup date and policy version and url. init checks permissions, reads manifest meta-data
 * and telephony once per AdConfig, then loads stored terms data and decides whether a consent
 * popup is due. Server replies come in through onPolicyResponse and endTerms, which change the
 * mode and persist through syncTermsToStorage. The in-app status request reads its ids from this
 * object's own getters, so init must run first for them to be filled; of all the methods, only
 * initProperties and endTerms are synchronized.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weldano.tad.sdk.network.AdRequester;
import com.weldano.tad.sdk.requests.NetworkUtil;
import com.weldano.tad.sdk.storage.PrivacyPolicyKey;
import com.weldano.tad.sdk.storage.AdConfigManager;
import com.weldano.tad.sdk.dialog.PopupType;
import com.weldano.tad.sdk.message.AdSource;
import com.weldano.tad.sdk.message.AppInfoSource;
import com.weldano.tad.sdk.message.AppStatusResponse;
import com.weldano.tad.sdk.message.InappInfo;
import com.weldano.tad.sdk.message.InappRequest;
import com.weldano.tad.sdk.message.PolicyResponse;
import com.weldano.tad.sdk.message.PolicyXmlParser;
import com.weldano.tad.sdk.message.PolicyStatus;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * T ad manager.
 */
public class AdManager implements AppInfoSource, AdSource, InappInfo {    
	
	/**
	 * Created eagerly in the static block; the constructor is private, so every caller shares the
	 * same fields below.
	 */
	private static final AdManager INSTANCE;
	
	static{
		INSTANCE=new AdManager();
	}
	
	public static final AdManager getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Owned by the singleton and exposed by getConfig, while init works on whatever AdConfig it is
	 * handed, which need not be this one.
	 */
	private  final AdConfig config=new AdConfig();
	
	public static final AdConfig getConfig(){
		return INSTANCE.config;
	}
	
	private AdManager() {
    }
	
	/**
	 * Holds the current policy version, url and status; restoreTermsState, syncTermsToStorage and
	 * the decision methods all read and overwrite it.
	 */
	private final PolicyResponse policy=new PolicyXmlParser();
	private final AdRequester requester=new AdRequester();
	
	/** Initialized*/
	private boolean initialized=false;
	
	/** Dialog is showing*/
	private boolean dialogShown=false;
	/* a user didn't decide. */
	private boolean popupShowing=false;
	
	/* a fact that whenever a user started apps at the first time of a version */
	private boolean newVersionSeen=false;
	/* App id from the meta-data of AndroidManifest.xml */
	private String appId; 
	/** Service key loaded from storage */
	private String serviceKey; 
	/**
	 * Filled by readTelephonyInfo; null when the telephony lookup throws.
	 */
	private String networkOperator;
	
	/**
	 * Holds the DES-encrypted line number, never the raw one; null when the number is empty,
	 * encryption fails or the lookup throws. getUserId and getTag return this value.
	 */
	private String phoneNumber;
	
	/**
	 * Becomes true after the stored policy data is read, so later loads skip the read; reset to
	 * false when storage is not ready, so a later call reads again.
	 */
	private boolean storageLoaded = false;
	
	/** Terms Query mode */
	private TermsState termsMode = TermsState.None;
	/** date of approval */
	private String approvalDate;
	/** date of Last popped up */
	private String lastPopupDate;
	/**
	 * Cache for getCachedInappInfo, filled on the first cached fetch and replaced on a long
	 * refresh.
	 */
	private AppStatusResponse inappInfo;
	
	 /**
	  * Runs three stages in order. The config flags make the first two run at most once per
	  * AdConfig, while the policy stage runs on every call. A failed permission or manifest check
	  * returns early and leaves popupRequired untouched.
	  */
	 public void init(Context context, AdConfig config, PopupType popup_type){
    	// Short-circuit: permissions are only checked while the flag is still unset.
    	if(!config.isPrerequisiteChecked()&&!this.checkPrerequisites(context)){
    		return;
    	}
    	// Marked only after a successful check, so a failed check is retried on the next init.
    	config.markPrerequisiteChecked();
    	
    	if(!config.propertiesInitialized){
    	   if(!this.initProperties(context)){
    		  return ;			   
    	   }    		
    	}
    	// Likewise marked only when initProperties succeeded or had already run.
    	config.markPropertiesInitialized();
    	
    	// The result tells the caller whether the consent popup should be shown.
    	config.popupRequired=this.initPolicyData(context,popup_type);
	   }
	
	/**
	 * Checks prerequisites.
	 *
	 * @param context the context
	 * @return true, if successful
	 */
	private boolean checkPrerequisites(Context context) {
        // Checks three permissions in a fixed order and stops at the first one missing, so only
        // one error is logged per call. READ_PHONE_STATE is not checked here; readTelephonyInfo's
        // catch covers its absence.
        TadLog.debug("@SdkContext:Prerequisite has performed");
        if(context ==null){
        	return false;
        }
        
     	// Uses the application context, so an Activity context yields the same package name and
     	// manager.
     	final Context p=context.getApplicationContext();
    	final PackageManager mgr=p.getPackageManager();
    	
    	final String n=p.getPackageName();
    	// Indexing values() by a constant's ordinal gives back that same constant.
    	final Permission[] ps=Permission.values();
    	
    	boolean result=true;
    	if(!AdUtils.hasPermission(n, ps[Permission.INTERNET.ordinal()].getPermissionName(), mgr)){
    		result=false;
			TadLog.info("!E0199: Permission Error: add the permission android.permission.INTERNET");
     	}else if(!AdUtils.hasPermission(n, ps[Permission.ACCESS_NETWORK_STATE.ordinal()].getPermissionName(), mgr)){
     		result=false;
    		TadLog.info("!E0199: Permission Error: add the permission android.permission.ACCESS_NETWORK_STATE");
     	}else if(!AdUtils.hasPermission(n, ps[Permission.WRITE_EXTERNAL_STORAGE.ordinal()].getPermissionName(), mgr)){
     		result=false;
    		TadLog.info("!E0199: Permission Error: add the permission android.permission.WRITE_EXTERNAL_STORAGE");
     	}
    	
    	return result;
    }
  
    /**
     * Inits the properties.
     *
     * @param context the context
     * @return true, if successful
     */
    private synchronized boolean initProperties(Context context) {
    	TadLog.debug("@SdkContext:Properties has been initailized");
    	// The service key is loaded before the manifest check, so it is set even when this method
    	// then returns false.
    	this.serviceKey=AdConfigManager.getInstance().loadServiceKey(context);
    	final Bundle b=AdUtils.getMetaData(context);
    	// A missing meta-data bundle or app id aborts init, and telephony is not read in that
    	// case.
    	if(!this.readManifestIds(b,context)){
    		TadLog.warn("@there is not The Tad_AD_ID in /manifest/application/  at AndroidManifest.xml");
    		return false;    		
    	}
    	
       	// Always returns true, so it never stops init.
       	this.readTelephonyInfo(context);
        AdUtils.logVersionInfo(this.serviceKey, this.appId);
        return true;
    }
    
   
   
    /**
     * Any Throwable, whether from a missing READ_PHONE_STATE permission or a null manager, clears
     * both fields instead of failing init.
     */
    private boolean readTelephonyInfo(Context ctx) {
        try {
            TelephonyManager telephony;
            telephony=(TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator=telephony.getNetworkOperator();
            // Only the encrypted form is kept; encrypt returns null for an empty number.
            phoneNumber=encrypt(telephony.getLine1Number());
          
        } catch (Throwable e1) {
            // related of android.permission.READ_PHONE_STATE
            TadLog.warn("!E0065: Requires Permission READ_PHONE_STATE: add the permission android.permission.READ_PHONE_STATE in AndroidManifest.xml"); 
            TadLog.error("!E0171: failed to get id", e1);
            networkOperator=null;
            phoneNumber=null;
        }
        return true;
    }
   
    /**
     * Reads the manifest ids.
     *
     * @param mds the mds
     * @param caller the caller
     * @return true, if successful
     */
    private boolean readManifestIds(Bundle mds, Context caller) {
    	if(mds==null){
    		return false;
    	}
        
    	Object obj=null;
        // The upper-case key wins; the mixed-case key is read only when the first one is null
        // according to AdUtils.isNull.
        obj=mds.get("TAD_APP_ID");
        
        if(AdUtils.isNull(obj)){
        	obj=mds.get("Tad_AD_ID");
        }
        
        if(AdUtils.isNull(obj)){
        	TadLog.warn("@there is not The Tad_AD_ID in /manifest/application/  at AndroidManifest.xml");	
        	return false;
        }else{
        	// toString lets a non-string meta-data value through; for example, an integer 123
        	// becomes "123".
        	appId=obj.toString();
        }
        
        // An explicit debug flag takes precedence; developer mode is only considered when the flag
        // is absent.
        obj=mds.get("Tad_DEBUG_MODE");
        if(!AdUtils.isNull(obj)){
        	TadLog.setDebugMode(Boolean.parseBoolean(obj.toString()));
        }else{
        	// Developer mode is switched on only when the stored user name equals this exact
        	// string.
        	if("Alex Sample".equals(AdConfigManager.getInstance().getUserName(caller))) {
                TadLog.setDeveloperMode(true);
            }        	
        }

        // Returns true whenever an app id was found, whatever the debug settings.
        return true;
    }

    /**
     * Inits the policy data.
     *
     * @param context the context
     * @param pt the pt
     * @return true, if successful
     */    
    private boolean initPolicyData(final Context context, PopupType pt) {
    	 // Dialog and authentication triggers run this only once: after initialized is set they
    	 // return false at once. TIdentityClicked always proceeds and, when storage loads, always
    	 // asks for the popup.
    	 TadLog.info("S000.start: Initializing privacy policy data");
        
        boolean isPopup = true;

    	switch(pt)
        {
        case DialogAPICalled:
        case AuthenthicationRequested:
        	if(isInitialized())
        	{
        		 TadLog.info("S001.000.end: Already called, exit");
        	      return false;
        	}
        	 TadLog.info("S001.010.end: not called one, proceeds");
        	break;
        case TIdentityClicked:
        default:
        	TadLog.info("S001.020.end: Already called, but proceeds");
        	break;
        }
        
        // In test mode no storage is read, the mode becomes NoneNoWriting, and no popup is
        // requested.
        if(SdkConfig.isTestMode)
        {
        	TadLog.info("S002.end: Library is for Content Developer");
            setTermsMode(TermsState.NoneNoWriting);
            setInitialized(true);
        	return false;
        }
        // for User
        else
        {
        	TadLog.info("S003.start: load sd-card");
            // If storage cannot be read, for example because the card is unmounted, initialization
            // ends with NoneNoWriting and no popup.
            if(!loadTermsFromStorage(context))
            {
            	TadLog.info("S003.000.fail to read terms data");
                setTermsMode(TermsState.NoneNoWriting);
                setInitialized(true);
                isPopup = false;
            }
            else
            {
            	TadLog.info("S003.010.initialized complete");
            	// decideTerms sets the mode as a side effect; the switch below only overrides the
            	// popup flag.
            	isPopup = decideTerms();
            	switch(pt)
                {
                case TIdentityClicked:
                	isPopup = true;
                	break;
                case DialogAPICalled:
                case AuthenthicationRequested:
                default:
                	break;
                }
            }
        }
    	
    	return isPopup;
    }
    
    /**
     * Load terms from storage.
     *
     * @param context the context
     * @return true, if successful
     */
    private boolean loadTermsFromStorage(final Context context) {
        // The stored data is read at most once while storage stays ready. After a successful load,
        // later calls return true without reading again.
        if(AdConfigManager.getInstance().isStorageReady()) {
            TadLog.debug("@SdkContext:Storage has been ready to be loaded on");
            if(!storageLoaded)
            {
                String dateApproval = null;
                String dateLastPopup = null;
                String version = "0";
                String detailUrl = null;
                // Mode is reset to None before restoring; decideTerms picks the real mode
                // afterwards.
                setTermsMode(TermsState.None);
                final Hashtable table = AdConfigManager.getInstance().loadPolicyData(context);
                if(table != null)
                {
                    // The table is raw, so values are cast, and a stored value that is not a
                    // String would throw ClassCastException here.
                    version = (String) table.get(PrivacyPolicyKey.PrivacyPolicyVersion.toString());
                    
                    dateApproval = (String) table.get(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString());
                    dateLastPopup = (String) table.get(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString());
                    // A missing version defaults to "0", which isZeroVersion later treats as a
                    // first-time user.
                    if (version == null) {
                        version = "0";
                    }
                    detailUrl = (String) table.get(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString());
                }
                // With a null table this restores null dates and url with version "0".
                restoreTermsState(dateApproval, dateLastPopup, version, detailUrl);
                storageLoaded = true;
            }
        }
        // removed the sdcard 
        else
        {
        	TadLog.info("[pa-17] External SD Card unmounted");
            // Clears dates, version and url, so no stale consent state remains while storage is
            // unavailable.
            restoreTermsState(null, null, null, null);
            storageLoaded = false;
        }
        
        return storageLoaded;
    }
	
	  /**
     * Gets the inapp info.
     *
     * @param context the context
     * @param isCached the cached
     * @return the inapp info
     * @throws java.io.IOException Signals that an I/O exception has occurred.
     */
    public AppStatusResponse fetchInappInfo(Context context,boolean isCached)throws IOException {
    	 // Always goes to the network; the caching lives in getCachedInappInfo.
    	 return requestInappInfo(context,isCached);
    }
  
    /**
     * Gets the inapp InfoResponse.
     *
     * @return the inapp InfoResponse
     */
    public AppStatusResponse getInappInfoResponse() {
        return this.inappInfo;
    }
    
    /**
     * Gets the cached inapp info.
     *
     * @param context the context
     * @param blocking the blocking
     * @param cached the cached
     * @return the cached inapp info
     * @throws java.io.IOException Signals that an I/O exception has occurred.
     */
    public AppStatusResponse getCachedInappInfo(Context context,boolean blocking,boolean cached)throws IOException {
    	 // With cached true, the first successful fetch is reused on later calls; with cached
    	 // false it always fetches and leaves the cache untouched.
    	 AppStatusResponse ir=null;
         if (cached) {
             // An IOException from the fetch leaves the cache null, so the next cached call tries
             // again.
             if (this.inappInfo == null) {
            	 this.inappInfo=this.fetchInappInfo(context,blocking);
             }
             ir=this.inappInfo;
         } else {
        	 ir=this.fetchInappInfo(context,blocking);
         }
         return ir;
    }
   
    /**
     * Gets the inapp info.
     *
     * @param context the context
     * @param isCached the is cached
     * @param isFailSafe the is fail safe
     * @param isLongRefresh the is long refresh
     * @return the inapp info
     * @throws java.io.IOException Signals that an I/O exception has occurred.
     */
    public AppStatusResponse getInappInfo(Context context,
            boolean isCached, boolean isFailSafe, boolean isLongRefresh)throws IOException {
       AppStatusResponse result=null;
        // A long refresh forces a fresh fetch and stores it in the cache; otherwise isFailSafe
        // chooses between cached and fresh. In both cases isCached is passed on as the blocking
        // flag.
        if (isLongRefresh){
        	this.inappInfo=result=this.getCachedInappInfo(context, isCached,false);
        }else{
        	result=this.getCachedInappInfo(context, isCached, isFailSafe);
        }
        
       return result;
    }
    
    /**
     * Requests the in-app info from the server.
     * 
     * @param context the context
     * @param blocking the blocking
     * @return the response
     * @throws IOException if no network is available
     */
    private AppStatusResponse requestInappInfo(Context context, boolean blocking)throws IOException {
        // Holds the server response returned below.
        AppStatusResponse isNetworkFailed=null;

    	// Throws before any request is built when no connection is reported, so callers get an
    	// IOException rather than null.
    	boolean b=!NetworkUtil.isConnected(context, 0);
        if(b) {
            TadLog.info("!E0044: connection(info): failed to get the server message for Authorization");
            throw new IOException("all networks closed");
        }
        
        final InappRequest req=new InappRequest();
        // The request pulls ids and terms data from this singleton through the AdSource and
        // InappInfo interfaces, so init should already have filled them.
        req.applyAdSource(this);
        req.applyInappInfo(AdManager.getInstance());
        
        // Sends the request to SdkConfig.baseUrl, with the blocking flag set before execute.
        isNetworkFailed= this.requester.newRequest(context, SdkConfig.baseUrl, req)
    			.setBlocking(blocking).execute()
    			.getResponse();
        
        return isNetworkFailed;
        
    }
    
	/**
	 * Data Encryption.
	 *
	 * @param plain the plain text
	 * @return the encrypted data, or null if empty or failed
	 */
	
	private String encrypt(String plain)
	{
		// Returns null both for empty input and on any failure, so callers cannot tell the two
		// apart.
		String newData = null;
		final String key = "CHANGE_ME";
		
		if(TextUtils.isEmpty(plain))
			return newData;
		
		try {		
			final SecretKey desKey=this.createDesKey(key);
			final Encryptor e=new Encryptor(this, desKey);
			newData = e.encrypt(plain);

		} catch (Throwable th) {
			// The error is only logged, and null is returned.
			TadLog.error("E0066: enc", th);
		}
		
		return newData;
	}
	
	private SecretKey createDesKey(String k) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		// getBytes uses the platform default charset.
		final byte[] key = k.getBytes();
		// DESKeySpec uses the first 8 bytes and throws InvalidKeyException when fewer are given;
		// extra bytes are ignored.
		final DESKeySpec spec = new DESKeySpec(key);
		return SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}
	
	@Override
	public String toString() {
		// Debug dump of the terms mode, the two dates, the policy version and url, and the init
		// and popup flags, one per line.
		final StringBuffer c=new StringBuffer();
		c.append("getMode()=").append(this.getTermsMode()).append('\n');
		c.append("<init>\n");
		c.append("dateApproval=").append(this.approvalDate).append('\n');
		c.append("dateLastPopup=").append(this.lastPopupDate).append('\n');
		c.append("privateInfo.getPolicyVersion()=").append(this.policy.getVersion()).append('\n');
		c.append("privateInfo.getPolicyUrl()=").append(this.policy.getPolicyUrl()).append('\n');
		c.append("</init>\n");
		c.append("<popup>\n");
		// Only these two flags are dumped; dialogShown and newVersionSeen are left out.
		c.append("isInit=").append(this.initialized).append('\n');
		c.append("isPopupShowing=").append(this.popupShowing).append('\n');
		c.append("</popup>\n");
 	 		
		return c.toString();
	}
	
	/**
	 * Restore terms state.
	 *
	 * @param dateApproval the date approval
	 * @param lastPopupDate the last popup date
	 * @param version the version
	 * @param url the url
	 */
	private void restoreTermsState(String dateApproval, String lastPopupDate, String version, String url) {
        
		// Overwrites all four values, nulls included, so calling it with nulls clears the restored
		// state.
		this.setApprovalDate(dateApproval);
		this.setLastPopupDate(lastPopupDate);
        this.policy.setVersion(version);
        this.policy.setPolicyUrl(url);
    }
	
	/**
	 * Finishes a terms query, locally when there is no response, else with the server response.
	 *
	 * @param ctx the ctx
	 * @param query the terms query mode
	 * @param returnData the server response
	 */
	public synchronized void endTerms(Context ctx, TermsState query, AppStatusResponse returnData) {
		// A null query is only logged. A null response applies the decision locally, and a
		// response lets the server's policy code decide.
		TadLog.debug("SdkContext.end.TermsState="+query);
		TadLog.debug("SdkContext.end.InappInfoResponse="+returnData);
	    if((query!=null)&&(returnData==null)){
	    	this.endLocal(ctx, query);
	    }else if((query!=null)&&(returnData!=null)){
			this.endRemote(ctx, query,returnData);
		}else{
			TadLog.debug("$endError:request="+query+" && response="+returnData);
		}
		
	}
	
	/**
	 * Always returns true; endTerms ignores the result.
	 */
	private boolean endLocal(Context ctx, TermsState query) {
		TadLog.debug("$endLocal="+query);
		boolean isShowPopup=true;
		switch(query) 
		{
		 
		case None:
			TadLog.debug("[pa-52]None:");
			break;
		case NoneUnlimitDateUser:
			// Stores the same fixed value that checkPopupDecision treats as permanent, so the
			// popup is not shown again.
			this.setLastPopupDate("253402272000184");
			// syncTermsToStorage writes according to the current termsMode, not this query, so the
			// mode should already match.
			this.syncTermsToStorage(ctx);
            TadLog.debug("[pa-2]:NoneUnlimitDateUser:PolicyResponseCode.NoneAfter15User");
			break;
		case NoneAfter15User:
			// Persists the last-popup date the caller has already set.
			this.syncTermsToStorage(ctx);
            TadLog.debug("[pa-2]:NoneAfter15User:PolicyResponseCode.NoneAfter15User");
			break;
		default :
			TadLog.debug("[pa-100]:extra-"+query);
			break;
		}
		
		return isShowPopup;
	}
	
	/**
	 * A null or empty policy code becomes "", which falls to the final else branches.
	 */
	private boolean endRemote(Context ctx, TermsState query, AppStatusResponse returnData) {
		TadLog.debug("$endRemote="+query);
		boolean isShowPopup=true;
		
		String pc = returnData.getPolicyCode();
		// Normalizing here keeps the contains and equalsIgnoreCase calls below from throwing on
		// null.
		if(TextUtils.isEmpty(pc))
			pc = "";
		
		switch(query) 
		{ 

		case AgreeingOnTerms:
			// version response
			if(pc.contains("."))
			{
				// A code containing a dot is taken as the new version; what else gets saved
				// depends on termsMode at that moment.
				this.getConfigPolicy().setVersion(pc);
				syncTermsToStorage(ctx);
				TadLog.debug("[pa-13]:AgreeingOnTerms:PolicyResponseCode."+pc);
			}
			else if(pc.equalsIgnoreCase("S"))
			{
				// For "S", a save happens only when a non-zero version is already known.
				if(!"0".equals(this.getConfigPolicy().getVersion()))
					syncTermsToStorage(ctx);
				TadLog.debug("[pa-1]:DisagreeTerms:PolicyResponseCode."+pc);	
				TadLog.debug("[pa-13]:AgreeingOnTerms:PolicyResponseCode.S");
			}
			 else if("N".equals(pc))
	            {
	                // inquiry to withdraw terms
	                this.setTermsMode(TermsState.InquryToWitdrawTerms);
	                // The mode was switched just above so the save takes the clearing branch;
	                // afterwards the mode is set back to None.
	                syncTermsToStorage(ctx);
	                this.setTermsMode(TermsState.None);
	                TadLog.debug("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");
	            }            
	            else if("V".equals(pc)) 
	            {
	                this.setTermsMode(TermsState.InquryToWitdrawTerms);
	                // The permanent value is set before saving, so the clearing branch writes it
	                // instead of an empty date; the mode ends as NoneUnlimitDateUser.
	                this.setLastPopupDate("253402272000184");
	                syncTermsToStorage(ctx);
	                this.setTermsMode(TermsState.NoneUnlimitDateUser);
	                TadLog.debug("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
	            }  
			else
			{
				TadLog.debug("[pa-15]:DisagreeTerms:"+pc);	
				TadLog.debug("[pa-14]:AgreeingOnTerms:"+pc);	
			}
			break;
		case DisagreeTerms:
			// Unlike the AgreeingOnTerms case, "S" here always saves.
			if("S".equals(pc))
			{
				syncTermsToStorage(ctx);
				TadLog.debug("[pa-1]:DisagreeTerms:PolicyResponseCode."+pc);	
				TadLog.debug("[pa-13]:AgreeingOnTerms:PolicyResponseCode.S");
			}
			else if("N".equals(pc))
			{
				// inquiry to withdraw terms
				this.setTermsMode(TermsState.InquryToWitdrawTerms);
				// Same temporary mode switch as in the AgreeingOnTerms case, so stored consent is
				// cleared before the mode returns to None.
				syncTermsToStorage(ctx);
				this.setTermsMode(TermsState.None);
				TadLog.debug("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");
			}
			else if("V".equals(pc)) 
			{
				this.setTermsMode(TermsState.InquryToWitdrawTerms);
				// Same as above: the permanent date survives the clearing save.
				this.setLastPopupDate("253402272000184");
				syncTermsToStorage(ctx);
				this.setTermsMode(TermsState.NoneUnlimitDateUser);
				TadLog.debug("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
			}  
			else
			{
				TadLog.debug("[pa-15]:DisagreeTerms:"+pc);	
				TadLog.debug("[pa-14]:AgreeingOnTerms:"+pc);	
			}
			break;
			
		case InquryToWitdrawTerms:
            // The mode is already InquryToWitdrawTerms here, so the save clears stored consent
            // without a temporary switch.
            if("N".equals(pc))
            {
                // inquiry to withdraw terms;
                syncTermsToStorage(ctx);
                this.setTermsMode(TermsState.None);
                TadLog.debug("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");
            }
            else if("V".equals(pc))
            {
                // inquiry to withdraw terms;
                this.setLastPopupDate("253402272000184");
                // Saved with the permanent last-popup date set just above.
                syncTermsToStorage(ctx);
                this.setTermsMode(TermsState.NoneUnlimitDateUser);
                TadLog.debug("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
            }
            else
            {
                TadLog.debug("[pa-12]:InquryToWitdrawTerms:"+pc);
            }
            break;
            
		default :
			TadLog.debug("[pa-100]:extra-"+query);
			break;
		}
		
		// Always true; endTerms ignores the result.
		return isShowPopup;
	}
	
	/**
	 * Sync terms to storage.
	 *
	 * @param ctx the ctx
	 */
	private void syncTermsToStorage(Context ctx) {
        // Builds a full record from the current mode and saves it. For None the switch throws and
        // the catch logs it, so nothing is saved. Modes with no case here save an empty table.
        final Hashtable hash=new Hashtable();
        final TermsState mode=this.getTermsMode();
        
        TadLog.debug("$endSynchronized:"+mode);
        
        try {
			
			// A null mode would throw NullPointerException at the switch, which the same catch
			// logs.
			switch(mode) {
			case None:
				throw new RuntimeException();

			case DisagreeTerms:
			case InquryToWitdrawTerms:
				// remove just this local ones. after that, You are a normal one.
				
				hash.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), "");
				hash.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), "");

				this.policy.setVersion(null);
				this.policy.setPolicyUrl(null);

				hash.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
				this.setApprovalDate(null);

				// A kept last-popup date, such as the permanent value set by endRemote, survives
				// the clearing; otherwise it is blanked both in storage and in memory.
				if(TextUtils.isEmpty(this.getLastPopupDate())==false) {
					hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), this.getLastPopupDate());
				}else {
					hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
					this.setLastPopupDate(null);
				}
				
				break;
				
			case NoneAfter15User:
			case NoneUnlimitDateUser:
				hash.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), "");
				hash.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), "");

				this.policy.setVersion(null);
				this.policy.setPolicyUrl(null);

				hash.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
				this.setApprovalDate(null);

				// Written as is: Hashtable rejects null values, so a null date throws here, is
				// caught, and skips the save.
				hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), this.getLastPopupDate());
				
				break;
			case AgreeingOnTerms:
				// 약관 유지
				hash.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), this.policy.getVersion());
                hash.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), this.policy.getPolicyUrl());
                hash.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), this.getApprovalDate());
                // Agreeing clears the last-popup date, so checkPopupDecision no longer suppresses
                // the popup.
                hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
                this.setLastPopupDate(null);
                
				break;
				
			}
        	// Reached only when every put above succeeded.
        	AdConfigManager.getInstance().savePolicyData(ctx, hash);
		} catch (Throwable th) {
             TadLog.error("!E0170:SdkContext.endSynchronized: invalid message about info-response", th);
		}
        
        TadLog.debug("end.policy.hash:"+hash);
		
	}
	
	
	/**
	 * Decides from the stored terms state whether the popup is to be shown.
	 *
	 * @return true, if the popup is to be shown
	 */
	private boolean decideTerms(){
		// Order matters. An approval date wins first, giving a popup and InquryToWitdrawTerms;
		// then a permanent or still-future last-popup date suppresses the popup. A date already
		// passed is cleared and falls through to checkFirstUser.
		if(this.checkExistingApproval()) {
			TadLog.info("S003.010.000.approver");
			return true;
		}
		
		if(this.checkPopupDecision()) {
			TadLog.info("S003.010.010. not show popup");
			return false;
		}
		
		if(this.checkFirstUser()) {
			TadLog.info("S003.010.020.first user");
			return true;
		}
		
		TadLog.info("S003.010.030.others");
		
		return true;
	}
	
	private boolean checkExistingApproval(){
		final String d = this.getApprovalDate();
		
		// Sets the mode only; popupShowing is left as it was.
		if (!TextUtils.isEmpty(d)) {
            this.setTermsMode(TermsState.InquryToWitdrawTerms);
            return true;
        }
		
		return false;
	}
	
	private boolean checkFirstUser(){
		final String v = this.policy.getVersion();
		final String d = this.getApprovalDate();
		
		// Called from decideTerms only when the approval date is empty, so there it always
		// matches.
		if (isZeroVersion(v) || TextUtils.isEmpty(d)) {         // version 0 or no approval date
            // Resets the version to "0" with a fixed policy url and marks the popup as pending.
            this.setTermsMode(TermsState.TheOpening);
            this.policy.setVersion("0");
            this.policy.setPolicyUrl("http://203.0.113.10:80/getLatestPolicyInfo.do"); 
            this.popupShowing=true;
			return true;
		}
		
		return false;
	}
	
	private boolean checkPopupDecision(){
		final String d = this.getLastPopupDate();
		
		if(!TextUtils.isEmpty(d)) {
			// A non-numeric stored date throws NumberFormatException, which nothing here catches.
			final long diff_date = Long.parseLong(d);
            
			// Any value at or above this constant is a permanent opt-out: NoneUnlimitDateUser,
			// initialization done, no popup.
			if(diff_date >= 253402272000184L) {
                TadLog.debug("[pa-6]:doDecision.version.cur.permanentWithdrawer");
                this.setTermsMode(TermsState.NoneUnlimitDateUser);
                this.initialized=true;
                
                return true;
            }
			
			else {
                // A date now or later means a deferral is still in effect: NoneAfter15User and no
                // popup.
                if(isFutureDate(diff_date)) {
					TadLog.debug("[pa-5](diff[]>0):doDecision.version.cur.Disapprover");
					this.setTermsMode(TermsState.NoneAfter15User);
                    this.initialized=true;
                    
					return true;
                }
                else {                                                      // the date has passed
					TadLog.debug("[pa-8](diff[]<0):doDecision.version.cur.Disapprover");
					this.popupShowing=true;
					// A date already passed is cleared and reported as false, so decideTerms moves
					// on to checkFirstUser.
					this.setLastPopupDate(null);
                    
					return false;
				}
			}
        }
		
		return false;
	}
	
	
	private void handleNoRecentVersion(){
		// An approver keeps InquryToWitdrawTerms with no popup pending; anyone else gets
		// NoneNoWriting and initialization ends.
		final String d = this.getApprovalDate();
		
		if (!TextUtils.isEmpty(d)) {
			TadLog.debug("[pa-4]:doDecision.version.cur.existingApprover");
            this.setTermsMode(TermsState.InquryToWitdrawTerms);
            this.popupShowing=false;
		} else {
            this.setTermsMode(TermsState.NoneNoWriting);
            this.setInitialized(true);
    		TadLog.debug("!E0202.NoRecentVersion, but he is disapprover");

		}
	
	}

	
	// whether the given time is now or later
 	private boolean isFutureDate(long d) {	
		// Only the sign matters; for example, d one day ahead gives 86400000 / 8.64E07 = 1.0, so
		// true, and d one hour past gives a negative value, so false.
		float diff_date = d - new GregorianCalendar().getTimeInMillis(); // get the difference between date
		float converted_date = diff_date / 8.64E07F;  // change milliseconds to days
		Calendar.getInstance().setTimeInMillis(d);
		if(converted_date>=0.0F){
			return true;
		}
		else{
			return false;
		}
    }
    

    /**
     * Copies url, status and version from the server message and marks the popup as pending.
     */
    private void applyNewVersion(PolicyResponse info){			// set new Version
        newVersionSeen=true;
        this.policy.setPolicyUrl(info.getPolicyUrl());
        this.policy.setStatus(info.getStatus());
        this.policy.setVersion(info.getVersion());
        this.popupShowing=true;
        
		if(TextUtils.isEmpty(this.getApprovalDate())) {
			TadLog.debug("[pa-10]:doDecision.version.new.existingDisapprover");
			TadLog.debug("[pa-10]:doDecision.version.new.newbie");
            // A user with no approval date also loses the last-popup date, so an earlier deferral
            // cannot hide the new terms.
            this.setLastPopupDate(null);
        }
		else {
			TadLog.debug("[pa-10]:doDecision.version.new.existingApprover");
        }
    }

    /**
     * Applies the policy state from the server; a null message counts as no recent version.
     *
     * @param msg Policy Info
     */
	public void onPolicyResponse(PolicyResponse msg) {
    	// A null message counts as NoRecentVersion; a non-null message with a null status throws
    	// NullPointerException at the switch.
    	PolicyStatus response=null;
    	if(msg==null)
			response=PolicyStatus.NoRecentVersion;
		else
			response = msg.getStatus();
		
        switch(response) {
        case WithdrawerThroughCSCenter:                     // permanent withdrawer
        	TadLog.debug("[pa-51]:permanentWithdrawer");
            this.setTermsMode(TermsState.NoneUnlimitDateUser);
            break;
            
        case NoRecentVersion:
        	handleNoRecentVersion();
			break;
         
        case RecentVersion:
        	// msg is non-null here, because a null message maps to NoRecentVersion.
        	applyNewVersion(msg);
            break;
            
        default:
        	TadLog.debug("[pa-100]doDecision exception");
            // Any other status stops writing and ends initialization.
            this.setTermsMode(TermsState.NoneNoWriting);
            this.initialized=true;
       }
    }
    
    /**
	 * Checks whether the version is empty or zero.
	 *
	 * @param ver
	 *            the ver
	 * @return true, if is zero version
	 */

	private boolean isZeroVersion(String ver) {
		// Returns true for null, "" or "0"; the case-insensitive compare behaves like equals for a
		// digit.
		if(!TextUtils.isEmpty(ver) && !"0".equalsIgnoreCase(ver))
		{
			return false;
		}
		return true;
	}
	 
	
	//==============================================================================================
	// ManageState
	//==============================================================================================
	
	public boolean isInitialized() {
		return this.initialized;
	}
	
	public boolean isDialogShown() {
		return this.dialogShown;
	}
	
	/**
	 * Whether the popup is still due: even if it is not visible now, it stays due
	 * until the user has chosen to agree or disagree.
	 */
	public boolean isPopupShowing() {
		return popupShowing;
	}

	/**
	 * Sets whether the terms of a new version have been presented; only true is taken.
	 * 
	 * @param b
	 */
	public void setNewVersionSeen(boolean b) { 
	 	// false is ignored, so once set to true the flag stays true for the life of the process.
	 	if (b == false) {
			return;
		}

		this.newVersionSeen = b;
	}
	
	
	  
	public void setInitialized(boolean b) {
		this.initialized = b;
	}
	
	public void setDialogShown(boolean b) {
		this.dialogShown=b;
	}
	
	public String getApprovalDate() {
		return this.approvalDate;
	}
	
	public String getLastPopupDate() {
		return this.lastPopupDate;
	}
	
	public PolicyResponse getConfigPolicy() {
		return this.policy;
	}
	
	public void setTermsMode(TermsState termsMode) {
		this.termsMode = termsMode;
	}
	
	public void setApprovalDate(String date) {
		this.approvalDate=date;
	}
	
	public void setLastPopupDate(String date) {
		this.lastPopupDate=date;
	}
	
	//==============================================================================================
	// Interface implementations
	//==============================================================================================
	
	@Override
	public String getPolicyVersion() {
		return this.getConfigPolicy().getVersion();
	}
	
	@Override
	public String getAppId() {
		return this.appId;
	}
	
	@Override
	public String getServiceKey() {
		return this.serviceKey;
	}
	
	@Override
	public String getNetworkOperator() {
		return this.networkOperator;
	}
	
	@Override
	public String getPhoneNumber() {
		return this.phoneNumber;
	}
	
	@Override
	public TermsState getTermsMode() {
		return this.termsMode;
	}
	
	@Override
	public long getApprovalTimestamp() {
		// The approval date is kept as a millisecond string: empty gives 0, and a non-numeric
		// value throws NumberFormatException.
		final String v=this.getApprovalDate();
		if(TextUtils.isEmpty(v)){
			return 0L;
		}
		
		return Long.parseLong(v);
	}


	public void setServiceKey(Context ctx, String key) {
		// Persisted before the field is updated; if saving throws, the in-memory key stays
		// unchanged.
		AdConfigManager.getInstance().saveServiceKey(ctx, key);
		this.serviceKey = key;
	}

	//==============================================================================================
	// The names the other classes call
	//==============================================================================================
	private boolean showInit = false;
	private boolean termsCompleted = false;

	public String getId() {
		return getAppId();
	}

	/** The user id, sent with events only while the terms are agreed or a withdrawal is asked. */
	public String getTag() {
		// Returns the same encrypted line number as getUserId and getPhoneNumber.
		return getUserId();
	}

	@Override
	public String getSdkVersion() {
		return SdkConfig.version;
	}

	public void saveSdkVersion(Context ctx, String version) {
		AdConfigManager.getInstance().saveSdkVersion(ctx, version);
	}

	@Override
	public String getUserId() {
		return getPhoneNumber();
	}

	@Override
	public String getCarrier() {
		return getNetworkOperator();
	}

	/** The SDK version the device runs. */
	public String getDeviceId() {
		return getSdkVersion();
	}

	public String getUuid() {
		return getServiceKey();
	}

	public AppStatusResponse getAppStatus() {
		return getInappInfoResponse();
	}

	public AppStatusResponse getAppStatusResponse() {
		return getInappInfoResponse();
	}

	public AppStatusResponse loadStatus(Context context, boolean blocking, boolean cached) throws IOException {
		return getCachedInappInfo(context, blocking, cached);
	}

	public AppStatusResponse requestAppStatus(android.app.Activity activity, boolean isCached, boolean isFailSafe,
			boolean isLongRefresh) throws IOException {
		// The Activity is passed on as a plain Context.
		return getInappInfo(activity, isCached, isFailSafe, isLongRefresh);
	}

	public void initialize(android.app.Activity activity, AdConfig config, PopupType popupType) {
		init(activity, config, popupType);
	}

	@Override
	public TermsState getTermsState() {
		return getTermsMode();
	}

	public void setTermsState(TermsState state) {
		setTermsMode(state);
	}

	public void completeTerms(Context ctx, TermsState state, AppStatusResponse returnData) {
		endTerms(ctx, state, returnData);
	}

	public PolicyResponse getPolicyResponse() {
		return getConfigPolicy();
	}

	public void setPolicyResponse(PolicyResponse response) {
		onPolicyResponse(response);
	}

	public String getAgreedTime() {
		return getApprovalDate();
	}

	public void setAgreedTime(String time) {
		setApprovalDate(time);
	}

	public void setHideUntil(String date) {
		setLastPopupDate(date);
	}

	public boolean isPopupShowed() {
		return isPopupShowing();
	}

	public boolean isShowInit() {
		return showInit;
	}

	public void setShowInit(boolean b) {
		this.showInit = b;
	}

	public void setPaused(boolean b) {
		// Writes the same showInit flag as setShowInit, so the two setters overwrite each other.
		this.showInit = b;
	}

	public void setTermsChanged(boolean b) {
		// Forwards to this singleton's own config, not to an AdConfig handed to init.
		config.setTermsChanged(b);
	}

	public void setTermsCompleted(boolean b) {
		this.termsCompleted = b;
	}

	@Override
	public long getTimeInMillis() {
		// Returns the stored approval time, not the current time.
		return getApprovalTimestamp();
	}

	@Override
	public String getPolicyVer() {
		return getPolicyVersion();
	}
}
