/*
 * Server status codes for the app; isApproved turns a parsed response into a flag: R and C
 * approve, while P, E and a null response do not.
 */
package com.weldano.tad.sdk.message;

import com.weldano.tad.sdk.TadLog;

public enum AppStatus {
	
	P, R, C, E;
	static boolean loggedOnce = true;
	
	public static boolean isApproved(AppStatusResponse response){
		String message =null;
		boolean approved = false;
		
		if(response==null) return approved;
		
		
		AppStatus status = response.getStatus();
		switch(status){
		case P:
			message = "!Info(P): Your App ID is being processed ";
			break;
		case R:
			approved = true;
			message = "!Info(R): Your App ID is waiting for approval";
			break;
		case C:
			approved = true;
			message = "!Info(C): Your App ID has approved";
			break;
		case E:
			message = "!Info(E:"+response.getCategoryId()+"): An error occurred";
			break;
		}
		// loggedOnce starts true and is cleared on the first call, so only one message is logged
		// per process.
		if(loggedOnce){
			TadLog.logVerbose(message);
			loggedOnce = false;
		}
		
		return approved;
	}
}
