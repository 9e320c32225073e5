package com.weldano.tad.sdk.response;

import android.content.Context;

import com.weldano.tad.PrivacyConsentManager;
import com.weldano.tad.sdk.SdkContext;

import java.net.URLEncoder;

/** The private-info query "?appid=..&sdk_ver=..[&userId=..]" (003's message.PolicyRequest). */
public class ServerRequest implements RequestBuilder {
    private PrivacyConsentManager listener;
    private SdkContext context;
    private String result;

    public void setListener(PrivacyConsentManager listener, SdkContext context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void build(Context ctx) {
        SdkContext context = this.context != null ? this.context : SdkContext.newInstance(ctx, true);
        StringBuffer sb = new StringBuffer();
        sb.append('?');
        sb.append("appid").append('=').append(context.getAdId());
        sb.append('&');
        sb.append("sdk_ver").append('=').append(context.getDeviceId());
        String phone = context.getEncryptedPhone();
        if (phone != null) {
            try {
                sb.append('&').append("userId").append('=').append(URLEncoder.encode(phone, "utf-8"));
            } catch (Exception e) {
                sb.append('&').append("userId").append('=');
            }
        }
        result = sb.toString();
    }

    @Override
    public String getResult() {
        return result;
    }
}
