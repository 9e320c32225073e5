/*
 * Turns a click on either dialog button into a Message for the controller's ButtonHandler. It
 * sends a copy of that button's prebuilt message if one exists; otherwise it sends what 1 with the
 * dialog as obj, which the handler treats as dismiss.
 */
package com.weldano.tad.sdk.view.dialog;

import android.os.Message;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	
	final AlertController alertController;
	
	ButtonClickListener(AlertController alertController) {
		this.alertController = alertController;
	}
	
	@Override
	public void onClick(View v) {
		Message m = null;
        if (v == alertController.positiveButton && alertController.positiveMessage != null) {
            // Message.obtain copies the stored message, so the original stays reusable for later
            // clicks.
            m = Message.obtain(alertController.positiveMessage);
        }
        else if (v == alertController.negativeButton && alertController.negativeMessage != null) {
            m = Message.obtain(alertController.negativeMessage);
        }
        else {
            m = alertController.handler.obtainMessage(1, alertController.dialog);
        }
        
        if (m != null) {
            m.sendToTarget();
        }
	}

}
