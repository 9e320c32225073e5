/*
 * An AdContent item of the AppDl action type that also carries a download URL string.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

public class AppDownloadBanner extends AdContent {
    private String downloadUrl;

    public AppDownloadBanner() {
        super(ActionType.AppDl);
    }

    public void setDownloadUrl(String paramString) {
        this.downloadUrl = paramString;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }
}
