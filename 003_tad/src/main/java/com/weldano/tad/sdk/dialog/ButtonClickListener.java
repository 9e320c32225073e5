/*
 * Click listener shared by both dialog buttons. It matches the clicked view by identity against
 * the controller's buttons and sends the matching stored message, or a dismiss request when
 * nothing matches.
 */
package com.weldano.tad.sdk.dialog;

import android.os.Message;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final AlertController owner;

	ButtonClickListener(AlertController ac) {
		this.owner = ac;
	}

	@Override
	public void onClick(View v) {
		Message m = null;
		if ((v == this.owner.positiveButton)
				&& (this.owner.positiveMessage != null))
			m = Message.obtain(this.owner.positiveMessage);
		else if ((v == this.owner.negativeButton)
				&& (this.owner.negativeMessage != null)) {
			m = Message.obtain(this.owner.negativeMessage);
		} else {
			m = this.owner.handler.obtainMessage(1, this.owner.dialog);
		}

		if (m != null)
			m.sendToTarget();
	}
}
