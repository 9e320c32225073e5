/*
 * Parses a comma-separated response into the fields of ResponseMessage by position: status,
 * category id, banner resource id, full resource id and IsPrivate. Each field is trimmed. A
 * missing or blank field gets a default and a warning: the status defaults to AdCheck.P and the
 * others to an empty string. Any failure inside the try is rethrown as ResponseException.
 */
package com.weldano.tad.sdk.response;

import com.weldano.tad.sdk.BitmapUtils;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.exception.ResponseException;

public class CommaResponseMessage extends ResponseMessage {
    public CommaResponseMessage() {

    }

    /**
     * Sets status and category directly; a later successful parse overwrites both.
     */
    public CommaResponseMessage(AdCheck status, String categoryId) {
        super(status, categoryId);
    }

    @Override
    public void parse(String msg) throws ResponseException {
        // split drops trailing empty strings, so "P,42,," yields two tokens and the last three
        // fields take their missing-field defaults. A message of only commas such as ",,," yields
        // no tokens and takes the else branch below. split runs outside the try, so a null msg is
        // not wrapped in ResponseException.
        final String[] tokens = msg.split(",");
        try {
            if (tokens.length > 0) {
                String s = tokens[0];
                if (BitmapUtils.isBlank(s)) {
                    setStatus(AdCheck.P);
                } else {
                    s = s.trim();
                    try {
                        // valueOf matches constant names exactly and case-sensitively after the
                        // trim, so " P " gives P. A name with no matching constant throws and
                        // falls back to P.
                        setStatus(AdCheck.valueOf(s));
                    } catch (Throwable e) {
                        Logger.error("!E0192:status code(P)", e);
                        setStatus(AdCheck.P);
                        Logger.warn(
                                "!E0088: there is no any application status response code in message:"
                                        + s);
                    }
                }
            } else {
                setStatus(AdCheck.P);
                Logger.warn(
                        "!E0088: there is no any application status response code in message(P):"
                                + msg);
            }

            // Tokens after the fifth are ignored.
            if (tokens.length > 1) {
                final String s = tokens[1];
                if (BitmapUtils.isBlank(s)) {
                    setCategoryId("");
                    Logger.warn(
                            "!E0089: there is no app category id:"
                                    + s);
                } else {
                    setCategoryId(s.trim());
                }
            } else {
                Logger.warn(
                        "!E0089: there is no app category id:"
                                + msg);
                setCategoryId("");

            }

            if (tokens.length > 2) {
                final String s = tokens[2];
                if (BitmapUtils.isBlank(s)) {
                    Logger.warn(
                            "!E0090: there is no banner resource id:" + s);
                    setBannerResourceId("");
                } else {
                    setBannerResourceId(s.trim());
                }
            } else {
                Logger.warn(
                        "!E0090: there is no banner resource id");
                setBannerResourceId("");

            }

            if (tokens.length > 3) {
                final String s = tokens[3];
                if (BitmapUtils.isBlank(s)) {
                    setFullResourceId("");
                    Logger.warn(
                            "!E0091: there is no full resource id:" + s);
                } else {
                    setFullResourceId(s.trim());
                }
            } else {
                Logger.warn("!E0091: there is no full resource id");
                setFullResourceId("");
            }
            if (tokens.length > 4) {
                final String s = tokens[4];
                if (BitmapUtils.isBlank(s)) {
                    setIsPrivate("");
                    Logger.warn(
                            "!E0144: there is the IsPrivate:" + s);
                } else {
                    setIsPrivate(s.trim());
                }
            } else {
                Logger.warn(
                        "!E0144: there is the IsPrivate.");
                setIsPrivate("");

            }

        } catch (Throwable t) {
            throw new ResponseException(
                    "!E0092: invalid response message", t);
        }
    }
}
