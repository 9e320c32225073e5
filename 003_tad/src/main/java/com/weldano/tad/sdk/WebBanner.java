/*
 * An AdContent item of the Web action type holding a URL, a popup flag, and separate heights for
 * landscape and portrait. Its toString prints these values between WebBanner tags.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

public class WebBanner extends AdContent {
    boolean popup;
    /**
     * Both heights stay 0 until set, and this class applies no unit or range to them.
     */
    int landscapeHeight;
    int portraitHeight;
    String url;

    public WebBanner() {
        super(ActionType.Web);
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isPopup() {
        return this.popup;
    }

    public int getLandscapeHeight() {
        return this.landscapeHeight;
    }

    public int getPortraitHeight() {
        return this.portraitHeight;
    }

    public void setUrl(String paramString) {
        this.url = paramString;
    }

    public void setPopup(boolean paramBoolean) {
        this.popup = paramBoolean;
    }

    public void setLandscapeHeight(int paramInt) {
        this.landscapeHeight = paramInt;
    }

    public void setPortraitHeight(int paramInt) {
        this.portraitHeight = paramInt;
    }

    /**
     * An unset URL prints as "null" and unset heights print as 0.
     */
    public String toString() {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("<WebBanner>").append('\n');
        localStringBuffer.append("getAdType:").append(getAdType()).append('\n');
        localStringBuffer.append("url:").append(this.url).append('\n');
        localStringBuffer.append("isPopup:").append(this.popup).append('\n');
        localStringBuffer.append("heighOfLandscape:").append(this.landscapeHeight).append('\n');
        localStringBuffer.append("heighOfPortait:").append(this.portraitHeight).append('\n');
        localStringBuffer.append("</WebBanner>").append('\n');
        return localStringBuffer.toString();
    }
}
