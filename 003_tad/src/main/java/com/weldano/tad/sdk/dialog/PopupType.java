package com.weldano.tad.sdk.dialog;

/** Who asked for the terms popup. */
public enum PopupType {
	DialogAPICalled, AuthenthicationRequested, TIdentityClicked
}
