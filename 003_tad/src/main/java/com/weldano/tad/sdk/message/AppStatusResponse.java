/*
 * Holds the fields of a parsed app status answer; subclasses fill them in parseBody, and
 * parseMessage checks its inputs before delegating. Until parsing succeeds the status is E and the
 * category id empty, so AppStatus.isApproved reports false for an unparsed instance.
 */
package com.weldano.tad.sdk.message;

import android.text.TextUtils;

import com.weldano.tad.sdk.exception.AdException;

abstract public class AppStatusResponse {

	private AppStatus status;
	private String categoryId;
	private String bannerResourceId;
	private String fullResourceId;
	private String modePrivate;

    /**
     * One field per line; a null field prints as "null".
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("applicationStatus").append('=').append(status).append('\n');
        buff.append("applicationCategoryId").append('=').append(categoryId).append('\n');
        buff.append("resourceIdForBanner").append('=').append(bannerResourceId).append('\n');
        buff.append("resourceIdForFullPageBanner").append('=').append(fullResourceId).append('\n');
        buff.append("modePrivate").append('=').append(modePrivate);
        return buff.toString();
    }

	/** The policy code: field 5 of the answer. */
	public String getPolicyCode() {
		return getModePrivate();
	}

	public String getModePrivate() {
		return modePrivate;
	}


	public void setModePrivate(String modePrivate) {
		this.modePrivate = modePrivate;
	}

	public String getBannerResourceId() {
		return bannerResourceId;
	}


	public void setBannerResourceId(String bannerResourceId) {
		this.bannerResourceId = bannerResourceId;
	}



	public String getFullResourceId() {
		return fullResourceId;
	}


	public void setFullResourceId(String fullResourceId) {
		this.fullResourceId = fullResourceId;
	}


	public AppStatusResponse(){
		super();
		setStatus(AppStatus.E);
		setCategoryId("");
	}
	public final static void parseMessage(AppStatusResponse ctx, String msg) {
		try {
			// A null target or an empty or null message is refused before parseBody runs.
			if(ctx==null || TextUtils.isEmpty(msg)){
				AdException ise =
	                    new AdException("!ctx == null || msg== null || msg.length()<1");
				throw ise;
			}
			ctx.parseBody(msg);
		} catch (Throwable t) {
			// The throw keyword only satisfies the compiler; the helper throws t itself, so a
			// checked AdException reaches the caller unchanged and undeclared.
			throw rethrowUnchecked(t);
		}
	}
	
	
	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	abstract void parseBody(String body) throws AdException;
	
	public void setStatus(AppStatus status) {
		this.status = status;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public AppStatus getStatus() {
		return status;
	}

	public void setCategoryId(String appCategoryId) {
		this.categoryId = appCategoryId;
	}

	// passes any throwable on unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
