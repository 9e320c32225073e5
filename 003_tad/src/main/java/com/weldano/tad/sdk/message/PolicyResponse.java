/*
 * Holds the result, version and policy URL of a policy answer; subclasses fill them in parseBody,
 * and parseMessage checks inputs and delegates, passing any exception on unchanged.
 */
package com.weldano.tad.sdk.message;

import android.text.TextUtils;

import com.weldano.tad.sdk.AdUtils;
import com.weldano.tad.sdk.exception.ResponseException;

abstract public class PolicyResponse {

    PolicyStatus status;
    String version;
    String policyUrl;
    public PolicyStatus getStatus() {
        return status;
    }
    public void setStatus(String bodyStr){

        // A blank result means NoRecentVersion; otherwise the text must be a plain integer, so "
        // 1" or "x" throws NumberFormatException before fromCode is reached.
        if(AdUtils.isBlank(bodyStr)){
            status = PolicyStatus.NoRecentVersion;
        }else {
            status = PolicyStatus.fromCode(Integer.parseInt(bodyStr));
        }
    }
    public void setStatus(PolicyStatus status) {
        this.status = status;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

	public final static void parseMessage(PolicyResponse ctx, String msg) {
        try {
            // A null target or an empty or null message is refused with E0145 before parseBody
            // runs.
            if(ctx==null || TextUtils.isEmpty(msg)){
                ResponseException ise =
                        new ResponseException("!E0145: not required message");
                throw ise;
            }
            ctx.parseBody(msg);
        } catch (Throwable t) {
            // The helper throws t itself; the throw keyword only satisfies the compiler, so a
            // checked ResponseException escapes undeclared.
            throw rethrowUnchecked(t);
        }
	}

    abstract void parseBody(String body)throws ResponseException ;

    public String toString(){
        StringBuffer buff = new StringBuffer();
        // Every field, the last included, ends with '&'.
        buff.append("result").append('=').append(getStatus()).append("&");
        buff.append("version").append('=').append(getVersion()).append("&");
        buff.append("policyUrl").append('=').append(getPolicyUrl()).append("&");
        return buff.toString();
    }

    // passes any throwable on unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
