package com.weldano.tad.sdk.view.webview;

/** The page's bridge calls, queued to the UI thread by ordinal. */
public enum BridgeAction {
	SetDelayAccelerometerSensor, SetDelayOrientationSensor, SetDelayMagneticSensor, SetDelayGpsSensor,
	SetTypeAccelerometerSensor, SetTypeOrientationSensor, SetTypeMagneticSensor, SetTypeGpsSensor,
	TurnOnAccelerometerSensor, TurnOnOrientationSensor, TurnOnMagneticSensor, TurnOnGpsSensor,
	CloseMe, OpenFullBrowser
}
