/*
 * Dialog whose window content is built entirely by an AlertController created in the constructor.
 * AlertBuilder fills the controller before show, and onCreate then calls setup. Values set before
 * that point shape the layout, while later setTitle calls update the bound title view.
 */
package com.weldano.tad.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public class TermsDialog extends Dialog implements DialogInterface {
	AlertController controller;

	protected TermsDialog(Context context) {
		this(context, 16973835);
	}

	protected TermsDialog(Context context, int theme) {
		super(context, theme);
		// getWindow is already available once the Dialog constructor returns, so the controller
		// can hold it from the start.
		controller = new AlertController(context, this, getWindow());
	}

	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.controller.setTitle(title);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate runs first so the window exists in its final state before setup requests
		// features and sets the content.
		this.controller.setup();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so key-down handling never consumes a
		// key.
		return false;

	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The controller may consume the key first, as it does for back in the terms style;
		// otherwise Dialog's default key-up handling runs.
		if (this.controller.handleKey(keyCode, event)) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public Bundle onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	public void onContentChanged() {
		this.cancel();
		super.onContentChanged();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}
}
