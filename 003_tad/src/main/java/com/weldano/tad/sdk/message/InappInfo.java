/*
 * Terms state, timestamp and policy version read by InappRequest.applyInappInfo.
 */
package com.weldano.tad.sdk.message;

import com.weldano.tad.sdk.TermsState;

public interface InappInfo {

    public TermsState getTermsState();

    public long getTimeInMillis();

    public String getPolicyVer();

}
