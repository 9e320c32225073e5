/*
 * Holds the fields of a parsed server response, which subclasses fill in parse from a raw message
 * string. parseMessage is the entry point: it rejects a null target or an empty message with
 * ResponseException and otherwise hands the message to the target's parse.
 */
package com.weldano.tad.sdk.response;

import android.text.TextUtils;

import com.weldano.tad.sdk.exception.ResponseException;

public abstract class ResponseMessage {
    AdCheck status;
    String categoryId;
    String fullResourceId;
    String isPrivate;
    String bannerResourceId;

    /**
     * Defaults before parsing are status E and an empty category id; the resource ids and
     * IsPrivate stay null.
     */
    public ResponseMessage() {
        setStatus(AdCheck.E);
        setCategoryId("");
    }

    public ResponseMessage(AdCheck status, String categoryId) {
        setStatus(status);
        setCategoryId(categoryId);
    }

    public static final void parseMessage(final ResponseMessage ctx, final String msg) {
        if (ctx == null || TextUtils.isEmpty(msg)) {
            throw new ResponseException(
                    "!ctx == null || msg== null || msg.length()<1");
        } else {
            ctx.parse(msg);
        }
    }

    /**
     * Returns the IsPrivate value, not status; the AdCheck is read with getAdCheck.
     */
    public String getStatus() {
        return isPrivate;
    }

    public void setStatus(AdCheck status) {
        this.status = status;
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void parse(String msg) throws ResponseException;

    public String getBannerResourceId() {
        return bannerResourceId;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getFullResourceId() {
        return fullResourceId;
    }

    public void setBannerResourceId(String bannerResourceId) {
        this.bannerResourceId = bannerResourceId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setFullResourceId(String fullResourceId) {
        this.fullResourceId = fullResourceId;
    }

    public AdCheck getAdCheck() { return status; }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
