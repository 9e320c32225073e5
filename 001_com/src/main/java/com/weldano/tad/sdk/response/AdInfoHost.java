package com.weldano.tad.sdk.response;

/** The app id and SDK version of the session. */
public interface AdInfoHost {
    String getAdId();

    String getDeviceId();
}
