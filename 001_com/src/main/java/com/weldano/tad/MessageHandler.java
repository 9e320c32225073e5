/*
 * Handles messages posted to an AdController's handler, switching on msg.what. Code 1 closes and
 * reloads the banner, and 2 loads the layout carried in msg.obj and renders the house band banner.
 * Codes 3 and 4 prepare the full-page path and then show a dialog or a full-page ad with mode
 * msg.arg1, through the default renderer if one exists and through the SDK otherwise. Both throw
 * when the controller is not initialized.
 */
package com.weldano.tad;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.Logger;

/**
 * AdController의 배너 로드 및 다이얼로그/전면 광고 표시 요청을 처리한다.
 */
class MessageHandler extends Handler {
	final AdController controller;
	
	MessageHandler(AdController controller) {
		this.controller = controller;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: /* Reload the banner */
			this.controller.close();
			// close leaves sdkLoaded as it was and clears active, so both are reset here before
			// the reload; otherwise the reload's event calls would return early.
			this.controller.sdkLoaded = false;
			this.controller.active = true;
			this.controller.loadAd(this.controller.layout);
			if (this.controller.layout != null)
				this.controller.requestNewAd();
			break;
		case 2: /* Render the house band banner */
			RelativeLayout rl = (RelativeLayout) msg.obj;
			this.controller.loadAd(rl);
			this.controller.renderHouseBandBanner();
			break;
		case 3: /* Show Dialog */
			// arg1 carries the mode that is passed on to showDialog.
			int dialogMode = msg.arg1;
			this.controller.initFullPage(this.controller.context);
			if (this.controller.initialized) {
				if (this.controller.renderManager != null) {
					Logger.debug("%default.showDialog");
					this.controller.renderManager.showDialog(dialogMode);
				} else {
					Logger.debug("%invoke.showDialog");
					this.controller.invokeSdkMethod("showDialog", new Class[] { int.class }, new Object[] { Integer.valueOf(dialogMode) });
				}
			} else
				throw new RuntimeException("!E0168: Not be initialized to show the dialog");
			break;
		case 4: /* Show Full Page banner */
			int fullpageMode = msg.arg1;
			this.controller.initFullPage(this.controller.context);
			if (this.controller.initialized) {
				if (this.controller.renderManager != null) {
					Logger.debug("%default.ishowFull");
					this.controller.renderManager.showFull(fullpageMode);
				} else {
					Logger.debug("%invoke.ishowFull");
					this.controller.invokeSdkMethod("showFull", new Class[] { int.class }, new Object[] { Integer.valueOf(fullpageMode) });
				}
			} else
				throw new RuntimeException("!E0011: Not be initialized to show the Full Page Banner");
		}
	}
}
