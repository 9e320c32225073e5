package com.weldano.tad.sdk.response;

/** The stored policy record. */
public class PolicyInfoImpl extends PolicyInfo {
}
