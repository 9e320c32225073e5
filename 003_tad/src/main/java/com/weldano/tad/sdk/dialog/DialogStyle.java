package com.weldano.tad.sdk.dialog;

/** The look of an AlertController dialog. */
public enum DialogStyle {
	Alert, TermsAggreement
}
