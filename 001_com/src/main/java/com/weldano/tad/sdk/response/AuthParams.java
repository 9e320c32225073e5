package com.weldano.tad.sdk.response;

import android.content.Context;
import android.util.DisplayMetrics;

import com.weldano.tad.PrivacyConsentManager;
import com.weldano.tad.sdk.SdkContext;

/** The app-info query "?appid=..&h=..&v=..&sdk_ver=.." (003's message.InappRequest). */
public class AuthParams implements RequestBuilder {
    private SdkContext context;
    private PrivacyConsentManager consentManager;
    private String result;

    public void setContext(SdkContext context) {
        this.context = context;
    }

    public void setConsentManager(PrivacyConsentManager consentManager) {
        this.consentManager = consentManager;
    }

    @Override
    public void build(Context ctx) {
        StringBuffer sb = new StringBuffer();
        sb.append('?');
        sb.append("appid").append('=').append(context.getAdId());
        sb.append('&');
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        sb.append("h").append('=').append(metrics.widthPixels);
        sb.append('&');
        sb.append("v").append('=').append(metrics.heightPixels);
        sb.append('&');
        sb.append("sdk_ver").append('=').append(context.getDeviceId());
        result = sb.toString();
    }

    @Override
    public String getResult() {
        return result;
    }
}
