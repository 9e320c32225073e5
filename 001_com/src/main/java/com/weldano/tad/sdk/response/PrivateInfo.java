package com.weldano.tad.sdk.response;

/** The parsed answer of privateinfo.do. */
public class PrivateInfo extends PolicyInfo {
}
