/*
 * Dialog button handler that closes the video screen's host Activity, reached through the task's
 * AdVideoPlayerActivity, whichever button was pressed.
 */
package com.weldano.tad.sdk.activity;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

	final VideoUrlTask task;

	FinishOnClickListener(VideoUrlTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dlg, int opt) {
		task.activity.activity.finish();
	}
}
