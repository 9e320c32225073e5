package com.weldano.tad;

/** The dialogs AdDialogManager can show. */
public enum DialogType {
	PrivacyPolicy
}
