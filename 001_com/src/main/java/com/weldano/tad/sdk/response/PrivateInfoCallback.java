package com.weldano.tad.sdk.response;

/** When the user answered the terms. */
public interface PrivateInfoCallback {
    long getStoredTimeMillis();
}
