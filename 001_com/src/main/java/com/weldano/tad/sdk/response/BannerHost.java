package com.weldano.tad.sdk.response;

import com.weldano.tad.sdk.AdPosition;

/** The per-request values BannerParams.configure copies in (003's message.AdRequestInfo). */
public interface BannerHost {
    String getCookieValue();

    String getStoredCookie();

    String getEncryptedPhone();

    String getNetworkOperator();

    AdPosition getPosition();
}
