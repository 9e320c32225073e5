/*
 * Collects device and app details into a URL query string shared by the ad and event requests. The
 * constructor stores its arguments, reads device data, builds a fixed prefix in mSb, then lets the
 * subclass add its constant pairs. Each toQueryStatement(Context) call copies that prefix, adds
 * network type, cookie and resource id, lets the subclass append request-specific pairs, and
 * stores the result for getQueryStatement. The phone number is read once per instance and passes
 * through encrpytString before being sent.
 */
package com.weldano.tad.sdk.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.bean.AdBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * <p>단말기 정보을 서버에 요청을 날릴때 필요한 정보들을 담는데 사용한다.</p>
 * <p>{@link QueryStatement}를 구현한다.</p>
 * <p>상속을 통해 필요한 정보들을 추가해야한다.</p>
 */

public abstract class DeviceQueryStatement implements QueryStatement {
    /**
     * Sets no fields and builds no prefix, so mSb stays empty and getQueryStatement returns null
     * until toQueryStatement runs.
     */
    public DeviceQueryStatement(Context context) {
    }

    /**
     * Fields are assigned first because the prefix reads mode, applicationId,
     * applicationCategoryID and sdkVersion. The subclass hook runs inside this constructor, before
     * the subclass's own field initializers and constructor body.
     */
    public DeviceQueryStatement(Context context,String applicationId, AdBean.ApplicationStatusResponseCode mode, String applicationCategoryID, String sdkVersion) {
        this.mode = mode;
        this.applicationId = applicationId;
        this.applicationCategoryID = applicationCategoryID;
        this.sdkVersion = sdkVersion;
        
        initializeCommon(context);
        initializeQueryStatement(context);
    }

    /**
     * A MOBILE network type is sent as WCDMA's name; other type names are sent unchanged.
     */
    public static enum Network {
        WIFI,
        WCDMA,
    }
    
    public static enum DeviceType {
        D, // Android Device Id
        U, // UUID 생성값
        M, // MAC 값
    };
    

    final String PLATFORM_NAME = "Android";
    String platformVersion;
    String carrier;
    String deviceName;
    String manufacturingFirms;
    String mdn;
    String deviceId;
    String applicationId;
    String applicationCategoryID;
    DeviceType deviceType; 
    String sdkVersion;
    AdBean.ApplicationStatusResponseCode mode;
    String mCookie;
    private String resourceId;
    /**
     * carrier is TelephonyManager's operator code. Model and manufacturer are URL-encoded because
     * they may contain spaces, so "Galaxy S" becomes "Galaxy+S". The "utf-8" charset is always
     * available in Java, so the empty catch is not reached in practice. If it were reached,
     * deviceId and deviceType would stay null.
     */
    private void initializeCommon(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        platformVersion = android.os.Build.VERSION.RELEASE;
        carrier  = tm.getNetworkOperator();
        
        try {
            deviceName = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
            manufacturingFirms = URLEncoder.encode(android.os.Build.MANUFACTURER, "utf-8");
            initializeDeviceIdAndDeviceType(context);
        } catch (UnsupportedEncodingException e) {
        }
        
        mdn = queryPhoneNumber(context);
        mdn = encrpytString(mdn);
    }
    
    /**
     * deviceId is set to the empty string, so neither null check changes the type: MType is sent
     * as D and MID is empty.
     */
    private void initializeDeviceIdAndDeviceType(Context context) {
        deviceType = DeviceType.D;
       deviceId = "";
        
        if (deviceId == null) {
            deviceType = DeviceType.U;
        }

        if (deviceId == null) {
            deviceType = DeviceType.M;
        }
    }
    
    /**
     * 광고  Cookie 정보 
     * : 서버에서 사용자의 식별용으로 사용하는 쿠키  정보
     * @param aCookie
     */
    public void setCookie(String aCookie){ 
      // Sent as the Cookie value on each toQueryStatement call; if never set, StringBuffer appends
      // the text "null".
      mCookie = aCookie;
    }
    
    /**
     * 쿠키 정보 
     */
    public String getCookie(){
      return mCookie;  
    }
    
    /**
     * resource id 정보 (기본 null)
     */
    public void setResourceId(String resourceId) {
        // Sent as ResourceId; a null value appears in the query as the text "null".
        this.resourceId = resourceId;
    }
    
    public String getResourceId() {
        return resourceId;
    }

