/*
 * Shows a dialog of the given DialogType by building a controller on the activity and queuing the
 * type's ordinal through showDialogAsync; a null activity or type throws RuntimeException.
 */
package com.weldano.tad;

import android.app.Activity;

public class AdDialogManager {

	public static final int Tad_REQUEST_CODE = 84017921;

	/**
	 * Show the dialog with {@link DialogType}
	 */
	public void show(Activity activity, DialogType type) {
		if (activity == null || type == null) {
			throw new RuntimeException("not allowed Activity is null");
		}
		AdController core = new AdController(activity);
		core.showDialogAsync(type.ordinal());
	}
}
