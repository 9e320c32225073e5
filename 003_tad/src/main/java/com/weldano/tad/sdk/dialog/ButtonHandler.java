package com.weldano.tad.sdk.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handles button clicks and messages
 * 
 */
final class ButtonHandler extends Handler {

	// Button clicks have Message.what as the BUTTON type
	// Message.obj --> DialogInterface.OnClickListener

	// Other messages dismiss the dialog
	// Message.obj --> TermsDialog

	private WeakReference dialogRef;

	public ButtonHandler(DialogInterface dialog) {
		this.dialogRef = new WeakReference(dialog);
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// -1 and -2 are BUTTON_POSITIVE and BUTTON_NEGATIVE, and obj is the listener. The dialog
		// comes from a weak reference, so the listener may receive null once the dialog is
		// collected.
		case -2:
		case -1:
			((DialogInterface.OnClickListener) msg.obj).onClick(
					(DialogInterface) this.dialogRef.get(), msg.what);
			break;
		// Any other what expects obj to be a DialogInterface and dismisses it.
		default:
			((DialogInterface) msg.obj).dismiss();
		}
	}
}
