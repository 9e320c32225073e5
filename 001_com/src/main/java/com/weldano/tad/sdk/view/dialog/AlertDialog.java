/*
 * A Dialog whose content is built by its AlertController. Each constructor creates the controller
 * with the dialog's window, and onCreate hands control to it to build and fill the views. Key-down
 * events are never consumed, and key-up events go first to the controller's back-key check.
 */
package com.weldano.tad.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public class AlertDialog extends Dialog implements DialogInterface {
	
	AlertController alertController;
    
	protected AlertDialog(Context context) {
        // Both shorter constructors pass the same fixed theme resource id to Dialog.
        this(context, 16973835);
    }
    
    protected AlertDialog(Context context, int theme) {
        super(context, theme);

        alertController = new AlertController(context, this, getWindow());
    }
    
    protected AlertDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, 16973835);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        alertController = new AlertController(context, this, getWindow());
    }
    
	@Override
    public void hide() {
        super.hide();
    }
    
    @Override
    public void onContentChanged() {
        cancel();
        super.onContentChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show(), so the controller's settings must already be applied
        // by then; this is where the layout is built from them.
        alertController.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key-down unconsumed, so all key handling happens on key-up.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The controller gets the first chance at the key. When it consumes the key, Dialog's
        // default key-up handling, which cancels on back, is skipped.
        if (alertController.handleBackKey(keyCode, event)){
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRestoreInstanceState(Bundle icicle) {
        super.onRestoreInstanceState(icicle);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        return state;
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title is also passed to the controller, which shows it in its own title view.
        alertController.setTitle(title);
    }
}
