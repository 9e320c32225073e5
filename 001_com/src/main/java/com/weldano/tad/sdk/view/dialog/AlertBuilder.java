/*
 * Collects alert settings into an AlertParams through chained setters, each of which returns the
 * builder. show() then creates an AlertDialog, copies the settings into its controller once and
 * displays it, so every setting must be in place before show() is called.
 */
package com.weldano.tad.sdk.view.dialog;

import com.weldano.tad.sdk.dialog.DialogStyle;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public class AlertBuilder {

	private final AlertParams params;
	
	public AlertBuilder(Context context) {
		this.params = new AlertParams(context);
	}
	
	/**
	 * The params are applied before the dialog is shown because the dialog builds its views from
	 * the controller state when it is first created.
	 */
	private AlertDialog createDialog() {
		AlertDialog dialog = new AlertDialog(params.context);
		params.apply(dialog.alertController);
		
		return dialog;
	}
	
	public AlertBuilder setMessage(CharSequence message) {
		params.message = message;
		return this;
	}

	public AlertBuilder setCustomView(View customView) {
		this.params.customContent = customView;
		return this;
	}
	
	public AlertBuilder setTitle(CharSequence title) {
		params.title = title;
		return this;
	}
	
	/**
	 * Stores a caller-owned Button with its listener. The listener field is shared with the text
	 * overload below, so whichever setter runs last decides it.
	 */
	public AlertBuilder setPositiveButton(Button button, DialogInterface.OnClickListener listener) {
		params.positiveButton = button;
		params.positiveListener = listener;
		return this;
	}
	
	public AlertBuilder setNegativeButton(Button button, DialogInterface.OnClickListener listener) {
		params.negativeButton = button;
		params.negativeListener = listener;
		return this;
	}
	
	public AlertBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		params.positiveText = text;
		params.positiveListener = listener;
		return this;
	}
	
	public AlertBuilder setDialogType(DialogStyle dialogType) {
		params.dialogType = dialogType; 
		return this;
	}
	
	public AlertDialog show(){
		AlertDialog dialog = createDialog();
		dialog.show();
		return dialog;
	}

}
