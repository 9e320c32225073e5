/*
 * Common controls for ad sensors: sampling delay, mode, and start and stop state.
 */
package com.weldano.tad.sdk.webview.sensor;

public interface AdSensorListener {

	public void setDelay( int delayMsec);
	
	public void setSensorType(int type);
	
	public boolean isStart();
	
	public boolean start();
	
	public void stop();

}
