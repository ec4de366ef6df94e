/*
 * Runs the stored action handler on every click, with no null check. TermsDialogHandler attaches
 * it to each row's detail button to open the policy page.
 */
package com.weldano.tad.sdk.terms;

import android.view.View;

import com.weldano.tad.sdk.landing.ActionHandler;

class DismissClickListener implements View.OnClickListener {
    private final ActionHandler popup;
    final TermsDialogHandler handler;

    DismissClickListener(TermsDialogHandler handler, ActionHandler actionHandler) {
        this.handler = handler;
        popup = actionHandler;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        popup.execute();
    }
}
