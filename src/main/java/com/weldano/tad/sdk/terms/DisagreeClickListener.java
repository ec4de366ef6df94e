/*
 * Records a refusal of the terms. If the don't-show box is checked, it sets the mode
 * NoneAfter15User and stores a future instant as the last popup date. Otherwise it sets the mode
 * None and clears that date. If an approval date is already stored, the later check overrides the
 * mode with DisagreeTerms and marks the decision as made, but keeps the date the branch set. It
 * then dismisses the dialog and notifies the popup callback.
 */
package com.weldano.tad.sdk.terms;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.weldano.tad.sdk.AgreementMode;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.PopupCallback;

import java.util.Calendar;
import java.util.GregorianCalendar;

class DisagreeClickListener implements DialogInterface.OnClickListener {
    /**
     * TermsDialogHandler passes its don't-show checkbox here.
     */
    private final CheckBox consentBox;
    private final PopupCallback popup;
    private final SdkContext sdkContext;
    final TermsDialogHandler handler;

    DisagreeClickListener(TermsDialogHandler handler, CheckBox consentBox, SdkContext sdkContext, PopupCallback popup) {
        this.handler = handler;
        this.consentBox = consentBox;
        this.sdkContext = sdkContext;
        this.popup = popup;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        TadLog.info("[pa-30]i-disagree");
        if (consentBox.isChecked()) {
            // The mode set here may be replaced below when an approval date exists.
            sdkContext.setEndMode(AgreementMode.NoneAfter15User);
            TadLog.info("[pa-31]:i-disagree.checked.after15");
            // suppress the popup until midnight after 14 days from now
            GregorianCalendar calendar = new GregorianCalendar();
            // Hour 24 rolls over to the next day's 00:00, so a tap on the 1st at
            // 15:00 suppresses until the 16th at 00:00.
            calendar.add(Calendar.DAY_OF_MONTH, 14);
            calendar.set(Calendar.HOUR_OF_DAY, 24);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Here the last popup date holds an instant in the future, while the agree path and
            // the unchecked branch clear it.
            sdkContext.setLastPopupDate(String.valueOf(calendar.getTimeInMillis()));
        } else {
            TadLog.info("[pa-32]:i-disagree.notchecked.after15");
            // Clearing the date drops any suppression window left from an earlier refusal.
            sdkContext.setLastPopupDate(null);
            sdkContext.setEndMode(AgreementMode.None);
            TadLog.info("[pa-31]TermsQueryMode.None");
        }
        // This check runs after both branches, so a user who approved before always ends in
        // DisagreeTerms, whichever box state was chosen.
        if (!TextUtils.isEmpty(sdkContext.getApprovalDate())) {
            sdkContext.setEndMode(AgreementMode.DisagreeTerms);
            TadLog.info("[pa-50]TermsQueryMode.DisagreeTerms");
            sdkContext.setDecisionMade(true);
        }
        // The dialog is dismissed before the callback runs, so onAction sees it closed.
        dialog.dismiss();
        if (popup != null) {
            popup.onAction();
        }
    }
}
