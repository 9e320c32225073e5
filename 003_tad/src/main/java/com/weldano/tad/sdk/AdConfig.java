package com.weldano.tad.sdk;

/** Per-process state of the SDK start: prerequisites, properties and the terms popup. */
public class AdConfig {
	private boolean prerequisiteChecked;
	boolean propertiesInitialized;
	boolean popupRequired;
	private boolean termsChanged;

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

	public boolean isServiceOn() {
		return isEnabled();
	}

	public boolean isAdAllowed() {
		return isValid();
	}

	/** The terms popup is to be shown. */
	public boolean isTermsInitialized() {
		return popupRequired;
	}

	public boolean isTermsChanged() {
		return termsChanged;
	}

	void setTermsChanged(boolean termsChanged) {
		this.termsChanged = termsChanged;
	}
}
