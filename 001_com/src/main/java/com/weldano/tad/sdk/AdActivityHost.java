package com.weldano.tad.sdk;

/** Marks the SDK's activity delegates that host ad work. */
public interface AdActivityHost {
}
