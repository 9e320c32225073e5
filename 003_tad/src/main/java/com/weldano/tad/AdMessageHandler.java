/*
 * Runs controller work on the handler's looper, chosen by msg.what. Code 1 reloads the banner,
 * code 2 loads a banner from msg.obj and shows its house banner, and codes 3 and 4 show a dialog
 * or a full page typed by msg.arg1. Other codes are ignored.
 */
package com.weldano.tad;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.TadLog;

class AdMessageHandler extends Handler {
    final AdController owner;

    AdMessageHandler(final AdController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Close first so the renderer and the APK count are released. Then clear sdkLoaded so
        // loadSdkFromApk does not return early, and set active so calls are forwarded to the fresh
        // setup.
        case 1:
            owner.close();
            owner.sdkLoaded = false;
            owner.active = true;
            owner.loadAd(owner.layout);
            if (owner.layout != null) {
                owner.requestNewAd();
            }
            break;
        case 2:
            RelativeLayout bannerLayout = (RelativeLayout) msg.obj;
            owner.loadAd(bannerLayout);
            owner.renderHouseBandBanner();
            break;
        case 3: {
            int dialogType = msg.arg1;
            owner.initFullPage(owner.context);
            // initialized is false when loadAd ran after this controller's one-time full-page
            // setup; initFullPage then returns early and this branch throws.
            if (owner.initialized) {
                if (owner.renderManager != null) {
                    TadLog.logInfo("%default.showDialog");
                    owner.renderManager.showDialog(dialogType);
                } else {
                    TadLog.logInfo("%invoke.showDialog");
                    owner.invokeSdkMethod("showDialog", new Class[] {int.class}, new Object[] {dialogType});
                }
            } else {
                throw new RuntimeException("!E0168: Not be initialized to show the dialog");
            }
        }
            
            break;
        case 4: {
            int popupType = msg.arg1;
            owner.initFullPage(owner.context);
            // Same flow as the dialog case, ending in showFull with the popup type.
            if (owner.initialized) {
                if (owner.renderManager != null) {
                    TadLog.logInfo("%default.ishowFull");
                    owner.renderManager.showFull(popupType);
                } else {
                    TadLog.logInfo("%invoke.ishowFull");
                    owner.invokeSdkMethod("showFull", new Class[] {int.class}, new Object[] {popupType});
                }
            } else {
                throw new RuntimeException("!E0011: Not be initialized to show the Full Page Banner");
            }
            break; }
        default:
            break;
        }
    }
}
