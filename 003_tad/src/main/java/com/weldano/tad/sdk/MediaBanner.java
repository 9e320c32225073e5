/*
 * An AdContent item of the Media action type carrying one media URL.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

public class MediaBanner extends AdContent {
    String mediaUrl;

    public MediaBanner() {
        super(ActionType.Media);
    }

    public void setMediaUrl(String paramString) {
        this.mediaUrl = paramString;
    }

    public String getMediaUrl() {
        return this.mediaUrl;
    }

}
