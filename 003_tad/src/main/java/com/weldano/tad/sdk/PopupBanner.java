/*
 * A banner of the Popup type holding a primary and a secondary text. fetch() loads nothing and
 * only logs; close2() logs and clears the primary text.
 */
package com.weldano.tad.sdk;

import android.content.Context;

public class PopupBanner extends Banner {
    private String primaryText;
    private String secondaryText;

    public PopupBanner() {
        super(BannerType.Popup);
    }

    public void setPrimaryText(String paramString) {
        this.primaryText = paramString;
    }

    public String getPrimaryText() {
        return this.primaryText;
    }

    public void setSecondaryText(String paramString) {
        this.secondaryText = paramString;
    }

    public String getSecondaryText() {
        return this.secondaryText;
    }

    /**
     * secondaryText is left as is, so it survives close2().
     */
    @Override
    public void close2() {
        TadLog.logInfo("close() from popup");
        setPrimaryText(null);
    }

    @Override
    public void fetch(Context paramContext) {
        TadLog.logInfo("fetch from popup");
    }
}
