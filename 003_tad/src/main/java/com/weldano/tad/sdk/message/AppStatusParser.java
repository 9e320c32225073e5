/*
 * Parses a comma-separated status answer into AppStatusResponse fields, in the order status,
 * category id, banner resource id, full-page resource id and private mode. Missing or blank fields
 * fall back to defaults, P for the status and an empty string for the rest, each with an info log,
 * and any error during the pass becomes an AdException.
 */
package com.weldano.tad.sdk.message;

import com.weldano.tad.sdk.AdUtils;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.AdException;

public class AppStatusParser extends AppStatusResponse {


    @Override
    public void parseBody(String body) throws AdException {

        // String.split drops trailing empty fields, so "C,12,,," yields two elements and the last
        // three fields take the missing-field branches; a body of only commas yields none and the
        // status becomes P.
        String[] arr = body.split(",");

        try {

            if (arr.length > 0) {
                String code = arr[0];
                if (AdUtils.isBlank(code)) {
                    setStatus(AppStatus.P);
                } else {
                    String stc = code.trim();

                    try {
                        // valueOf needs the exact enum name after trimming, so "c" or "X" fails
                        // and the status falls back to P.
                        AppStatus appStatus = AppStatus.valueOf(stc);
                        setStatus(appStatus);
                    } catch (Throwable e) {
                        TadLog.logError("!E0192:status code(P)", e);
                        setStatus(AppStatus.P);
                        TadLog.logInfo(
                                "!E0088: there is no any application status response code in message:"
                                        + stc);
                    }

                }

            } else {
                setStatus(AppStatus.P);
                TadLog.logInfo(
                        "!E0088: there is no any application status response code in message(P):"
                                + body);
            }


            // Example: "C, 12 ,b1" gives status C, category "12", banner resource id "b1", and an
            // empty full resource id and private mode.
            if (arr.length > 1) {
                String code = arr[1];
                if (AdUtils.isBlank(code)) {
                    setCategoryId("");
                    TadLog.logInfo("!E0089: there is no app category id:" + code);
                } else {
                    code = code.trim();
                    setCategoryId(code);
                }
            } else {
                TadLog.logInfo("!E0089: there is no app category id:" + body);
                setCategoryId("");
            }

            if (arr.length > 2) {
                String code = arr[2];
                if (AdUtils.isBlank(code)) {
                    TadLog.logInfo("!E0090: there is no banner resource id:" + code);
                    setBannerResourceId("");
                } else {
                    code = code.trim();
                    setBannerResourceId(code);
                }
            } else {
                TadLog.logInfo("!E0090: there is no banner resource id");
                setBannerResourceId("");
            }

            if (arr.length > 3) {
                String code = arr[3];
                if (AdUtils.isBlank(code)) {
                    setFullResourceId("");
                    TadLog.logInfo("!E0091: there is no full resource id:" + code);
                } else {
                    code = code.trim();
                    setFullResourceId(code);
                }
            } else {
                TadLog.logInfo("!E0091: there is no full resource id");
                setFullResourceId("");
            }

            if (arr.length > 4){
                String prop= arr[4];
                if(AdUtils.isBlank(prop)){
                    setModePrivate("");
                    TadLog.logInfo("!E0144: there is the IsPrivate:"+prop);
                
                }else{
                    setModePrivate(prop.trim());
                }

            }else{
                TadLog.logInfo("!E0144: there is the IsPrivate.");
                setModePrivate("");
            }


        } catch (Throwable e) {
            // Any failure while reading the fields is wrapped with the original as cause, so
            // callers see a single error code.
            AdException ise =
                    new AdException("!E0092: invalid response message", e);
            throw ise;
        }
    }
}
