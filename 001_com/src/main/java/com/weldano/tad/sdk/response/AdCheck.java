package com.weldano.tad.sdk.response;

import com.weldano.tad.sdk.SdkContext;

/**
 * The app's status from the app-info answer (first field), sent as MODE: P processing, R waiting,
 * C approved, E error. Ads are requested only while R or C.
 */
public enum AdCheck {
    P, R, C, E;

    public static boolean check(ResponseMessage info) {
        return info != null && isApproved(info.getAdCheck());
    }

    public static boolean isValid(Object info) {
        if (info instanceof ResponseMessage) {
            return check((ResponseMessage) info);
        }
        if (info instanceof SdkContext) {
            return check(((SdkContext) info).getInfo());
        }
        return info != null;
    }

    private static boolean isApproved(AdCheck mode) {
        return R.equals(mode) || C.equals(mode);
    }
}
