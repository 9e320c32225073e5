/*
 * Base class for the SDK's request objects, plus connectivity checks. Subclasses follow a prepare,
 * execute, parseResponse sequence, and each step returns the object itself so calls can be
 * chained. flush does nothing unless a subclass overrides it, as AdTracker does to send its queued
 * events. The static helpers ask ConnectivityManager about every network and report whether any of
 * them is connected.
 */
package com.weldano.tad.sdk.requests;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.message.RequestBuilder;

import java.io.IOException;

/**
 * <pre>
 * network 공통 util 
 * </pre>	
 */
public abstract class NetworkUtil {
	
	public abstract NetworkUtil prepare(final Context ctx, final String url, final RequestBuilder builder);

	public abstract NetworkUtil execute(final boolean forRetry) throws IOException;
	
	public NetworkUtil flush(final Context ctx) { return this; }
	
	public abstract NetworkUtil parseResponse();
	
	
	/**
	 * 연결된 네트워크가 하나라도 있으면 CONNECTED, 권한 오류 시 UNKNOWN
	 */
	public static final State getNetworkState(Context ctx) {
		ConnectivityManager conn = null;
		conn = (ConnectivityManager)ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		  
		try {
			if(conn != null) {
				// Any Throwable in this block, such as a SecurityException for a missing
				// network-state permission, is logged and reported as UNKNOWN.
				NetworkInfo[] infos = conn.getAllNetworkInfo();
				if(infos != null) {
					for(NetworkInfo info : infos) {
						if(State.CONNECTED.equals(info.getState())) {
							return State.CONNECTED;
						}
					}
					
					// One connected network is enough; an empty array gives DISCONNECTED.
					return State.DISCONNECTED;
				}
			}
		} catch(Throwable e) {
			TadLog.logVerbose( "!E0045: Missing Permission : " + e.getLocalizedMessage() );
			TadLog.logError( "!E0045: ", e );
			return State.UNKNOWN;
		}
		
		// Reached when the service lookup or getAllNetworkInfo returns null.
		return State.DISCONNECTED;
	}
	
	/**
	 * The state argument is not read. The result is true as soon as any network reports CONNECTED;
	 * otherwise it is false, including on errors and a null service.
	 */
	public static final boolean isNetworkConnected(Context ctx, int state) {
		ConnectivityManager conn = null;
		conn = (ConnectivityManager)ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		  
		try {
			if(conn != null) {
				NetworkInfo[] infos = conn.getAllNetworkInfo();
				
				if(infos != null) {
					for(NetworkInfo info : infos) {
						if(State.CONNECTED.equals(info.getState())) {
							return true;
						}
					}
				}
			}
		} catch(Throwable e) {
			TadLog.logVerbose( "!E0045: Missing Permission : " + e.getLocalizedMessage() );
			TadLog.logError( "!E0045: ", e );
		}
		
		return false;
	}

	/**
	 * Same result as isNetworkConnected; isConnected below is the same again.
	 */
	public static final boolean isNetworkAvailable(Context ctx, int state) {
		return isNetworkConnected(ctx, state);
	}

	public static final boolean isConnected(Context ctx, int state) {
		return isNetworkConnected(ctx, state);
	}
}
