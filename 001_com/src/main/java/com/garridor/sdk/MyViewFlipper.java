package com.garridor.sdk;

import android.content.Context;
import android.widget.ViewFlipper;

/** The ViewFlipper SWA_AdView.makeLayout builds its board on. */
public class MyViewFlipper extends ViewFlipper {

	public MyViewFlipper(Context context) {
		super(context);
	}
}
