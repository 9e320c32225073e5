/*
 * Turns checking the box into a click on the given button. Unchecking does nothing, so only the
 * change from off to on fires the button's own click listener.
 */
package com.weldano.tad;

import android.widget.Button;
import android.widget.CompoundButton;

class CheckedClickListener implements CompoundButton.OnCheckedChangeListener {
    private final Button button;
    final PrivacyConsentManager owner;

    CheckedClickListener(
            PrivacyConsentManager owner, final Button button) {

        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            button.performClick();
        }
    }
}
