/*
 * Builds the query string for reporting the user's terms consent, separate from BaseRequest.
 * applyAdSource supplies app id, SDK version, carrier and user id, applyInappInfo supplies the
 * time, policy version and status fields, and buildRequest joins them into a string starting with
 * '?'. The consent fields are written only when a status was set and a user id is present.
 */
package com.weldano.tad.sdk.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.AdUtils;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TermsState;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class InappRequest implements RequestBuilder{


    String queryString;


    private String userId;
    private String policyVer;

    private String procTime;
    private String statusParams;
    private String carrier;
    private String sdkVersion;
    String appId;

    public void applyInappInfo(InappInfo info) {

        // Null info or a null terms state leaves every field as it was.
        if(info == null || info.getTermsState() == null) return;

        Calendar cal =Calendar.getInstance();

        TermsState mode = info.getTermsState();

        TadLog.logInfo("[pa-25]"+"SdkContext.InappInfoStmt.mode:"+mode);

        // The three listed states take the time from info; None and NoneNoWriting return before
        // any field is set; DisagreeTerms, and any state not listed, keeps the current time.
        switch(mode){
            case InquryToWitdrawTerms:
            case AgreeingOnTerms:
            case TheOpening:
                cal.setTimeInMillis(info.getTimeInMillis());
                break;
            case NoneNoWriting:
            case None:

                TadLog.logInfo("[pa-24]"+"SdkContext.InappInfoStmt.mode:"+mode);

                return;
        }


        // The pattern yields 14 digits, year down to seconds, in the device's time zone.
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());
        procTime = date;


        policyVer = info.getPolicyVer();

        // TheOpening sets no status, so its request carries no consent fields unless an earlier
        // call set them; DisagreeTerms, for example, gives "status=N&mode=I".
        switch(mode){
            case TheOpening:
                break;
            case InquryToWitdrawTerms:
                statusParams ="status=Y"+"&mode=C";
                break;
            case AgreeingOnTerms:
                statusParams ="status=Y"+"&mode=I";
                break;
            case DisagreeTerms:
                statusParams ="status=N"+"&mode=I";
                break;
            case None:
                break;
            case NoneNoWriting:
                break;
        }



    }

    public void applyAdSource(AdSource source) {
        if(source==null) return;

        this.appId = source.getAppId();
        this.sdkVersion = source.getSdkVersion();
        this.carrier = source.getCarrier();
        this.userId = source.getUserId();

    }

    @Override
    public RequestBuilder buildRequest(Context context) {
        StringBuffer buff = new StringBuffer();
        buff.append('?');
        buff.append("appid").append('=').append(appId);
        buff.append('&');
        // h is the screen width and v the height; with a null context both are left out.
        if(context!=null) {

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            buff.append("h").append('=').append(metrics.widthPixels);
            buff.append('&');
            buff.append("v").append('=').append(metrics.heightPixels);
            buff.append('&');

            AdUtils.logDisplaySize(metrics.widthPixels, metrics.heightPixels);

        }

        buff.append("sdk_ver").append('=').append(sdkVersion);


        // When a status exists but the user id is blank, the string ends with the '&' after
        // sdk_ver or carrier.
        if(!TextUtils.isEmpty(statusParams)){
            buff.append('&');
            if(!AdUtils.isBlank(carrier)){
                buff.append("carrier").append('=').append(carrier).append('&');
            }
            if(!AdUtils.isBlank(userId)){
                buff.append("userId").append('=');


                String encodedStr = null;
                try {
                    encodedStr = URLEncoder.encode(this.userId,"utf-8");
                } catch (Throwable e) {
                    // An encoding failure sends an empty user id rather than dropping the field.
                    encodedStr = "";
                }

                buff.append(encodedStr).append('&');

                buff.append("policyVer").append('=').append(policyVer).append('&');
                buff.append("procTime").append('=').append(procTime).append('&');
                buff.append(statusParams);

            }
        }

        queryString = buff.toString();
        return this;
    }

    @Override
	public String getQueryString() {
        return queryString;
    }
}
