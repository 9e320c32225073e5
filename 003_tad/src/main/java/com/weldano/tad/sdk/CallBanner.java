/*
 * An AdContent item of the Call action type that carries a phone number. Its toString prints the
 * type and the number between CallBanner tags.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.ActionType;

public class CallBanner extends AdContent {
    String phoneNumber;

    public CallBanner() {
        super(ActionType.Call);
    }

    public void setPhoneNumber(String paramString) {
        this.phoneNumber = paramString;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * A null phone number prints as "null".
     */
    public String toString() {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("<CallBanner>").append('\n');
        localStringBuffer.append("getAdType:").append(getAdType()).append('\n');
        localStringBuffer.append("phoneNumber:").append(this.phoneNumber).append('\n');
        localStringBuffer.append("</CallBanner>").append('\n');
        return localStringBuffer.toString();
    }
}
