package com.weldano.tad.sdk.net;

/** An ad answer built in the SDK itself, read as a stored answer. */
public interface ResponseXmlSource extends StorageType {
	String toXml();

	default String getValue() {
		return toXml();
	}
}
