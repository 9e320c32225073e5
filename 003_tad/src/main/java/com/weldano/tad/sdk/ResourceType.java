package com.weldano.tad.sdk;

/** Where a banner view's content comes from. */
public enum ResourceType {
	House, Remote, Local
}
