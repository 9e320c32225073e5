package com.weldano.tad.sdk.activity;

/** The popup's sensor values to its page (SensorJsBridge, under the popup's field name). */
class PopupSensorCallback extends SensorJsBridge {

	PopupSensorCallback(PopupWebviewActivity activity) {
		super(activity);
	}
}
