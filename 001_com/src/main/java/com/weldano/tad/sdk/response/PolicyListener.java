package com.weldano.tad.sdk.response;

import com.weldano.tad.sdk.TermsState;

/** The user's terms state and the policy code (003's InappInfo). */
public interface PolicyListener {
    TermsState getPolicyState();

    String getPolicyCode();
}
