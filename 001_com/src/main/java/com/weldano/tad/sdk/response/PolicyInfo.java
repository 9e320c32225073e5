package com.weldano.tad.sdk.response;

import com.weldano.tad.sdk.message.PolicyResponse;
import com.weldano.tad.sdk.message.PolicyStatus;
import com.weldano.tad.sdk.message.PolicyXmlParser;

/**
 * The policy server's answer (003's PolicyResponse/PolicyXmlParser under the 2.31 names), plus the
 * policy code the app-info answer carries.
 */
public abstract class PolicyInfo extends PolicyXmlParser {
    private String code;

    public static void parse(PrivateInfo info, String message) {
        PolicyResponse.parseMessage(info, message);
    }

    public String getUrl() {
        return getPolicyUrl();
    }

    public void setUrl(String url) {
        setPolicyUrl(url);
    }

    public String getPrivacyUrl() {
        return getPolicyUrl();
    }

    public PolicyStatus getState() {
        return getStatus();
    }

    public void setState(PolicyStatus state) {
        setStatus(state);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
