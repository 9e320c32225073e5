/*
 * An AdContent item of the Image action type holding separate URLs and heights for landscape and
 * portrait. Only setters are defined here; the URL fields are package-visible.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

public class ImageResource extends AdContent {
    String landscapeUrl;
    String portraitUrl;
    private int landscapeHeight;
    private int portraitHeight;

    public ImageResource() {
        super(ActionType.Image);
    }

    public void setLandscapeUrl(String paramString) {
        this.landscapeUrl = paramString;
    }

    public void setLandscapeHeight(int paramInt) {
        this.landscapeHeight = paramInt;
    }

    public void setPortraitHeight(int paramInt) {
        this.portraitHeight = paramInt;
    }

    public void setPortraitUrl(String paramString) {
        this.portraitUrl = paramString;
    }
}
