/*
 * Removes from the owner's container whichever view arrives as a message's object.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class BannerRemoveHandler extends Handler {
    final HouseBannerManager owner;

    BannerRemoveHandler(HouseBannerManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that carry no object are ignored.
        if (msg.obj != null) {
            View view = (View) msg.obj;
            owner.container.removeView(view);
        }
    }
}
