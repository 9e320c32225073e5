/*
 * Forwards a view click to the AdAction's open method; when the action is null, the click does
 * nothing.
 */
package com.weldano.tad;

import android.view.View;

import com.weldano.tad.sdk.action.AdAction;

class ButtonClickListener implements View.OnClickListener {
    final PrivacyConsentManager owner;
    private final AdAction listener;

    ButtonClickListener(PrivacyConsentManager owner, final AdAction callback) {
        this.owner = owner;
        this.listener = callback;
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.open();
        }
    }
}
