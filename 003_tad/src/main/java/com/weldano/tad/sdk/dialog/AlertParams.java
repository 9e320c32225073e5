/*
 * Holds every value an AlertBuilder collects and copies them onto an AlertController in apply.
 * Null fields are skipped, so the controller keeps its defaults. A custom title view takes the
 * place of both the title text and the icon.
 */
package com.weldano.tad.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

public class AlertParams {
	public DialogStyle style;
	public Context context;

	public CharSequence title;
	public CharSequence message;
	public View.OnClickListener messageListener;

	public View contentView;
	public View customTitle;
	public View customButtons;

	Button positiveButton;
	Button negativeButton;

	public Drawable icon;

	public CharSequence positiveText;
	public DialogInterface.OnClickListener positiveListener;
	public CharSequence negativeText;
	public DialogInterface.OnClickListener negativeListener;

	public AlertParams(Context ctx) {
		this.context = ctx;
	}

	public void apply(AlertController dialog) {
		// Style is copied even when null; setup then falls back to Alert.
		dialog.setStyle(this.style);
		if (this.customTitle != null) {
			dialog.setCustomView(this.customTitle);
		} else {
			if (this.title != null) {
				dialog.setTitle(this.title);
			}

			if (this.icon != null) {
				dialog.setIcon(this.icon);
			}
		}

		if (this.message != null) {
			dialog.setMessage(this.message);
		}

		if (this.contentView != null) {
			dialog.setContentView(this.contentView);
		}
		if (this.messageListener != null) {
			dialog.setMessageClickListener(this.messageListener);
		}

		// A non-null listener is wrapped in a handler message by setButton. A null listener stores
		// no message, so clicking the button dismisses the dialog.
		if (this.positiveText != null) {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE,
					this.positiveText, this.positiveListener, null);
		}

		if (this.negativeText != null) {
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					this.negativeText, this.negativeListener, null);
		}

		// This runs after the text branch, so a button view wins. setButton is called again with
		// null text, which erases any positiveText set above.
		if (this.positiveButton != null) {
			dialog.positiveButton = this.positiveButton;
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, null,
					this.positiveListener, null);
		}

		if (this.negativeButton != null) {
			dialog.negativeButton = this.negativeButton;
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, null,
					this.negativeListener, null);
		}

		if (this.customButtons != null) {
			dialog.setCustomButtons(this.customButtons);
		}
	}
}
