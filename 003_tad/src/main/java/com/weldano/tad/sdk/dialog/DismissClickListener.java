package com.weldano.tad.sdk.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.weldano.tad.sdk.action.BaseAdHandler;

/**
 * Runs the policy page handler when the disagree button is clicked.
 */
class DismissClickListener implements OnClickListener {

    private final BaseAdHandler closer;

    final TermsDialogPopup owner;

    DismissClickListener(TermsDialogPopup owner, BaseAdHandler closer) {
        this.owner = owner;
        this.closer = closer;
    }

    public void onClick(View view) {
        // A null handler makes the click a no-op. Otherwise the policy page handler is refreshed.
        if (closer != null)	closer.refresh();
    }
}
