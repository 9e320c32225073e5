package com.weldano.tad.sdk;

/** Indexes of the manifest values BitmapUtils.readMetaData returns: the app id and the debug flag. */
enum DeviceInfoKey {
	AdId, IsDebug
}
