/*
 * Popup kinds mapped from integer codes 0 to 3; fromInt simply delegates to fromIndex.
 */
package com.weldano.tad.sdk.activity;

public enum PopupType {
    WebPopup, FullPageBanner, ImagePopup, PrivacyPolicyDialog;

    public static PopupType fromInt(final int code) {
        return fromIndex(code);
    }

    /**
     * Codes follow declaration order, so fromIndex(2) is ImagePopup; any other code, such as 4 or
     * -1, throws a RuntimeException.
     */
    public static PopupType fromIndex(final int code) {
        switch (code) {
            case 0:
                return WebPopup;
            case 1:
                return FullPageBanner;
            case 2:
                return ImagePopup;
            case 3:
                return PrivacyPolicyDialog;
        }
        throw new RuntimeException("!E0180:not supported");
    }
}
