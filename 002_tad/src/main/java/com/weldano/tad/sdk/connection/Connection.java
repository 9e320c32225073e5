/*
 * Base for server exchanges done in three steps: build the request, send it, parse the reply.
 * execute runs the steps in that order.
 */
package com.weldano.tad.sdk.connection;

import android.content.Context;

import com.weldano.tad.sdk.exception.ProcedureIOException;

/**
 * Ad 서버 접속 및 결과 수신 처리 추상 클래스
 * 
 * 
 */
public abstract class Connection {

	public abstract Connection makeRequestUrl(Context context, String url) throws ProcedureIOException;
	public abstract Connection sendMessage(int timeout, int retryCount) throws ProcedureIOException;
	public abstract Connection parseMessage() throws ProcedureIOException;
	
	public abstract Connection stop();
	
	public void execute(Context context, String url, int timeout, int retryCount) throws ProcedureIOException {
		// Each step is called on the value the previous step returned, so makeRequestUrl and
		// sendMessage must return a non-null Connection.
		makeRequestUrl(context, url).sendMessage(timeout, retryCount).parseMessage();
	}
	
}
