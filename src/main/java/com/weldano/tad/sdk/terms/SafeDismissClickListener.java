/*
 * Runs the stored action handler on click only when it is non-null. TermsDialogHandler attaches it
 * to the disagree button with the policy page action.
 */
package com.weldano.tad.sdk.terms;

import android.view.View;

import com.weldano.tad.sdk.landing.ActionHandler;

class SafeDismissClickListener implements View.OnClickListener {
    private final ActionHandler popup;
    final TermsDialogHandler handler;

    SafeDismissClickListener(TermsDialogHandler handler, ActionHandler actionHandler) {
        this.handler = handler;
        popup = actionHandler;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (popup != null) {
            popup.execute();
        }
    }
}
