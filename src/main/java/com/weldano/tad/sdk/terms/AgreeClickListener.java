/*
 * Handles the agree button of the terms dialog built by TermsDialogHandler. The three required
 * boxes are provided, collect and location. When all three are checked, it records the agreement
 * in SdkContext, dismisses the dialog and notifies the popup callback. The reception box only
 * chooses between the two agreement modes. When any required box is unchecked, it shows a notice
 * that names the unchecked items and leaves the terms dialog open.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.weldano.tad.sdk.AgreementMode;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.PopupCallback;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

class AgreeClickListener implements DialogInterface.OnClickListener {
    final TermsDialogHandler handler;
    private final Context context;
    private final CheckBox locationBox;
    private final CheckBox collectBox;
    /**
     * May be null; both agreement branches check it before calling onAction.
     */
    private final PopupCallback popup;
    private final CheckBox receptionBox;
    private final SdkContext sdkContext;
    private final CheckBox providedBox;

    AgreeClickListener(TermsDialogHandler handler, CheckBox providedBox, CheckBox collectBox, CheckBox locationBox, CheckBox receptionBox, SdkContext sdkContext, PopupCallback popup, Context context) {
        this.handler = handler;
        this.providedBox = providedBox;
        this.collectBox = collectBox;
        this.locationBox = locationBox;
        this.receptionBox = receptionBox;
        this.sdkContext = sdkContext;
        this.popup = popup;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // All four boxes checked means full agreement, AgreeingOnTerms.
        if (providedBox.isChecked() && collectBox.isChecked() && locationBox.isChecked() && receptionBox.isChecked()) {
            dialog.dismiss();
            sdkContext.setEndMode(AgreementMode.AgreeingOnTerms);
            // The approval date is stored as milliseconds since the epoch, written as a decimal
            // string. Clearing the last popup date removes any suppression window that
            // DisagreeClickListener set earlier.
            long time = new GregorianCalendar().getTimeInMillis();
            sdkContext.setApprovalDate(String.valueOf(time));
            sdkContext.setLastPopupDate(null);
            TadLog.info("[pa-29].i-agree");
            if (popup != null) {
                popup.onAction();
            }
        } else if (providedBox.isChecked() && collectBox.isChecked() && locationBox.isChecked()) {
            dialog.dismiss();
            sdkContext.setEndMode(AgreementMode.AgreeingOnlyTad);
            long time = new GregorianCalendar().getTimeInMillis();
            sdkContext.setApprovalDate(String.valueOf(time));
            sdkContext.setLastPopupDate(null);
            TadLog.info("[pa-29].i-agree");
            if (popup != null) {
                popup.onAction();
            }
        } else {
            // This branch runs only when at least one of the three required boxes is unchecked, so
            // the list holds at least one label and i.next() below always has an element. The
            // reception box is never listed.
            List<String> list = new ArrayList<>();
            StringBuffer buff = new StringBuffer();
            if (!providedBox.isChecked()) {
                list.add("개인정보 제공 항목");
            }
            if (!collectBox.isChecked()) {
                list.add("개인정보 수집 / 이용 항목");
            }
            if (!locationBox.isChecked()) {
                list.add("개인위치정보 수집 / 이용 항목");
            }
            Iterator<String> i = list.iterator();
            String data = i.next();
            // After the notice is shown, this returns without dismissing the dialog or calling
            // onAction.
            if (data != null) {
                // Labels are joined with ", ", so two unchecked boxes give "first, second" before
                // the fixed suffix.
                buff.append(data);
                while (i.hasNext()) {
                    buff.append(", ").append(i.next());
                }
                // The notice is a separate dialog whose single confirm button has a null listener.
                DialogBuilder builder = new DialogBuilder(context);
                builder.setTitle("T ad 이용동의 안내").setMessage(buff.toString() + " 동의가 필요합니다. 원치 않으실 경우, <동의하지 않습니다>를 클릭해주시기 바랍니다.").setPositiveButtonText("확인", null);
                builder.show();
                return;
            }
            TadLog.info("[pa-29.2]it something wrong");
        }
    }
}
