/*
 * Base type for ad network requests. Each step returns the request, so calls chain as prepare,
 * execute, parse. getNetworkState lets callers check connectivity before sending.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.response.RequestBuilder;

/**
 * 광고네크워크로 요청을 처리
 */
public abstract class AdRequest {
	/**
	 * 광고 요청을 처리하기에 네트워크가 연결되있는지 체크합니다.
	 * 
	 */
	public static NetworkInfo.State getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns CONNECTED as soon as any network reports CONNECTED. If the query throws, for
		// example without the network-state permission, it logs and returns UNKNOWN. A null
		// manager, or no connected network, gives DISCONNECTED.
		if (null != manager) {
			try {
				NetworkInfo[] infos = manager.getAllNetworkInfo();
				if (null != infos) {
					for(int i=0; i < infos.length; i++) {
						NetworkInfo info = infos[i];						
						if (info.getState() == NetworkInfo.State.CONNECTED) {
							return NetworkInfo.State.CONNECTED;
						}
					}
				}
			}
			catch(Throwable t) {
				Logger.warn("!E0045: Missing Permission : " + t.getLocalizedMessage());
				Logger.error("!E0045: ", t);
				// android.permission.ACCESS_NETWORK_STATE 권한 체크
				return NetworkInfo.State.UNKNOWN;
			}
		}

		return NetworkInfo.State.DISCONNECTED;
	}

	public abstract AdRequest prepare(Context context, String baseUrl, RequestBuilder msgbuilder) throws AdException;

	public abstract AdRequest execute(boolean reTrying) throws AdException;

	public abstract AdRequest parse();

	public abstract AdRequest cancel();

}
