package com.weldano.tad.sdk;

/** Per-process state of the SDK start: prerequisites, properties and the terms popup. */
public class AdConfig {
	private boolean prerequisiteChecked;
	boolean propertiesInitialized;
	boolean popupRequired;

	public boolean isPrerequisiteChecked() {
		return prerequisiteChecked;
	}

	public void markPrerequisiteChecked() {
		prerequisiteChecked = true;
	}

	public void markPropertiesInitialized() {
		propertiesInitialized = true;
	}

	/** The permissions were found. */
	public boolean isEnabled() {
		return prerequisiteChecked;
	}

	/** The app id was read from the manifest. */
	public boolean isValid() {
		return propertiesInitialized;
	}

	/** The terms popup is to be shown. */
	public boolean isTermsInitialized() {
		return popupRequired;
	}

	/** The terms are to be (re)decided: set by init from the stored terms, and when an agreer disagrees. */
	public boolean isTermsChanged() {
		return popupRequired;
	}

	void setTermsChanged(boolean termsChanged) {
		this.popupRequired = termsChanged;
	}
}
