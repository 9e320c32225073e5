/*
 * Defines the ad request contract: setters describe the wanted ad, a send step fetches it, and
 * getResult returns the parsed banner set.
 */
package com.weldano.tad.sdk.connection;

import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.exception.ProcedureIOException;

/**
 * Ad 서버 접속 및 결과 수신 처리 추상 클래스
 * 
 * 
 */
public abstract class AdConnection extends Connection {

	protected AdConnection() { }
	
	public abstract void setCookie(String c);
	public abstract void setPosition(int pos);
	public abstract int getPosition();
	public abstract void setPosition(AdBean.AdPosition pos);
	public abstract void setResourceId(String id);
	/**
	 * By default the callback is not called and this is returned. Only a subclass that overrides
	 * this method runs the callback.
	 */
	public AdConnection sendMessage(MessagingProcedure callback) throws ProcedureIOException { return this; }
	public abstract AdBean.AdBannerSet getResult();
	public void setCount(int _cnt) { }
	
	public interface MessagingProcedure {
		public String sendMessage();
	}
	
}
