/*
 * Collects dialog settings into one AlertParams through chained setters, each returning this. show
 * then creates a TermsDialog, copies the params onto its controller and shows it. Several setters
 * only delegate to another setter under a second name, so both names set the same fields.
 */
package com.weldano.tad.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class AlertBuilder {
	private final AlertParams params;

	public AlertBuilder(Context context) {
		this.params = new AlertParams(context);
	}

	public AlertBuilder setTitle(CharSequence title) {
		this.params.title = title;
		return this;
	}

	public AlertBuilder setMessage(CharSequence message) {
		this.params.message = message;
		return this;
	}

	public AlertBuilder setCustomTitle(View customTitle) {
		this.params.customTitle = customTitle;
		return this;
	}

	/**
	 * A non-empty text shows the built-in button with id 7 carrying that label. A null listener
	 * stores no click message, so the button just dismisses the dialog.
	 */
	public AlertBuilder setPositiveButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		this.params.positiveText = text;
		this.params.positiveListener = listener;
		return this;
	}

	/**
	 * The view is used as the positive button only when custom buttons are also set; otherwise
	 * bindButtons replaces it with the built-in button found by id.
	 */
	public AlertBuilder setPositiveButtonView(Button btn,
			DialogInterface.OnClickListener listener) {
		this.params.positiveButton = btn;
		this.params.positiveListener = listener;
		return this;
	}

	public AlertBuilder setNegativeButtonView(Button btn,
			DialogInterface.OnClickListener listener) {
		this.params.negativeButton = btn;
		this.params.negativeListener = listener;
		return this;
	}

	public AlertBuilder setPositiveButton(Button btn,
			DialogInterface.OnClickListener listener) {
		return setPositiveButtonView(btn, listener);
	}

	public AlertBuilder setNegativeButton(Button btn,
			DialogInterface.OnClickListener listener) {
		return setNegativeButtonView(btn, listener);
	}

	public AlertBuilder setConfirmButton(String text,
			DialogInterface.OnClickListener listener) {
		return setPositiveButton(text, listener);
	}

	public AlertBuilder setContent(View content) {
		this.params.contentView = content;
		return this;
	}

	public AlertBuilder setButtonPanel(View buttons) {
		return setCustomButtons(buttons);
	}

	public AlertBuilder setCustomButtons(View btn) {
		this.params.customButtons = btn;
		return this;
	}

	public AlertBuilder setStyle(DialogStyle style) {
		this.params.style = style;
		return this;
	}

	private TermsDialog createDialog() {
		TermsDialog dialog = new TermsDialog(
				this.params.context);

		// This must run before show, because the controller reads these fields only when the
		// dialog's onCreate calls setup to build the layout.
		this.params.apply(dialog.controller);

		return dialog;
	}

	public TermsDialog show() {
		TermsDialog dialog = createDialog();
		dialog.show();
		return dialog;
	}
}
