package com.weldano.tad;

/** AdController's name for the dialog kinds (the same constants as DialogType). */
enum AdDialogKind {
	PrivacyPolicy
}
