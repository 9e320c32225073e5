/*
 * Handles button messages on the Looper of the thread that created it. Positive and negative
 * messages call the stored listener with the dialog and the button constant, and any other what
 * dismisses the dialog carried in obj.
 */
package com.weldano.tad.sdk.view.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ButtonHandler extends Handler {
    
	/**
	 * A weak reference, so the handler does not keep the dialog reachable; listeners receive
	 * whatever the reference still holds.
	 */
	private WeakReference dialogRef;

    public ButtonHandler(DialogInterface dialog) {
        dialogRef = new WeakReference(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE: {
                ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) dialogRef.get(), msg.what);
                break;
            }
            default : {
            	((DialogInterface) msg.obj).dismiss();
            	break;
            }
        }
    }

}
