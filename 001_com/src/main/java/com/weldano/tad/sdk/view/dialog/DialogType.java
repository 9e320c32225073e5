package com.weldano.tad.sdk.view.dialog;

/** The look of an AlertController dialog (003's DialogStyle). */
public enum DialogType {
	Alert, TermsAggreement
}
