package com.garridor.sdk;

/** Told on the UI thread whether SWA_AdView received its ads. */
public interface SWA_Listener {

	void SWA_onReceiveAd();

	void SWA_onFailedToReceiveAd(boolean fatal);
}
