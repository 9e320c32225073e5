/*
 * Common part of the SDK's request query strings. The constructor reads the app id and SDK version
 * from AdManager and the device model, vendor and OS release, then builds a fixed prefix once,
 * ending with whatever the subclass adds in appendSdkParams. buildRequest copies that prefix and
 * appends mode, carrier, user, network, cookie and resource fields and the subclass's extras,
 * storing the result for getQueryString. Subclasses must set cookie, resource id, user id and
 * carrier before buildRequest.
 */
package com.weldano.tad.sdk.message;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AdUtils;
import com.weldano.tad.sdk.TadLog;

abstract public class BaseRequest implements RequestBuilder{

	/**
	 * Filled once by the constructor and not changed afterwards, so each buildRequest starts from
	 * the same prefix.
	 */
	private final StringBuffer queryBuffer = new StringBuffer();

	String appId;
	String sdkVersion;
	String osVersion;
	String devName;
	String vendor;
    String queryString;


    private String userId;
    private String resourceId;
    String cookie;
    String carrier;

    public BaseRequest(Context context){

        AdManager manager = AdManager.getInstance();
        appId = manager.getAppId();
        sdkVersion = manager.getSdkVersion();

        initDeviceInfo(context);
        buildBaseQuery(context);
    }

	private void initDeviceInfo(Context context) {
		osVersion= android.os.Build.VERSION.RELEASE;
		devName = android.os.Build.MODEL;
		vendor= android.os.Build.MANUFACTURER;
	}

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getCookie() {
        return this.cookie;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCarrier(String carrier){
        this.carrier = carrier;
    }

    private void buildBaseQuery(Context context){

        // AppID, DevName and Vendor are skipped when blank, while SDK and OsVer are always
        // written, even as "null".
        if(!AdUtils.isBlank(appId)){
            queryBuffer.append("AppID").append('=').append(appId);
            queryBuffer.append('&');
        }

        queryBuffer.append("SDK").append('=').append(sdkVersion);
        queryBuffer.append('&');
        if(!AdUtils.isBlank(devName)){
            queryBuffer.append("DevName").append('=').append(devName);
            queryBuffer.append('&');
        }
        if(!AdUtils.isBlank(vendor)){
            queryBuffer.append("Vendor").append('=').append(vendor);
            queryBuffer.append('&');
        }
        queryBuffer.append("OsName").append('=').append("Android");
        queryBuffer.append('&');
        queryBuffer.append("OsVer").append('=').append(osVersion);
        queryBuffer.append('&');
        // Called from the constructor, so the override runs before the subclass's own constructor
        // body and field initializers.
        appendSdkParams(context, queryBuffer);
    }

    abstract protected void appendSdkParams(Context context, StringBuffer queryBuffer);

	@Override
	public RequestBuilder buildRequest(Context context) {
        // A copy, so repeated builds do not pile fields onto the shared prefix.
        StringBuffer qbuff = new StringBuffer(queryBuffer.toString());

        AppStatusResponse app = AdManager.getInstance().getAppStatusResponse();
        // Without a stored app status the mode defaults to C and no category is sent.
        if(app==null){
            qbuff.append("MODE").append('=').append(AppStatus.C.toString());
            qbuff.append('&');
        }else{
            qbuff.append("MODE").append('=').append(app.getStatus());
            qbuff.append('&');
            qbuff.append("AppCategoryID").append('=').append(app.getCategoryId());
            qbuff.append('&');
        }

        if(!AdUtils.isBlank(this.carrier)){
            qbuff.append("Carrier").append('=').append(this.carrier);
            qbuff.append('&');
        }

        if(!AdUtils.isBlank(userId)){
            qbuff.append("UserId").append('=').append(userId);
            qbuff.append('&');
        }

        try{
            // Any exception in this block, such as a missing network-state permission or no active
            // network, leaves Network empty. Type names map as: MOBILE in any case, after
            // trimming, to WCDMA, an empty name to WCDMA, and every other name, for example WIFI
            // or ETHERNET, to WIFI.
            ConnectivityManager conn = (ConnectivityManager)context.getSystemService
                    (Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            String netType = netInfo.getTypeName();
            if(TextUtils.isEmpty(netType)){
                netType = NetworkType.WCDMA.name();
            }else{
                String tmp = netType.trim();
                if(tmp.equalsIgnoreCase("MOBILE")){
                    netType = NetworkType.WCDMA.name();
                }else{
                    netType = NetworkType.WIFI.name();
                }
            }
            qbuff.append("Network").append('=').append(netType);
        }catch(Exception e){
            TadLog.logVerbose("!E0064: Missing Permission:"+e.getLocalizedMessage());
            TadLog.logError("!E0064: Missing Permission:", e);
            qbuff.append("Network").append('=').append("");    // 속성값만 비워서 보낸다.
        }




        // Closes the Network field in both branches.
        qbuff.append('&');
        if(!AdUtils.isBlank(getCookie())) {
            qbuff.append("Cookie").append('=').append(getCookie());
            qbuff.append('&');
        }

        if(!AdUtils.isBlank(getResourceId())){

            qbuff.append("ResourceId").append('=').append(getResourceId());
            qbuff.append('&');

        }
        // Subclass fields come last, after all common fields; queryString stays null until the
        // first build.
        appendExtraParams(qbuff);
        queryString = qbuff.toString();
        return this;

	}

	abstract protected void appendExtraParams(StringBuffer buff);

    @Override
    public String getQueryString(){
        return queryString;
    }

}