    /**
     * Holds the prefix built once at construction. toQueryStatement copies it rather than
     * appending to it, so repeated calls do not duplicate fields.
     */
    private final StringBuffer mSb = new StringBuffer();
    /**
     * Name and UserLoca are always sent empty. Vendor and AppID go through toNull, so null becomes
     * empty; the other fields would print "null".
     */
    private void initializeQueryStatement(Context context) {
        mSb.append("MODE").append('=').append(mode);    // MODE 응답 요령 
        mSb.append('&');
        mSb.append("AppCategoryID").append('=').append(applicationCategoryID);   // AppCategoryID 어플 카테고리  ID 
        mSb.append('&');
        
        mSb.append("MType").append('=').append(deviceType);    // MType : [ D: Android Device Id, U: UUID 생성값, M: MAC 값 ] 
        mSb.append('&');
        mSb.append("MID").append('=').append(deviceId); // MID : 단말 별 고유 식별자 
        mSb.append('&');
        
        mSb.append("Carrier").append('=').append(carrier); // Carrier : MNO 
        mSb.append('&');
        
        mSb.append("DevName").append('=').append(deviceName);  // DevName  : 단말기 모델명 
        mSb.append('&');
        mSb.append("Vendor").append('=').append(toNull(manufacturingFirms)); // Vendor   : 제조사 명 
        mSb.append('&');
        mSb.append("OsName").append('=').append(PLATFORM_NAME);   // OsName Platform: [ Android ~ ] 
        mSb.append('&');
        mSb.append("OsVer").append('=').append(platformVersion); // OsVer   : OS 버전 
        mSb.append('&');
        mSb.append("AppID").append('=').append(toNull(applicationId)); // AppId   : application Id 
        mSb.append('&');
        mSb.append("SDK").append('=').append(sdkVersion); // SDK  : 사용중인 sdk version 
        mSb.append('&');
        mSb.append("Name").append('=').append(""); // Name 
        mSb.append('&');
        mSb.append("Mdn").append('=').append(mdn); // Mdn   : 암호화된 전화번호 
        mSb.append('&');
        mSb.append("UserLoca").append('=').append(""); // UserLoca : 위치정보 
        mSb.append('&');
       
        initializeQueryStatement(context, mSb);
    }
    
    protected abstract void initializeQueryStatement(Context context, StringBuffer sb);
    
    /**
     * "WIFI" stays WIFI and "MOBILE" becomes WCDMA. With no active network, getActiveNetworkInfo
     * returns null and the resulting exception is caught, as is a missing permission: the message
     * is logged and Network is sent empty. The statement is rebuilt on every call, so a call after
     * setCookie or setResourceId picks up the new values.
     */
    @Override
    public void toQueryStatement(Context context) {  // 인증에 필요한 모든  쿼리  정보 셋팅  
        StringBuffer sbb = new StringBuffer(mSb.toString());
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            String networkType = networkInfo.getTypeName();
            // MOBILE(WCDMA,HSDPA,...) 은 WCDMA 로 보낸다
            networkType = (networkType != null && !networkType.equals("MOBILE")) ? networkType: Network.WCDMA.name();
            sbb.append("Network").append('=').append(networkType);
        } catch (Exception e) {
            AdLog.printlnPublic("!E0064: Requires Permission ACCESS_NETWORK_STATE: add the permission android.permission.ACCESS_NETWORK_STATE in AndroidManifest.xml" );
            sbb.append("Network").append('=').append("");
        }
        sbb.append('&');
        
        /** cookie **/
        sbb.append("Cookie").append('=').append(getCookie());
        sbb.append('&');
        /** resource id **/
        sbb.append("ResourceId").append('=').append(getResourceId());
        sbb.append('&');
        
        toQueryStatement(sbb);  // 추가되는 쿼리  정보 셋팅 
        mStatement = sbb.toString();
    }
    
    protected abstract void toQueryStatement(StringBuffer sbb);
    
    /**
     * Maps null to "" so the field never carries the text "null".
     */
    protected String toNull( String str ) {
      if(null == str) {
        return "";
      }
        return str;
    }

    String mStatement;
    @Override
    public String getQueryStatement() {
        return mStatement;
    }
    
    
/*****************************************************************/
/**********   UTIL      ******************************************/
/*****************************************************************/
    protected static String queryPhoneNumber(Context ctx) {     
        // A null or blank operator code returns null without reading the line number. If the
        // telephony calls throw, for example without READ_PHONE_STATE, the result is null and a
        // message is logged. getLine1Number may itself return null.
        Context ctxApp = ctx.getApplicationContext();
        TelephonyManager tMgr = null;       
        String mnc = null;
        String mdn = null;           
        try {
            tMgr = (TelephonyManager) ctxApp.getSystemService(Context.TELEPHONY_SERVICE);     
            mnc = tMgr.getNetworkOperator(); 
           
            if 	(mnc == null || mnc.trim().equals("") ) {
                return null;
            }
                        mdn = tMgr.getLine1Number();
        } catch (Exception e) {
            mdn = null;
            AdLog.printlnPublic("!E0065: Requires Permission READ_PHONE_STATE: add the permission android.permission.READ_PHONE_STATE in AndroidManifest.xml");
        }
        return mdn;
    }


    private final static String KEY_STRING = "PLACEHOLDER_DES_KEY";
    /**
     * Static, so the stored value is shared by every instance in the process.
     */
    private static String mdnEncryted ;

    /**
     * Null input gives "". Otherwise the first successful encryption is stored in mdnEncryted and
     * returned on every later call without encrypting again, for any origin passed. If encrypt
     * returns null, the field stays null, null is returned and the next call tries again.
     */
    protected static String encrpytString(String origin) {
        if(origin == null) return "";
        
        try {
            if (mdnEncryted == null) {
                SecretKey key =  generateDesKey(KEY_STRING);
                DesEncrypter encrypter = new DesEncrypter(key);
                mdnEncryted = encrypter.encrypt(origin);
            }
        } catch (Exception e) {
            AdLog.println("E0066: encrpyt", e);
            return "";
        }
        return mdnEncryted;
    }

    /**
     * DESKeySpec takes the first 8 bytes of the key, encoded with the platform default charset. A
     * shorter key throws InvalidKeyException, which encrpytString catches and turns into "".
     */
    private static SecretKey generateDesKey(String aKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
       String algorithm = "DES";
       byte[] key = aKey.getBytes();
       DESKeySpec desKeySpec = new DESKeySpec(key);
       SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
       SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
       return secretKey;
    }
}
