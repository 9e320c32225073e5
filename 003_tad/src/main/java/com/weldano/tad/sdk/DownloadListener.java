package com.weldano.tad.sdk;

/** Told when a download has finished. */
public interface DownloadListener {
	void onComplete();
}
