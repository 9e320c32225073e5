package com.weldano.tad.sdk.activity;

/** Whether the privacy dialog was shown; handed back as the result intent's action. */
public enum Permission {
	DialogNotShowed, DialogShowed
}
