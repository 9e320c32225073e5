/*
 * Lets the caller fetch the ad response text itself. sendMessage(callback) stores the string the
 * callback returns, parseMessage turns it into a banner set, and getResult returns that set. The
 * URL step and the timed send step do nothing.
 */
package com.weldano.tad.sdk.connection;

import android.content.Context;

import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.exception.ProcedureIOException;
import com.weldano.tad.sdk.protocol.ParserAdResponse;

/**
 * Ad 서버 접속 및 결과 수신 처리
 * 콘텐츠 개발자가 직접 연동 시에 사용.
 * 
 * 
 */
public class AdConnectionForContentsDeveloper extends AdConnection {
	
	private String mResponse;
	private AdBean.AdBannerSet mInAppAdResponse;
	
	@Override public void setCookie(String c) { }
	@Override public void setPosition(int pos) { }
	@Override public int getPosition() { return 0; }
	@Override public void setPosition(AdBean.AdPosition pos) { }
	@Override public void setResourceId(String id) { }
	
	@Override public AdConnectionForContentsDeveloper makeRequestUrl(Context context, String url) { return this; }
	
	@Override public AdConnectionForContentsDeveloper sendMessage(MessagingProcedure callback) throws ProcedureIOException {
		// Whatever the callback returns, null included, replaces the stored text, and the next
		// parseMessage reads it.
		mResponse = callback.sendMessage();
		return this;
	}
	
	@Override public AdConnectionForContentsDeveloper sendMessage(int timeout, int retryCount) throws ProcedureIOException { return this; }
	
	@Override public AdConnectionForContentsDeveloper parseMessage() throws ProcedureIOException {
		// With no text, the previous result is kept. The text is never cleared, so each call
		// parses it again into a fresh set.
		if (mResponse == null)
			return this;
		final AdBean.AdBannerSet response = new AdBean.AdBannerSet();
		ParserAdResponse.getInstance().parse(mResponse, response);
		mInAppAdResponse = response;
		return this;
	}
	
	@Override public AdBean.AdBannerSet getResult() { return mInAppAdResponse; }

	@Override public Connection stop() { return this; }
	
}
