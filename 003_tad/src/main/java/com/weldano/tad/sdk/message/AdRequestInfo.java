/*
 * Supplies the values AdRequest.applyInfo copies into an ad request.
 */
package com.weldano.tad.sdk.message;

import android.content.Context;

import com.weldano.tad.sdk.AdPosition;

public interface AdRequestInfo {
    public String getResourceId();

    public String getCookie(Context context);

    public AdPosition getAdPosition();

    public String getUserId();

    public String getCarrier();
}
