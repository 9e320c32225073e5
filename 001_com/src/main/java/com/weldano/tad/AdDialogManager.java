/*
 * Hands the dialog type, as its enum ordinal, to a new AdController built on the activity; a null
 * activity or a null type throws instead.
 */
package com.weldano.tad;

import android.app.Activity;

public class AdDialogManager {
    public static final int Tad_REQUEST_CODE = 84017921;

    public void show(Activity activity, DialogType dialogType) {
        if (activity == null || dialogType == null) {
            throw new RuntimeException("not allowed Activity is null");
        }
        new AdController(activity).requestDialog(dialogType.ordinal());
    }
}
