/*
 * Holds alert settings as plain fields until apply copies them into an AlertController in a fixed
 * order. apply passes on only the fields that are non-null, except the dialog style, which is
 * always passed, even when null.
 */
package com.weldano.tad.sdk.view.dialog;

import com.weldano.tad.sdk.dialog.DialogStyle;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

public class AlertParams {
	
	public Context context;
	public CharSequence title;
	public CharSequence message;
	public CharSequence positiveText;
	public DialogInterface.OnClickListener positiveListener;
	public CharSequence negativeText;
	public DialogInterface.OnClickListener negativeListener;
	public Drawable icon;
	public View customView;
	public View.OnClickListener messageClickListener;
	public View customContent;
    public DialogStyle dialogType;
	/**
	 * Package-private caller-owned buttons, assigned straight to the controller's fields instead
	 * of through a setter.
	 */
	Button positiveButton;
    Button negativeButton;
	
	public AlertParams(Context context) {
            this.context = context;
        }
	
	public void apply(AlertController alertController) {
        alertController.setDialogType(this.dialogType);
		
		// A custom title view takes priority: when it is set, the title and icon are not passed on
		// at all.
		if (this.customView != null) {
			alertController.setCustomView(this.customView);
		}
		else {
	        if (this.title != null) {
	        	alertController.setTitle(this.title);
	        }
	
	    	if (this.icon != null) {
	    		alertController.setIcon(this.icon);
	    	}
		}
        
        
        if (this.message != null) {
        	alertController.setMessage(this.message);
        }
        
        if (this.messageClickListener != null) {
        	alertController.setMessageClickListener(messageClickListener);
        }
        
        // Label-based buttons are passed first. A caller-owned Button for the same slot is passed
        // afterwards and calls setButton with a null label, which clears that label. For example,
        // positiveText together with positiveButton ends with positiveText null and the given
        // Button wired.
        if (this.positiveText != null) {
        	alertController.setButton(AlertDialog.BUTTON_POSITIVE, this.positiveText, this.positiveListener, null);
        }
        
        if (this.negativeText != null) {
        	alertController.setButton(AlertDialog.BUTTON_NEGATIVE, this.negativeText, this.negativeListener, null);
        }
        
        if (this.positiveButton != null) {
        	alertController.positiveButton = this.positiveButton;
        	alertController.setButton(AlertDialog.BUTTON_POSITIVE, null, this.positiveListener, null);
        }
        
        if (this.negativeButton != null) {
        	alertController.negativeButton = this.negativeButton;
        	alertController.setButton(AlertDialog.BUTTON_NEGATIVE, null, this.negativeListener, null);
        }
        
        if (this.customContent != null) {
            alertController.setCustomContent((View) this.customContent);
        }
    }

}
