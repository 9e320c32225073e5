package com.weldano.tad.sdk.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/** Shows the progress dialog on the UI thread (as 003's ProgressDialogShower). */
class FullPageShowDialogTask implements Runnable {
	final FullPageActivity owner;

	FullPageShowDialogTask(FullPageActivity owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.dialog != null) {
			return;
		}
		owner.dialog = new Dialog(owner.activity);
		owner.dialog.setOwnerActivity(owner.activity);
		owner.dialog.setContentView(new ProgressBar(owner.activity));
		owner.dialog.setCancelable(true);
		owner.dialog.setOnCancelListener(owner.cancelListener);
		owner.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		owner.dialog.show();
	}
}
