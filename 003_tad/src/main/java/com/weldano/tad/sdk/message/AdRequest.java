/*
 * Builds the query string for an ad request on top of BaseRequest: during base construction it
 * adds a Tstore flag, and at build time it adds the ad position and screen size. applyInfo must
 * run before buildRequest, because it supplies the resource id, cookie, carrier, user id and the
 * position that appendExtraParams reads.
 */
package com.weldano.tad.sdk.message;

import com.weldano.tad.sdk.AdBannerManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AdPosition;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TermsState;

import java.util.List;

public class AdRequest extends BaseRequest{


    AdPosition adPosition;
    Context context;

    public AdRequest(Context context) {
        super(context);
    }

    @Override
    protected void appendSdkParams(Context context, StringBuffer queryBuffer) {

        List<ResolveInfo> infos = null;

        // Y is sent when at least one activity handles a VIEW intent for the tstore: scheme, N
        // otherwise.
        infos = context.getPackageManager().queryIntentActivities(
                new Intent("android.intent.action.VIEW",
                        Uri.parse("tstore://")), 0);

        if (infos != null && infos.size() > 0) {
            queryBuffer.append("Tstore").append('=').append("Y");
            queryBuffer.append('&');
        }else{
            queryBuffer.append("Tstore").append('=').append("N");
            queryBuffer.append('&');
        }

        // Kept for appendExtraParams; this runs from the base constructor, and the field has no
        // initializer, so the value survives the rest of construction.
        this.context= context;
    }

    @Override
    protected void appendExtraParams(StringBuffer buff) {

        buff.append("AdPos").append('=').append(adPosition.name());
        buff.append('&');

        DisplayMetrics metrics =context.getResources().getDisplayMetrics();

        // h carries the width in pixels and v the height; v comes last, so the query ends without
        // a trailing '&'.
        buff.append("h").append('=').append(metrics.widthPixels);
        buff.append('&');
        buff.append("v").append('=').append(metrics.heightPixels);

    }

	public void applyInfo(Context context, AdRequestInfo info) {

        setResourceId(info.getResourceId());
        setCookie(info.getCookie(context));
        setCarrier(info.getCarrier());

        TermsState mode = AdManager.getInstance().getTermsState();

        TadLog.logInfo("$" + "Querying mode:" + mode);

        // A null terms state leaves the user id unchanged; only the two listed states send it.
        if(mode!=null){
            switch(mode){
                case InquryToWitdrawTerms:
                case AgreeingOnTerms:
                    setUserId(info.getUserId());
                    break;

                default:
                    setUserId(null);
                    break;
            }
        }


        this.adPosition = info.getAdPosition();

	}


	public void setRequestInfo(Context context, AdBannerManager info) {
		// AdBannerManager is passed on as an AdRequestInfo.
		applyInfo(context, info);
	}
}
