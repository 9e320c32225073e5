package com.weldano.tad.sdk.net;

/** A stored answer a cached request reads. */
public interface StorageType {
	String getValue();
}
