package com.weldano.tad.sdk.response;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.AdPosition;
import com.weldano.tad.sdk.TermsState;

import java.util.List;

/** The ad query: the common prefix + "Tstore=Y|N&" .. "AdPos=..&h=..&v=.." (003's message.AdRequest). */
public class BannerParams extends AbstractRequestBuilder {
    private Context context;
    private AdPosition position;

    public BannerParams(Context ctx, String appId, AdCheck mode, String appCategoryId, String sdkVer) {
        super(ctx, appId, mode, appCategoryId, sdkVer);
    }

    /** Copies the session's values; the user id only while the terms are agreed or a withdrawal is asked. */
    public void configure(BannerHost host, TermsState state) {
        setCarrier(host.getNetworkOperator());
        setCookie(host.getCookieValue());
        setResourceId(host.getStoredCookie());
        position = host.getPosition();
        if (state != null) {
            switch (state) {
            case InquryToWitdrawTerms:
            case AgreeingOnTerms:
                setUserId(host.getEncryptedPhone());
                break;
            default:
                setUserId(null);
                break;
            }
        }
    }

    @Override
    protected void appendParams(Context ctx, StringBuffer sb) {
        List<ResolveInfo> infos = ctx.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://")), 0);
        sb.append("Tstore").append('=').append(infos != null && infos.size() > 0 ? "Y" : "N");
        sb.append('&');
        this.context = ctx;
    }

    @Override
    protected void appendExtras(StringBuffer sb) {
        sb.append("AdPos").append('=').append(position == null ? AdPosition.DOWN.name() : position.name());
        sb.append('&');
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sb.append("h").append('=').append(metrics.widthPixels);
        sb.append('&');
        sb.append("v").append('=').append(metrics.heightPixels);
    }
}
