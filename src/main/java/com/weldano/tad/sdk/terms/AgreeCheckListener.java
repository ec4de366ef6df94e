/*
 * Clicks the stored button each time the watched checkbox becomes checked, and does nothing when
 * it is unchecked. TermsDialogHandler wires it so that ticking its don't-show box clicks the
 * disagree button.
 */
package com.weldano.tad.sdk.terms;

import android.widget.Button;
import android.widget.CompoundButton;

class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final Button agreeButton;
    final TermsDialogHandler handler;

    AgreeCheckListener(TermsDialogHandler handler, Button agreeButton) {
        this.handler = handler;
        this.agreeButton = agreeButton;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            agreeButton.performClick();
        }
    }
}
