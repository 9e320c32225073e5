package com.weldano.tad.sdk;

/** Index of each manifest meta-data value in the array BitmapUtils.readMetaData returns. */
enum DeviceInfoKey {
	AdId, IsDebug
}
