package com.weldano.tad.sdk.activity;

/** Whether the full-page banner was shown; handed back as the result intent's action. */
public enum BannerState {
	BannerNotShowed, BannerShowed
}
