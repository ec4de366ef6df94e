/*
 * Handles the agree button of the terms dialog by reading four check boxes. With all four checked,
 * it dismisses the dialog and records full agreement. With only the first three checked, it
 * records agreement to the ad terms only. Both of these paths store the policy version, policy URL
 * and approval time, clear the last popup date, and call the owner's continue callback. Otherwise
 * it lists the unchecked items among the first three in a notice dialog, and the terms dialog
 * stays open.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.weldano.tad.sdk.AgreementMode;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;

class IdentityAgreeClickListener
    implements DialogInterface.OnClickListener
{
    final IdentityTermsDialogHandler owner;
    private final CheckBox providedBox;
    private final CheckBox collectBox;
    private final CheckBox locationBox;
    /**
     * Optional: only this box separates full agreement from agreement to the ad terms only.
     */
    private final CheckBox receptionBox;

    /**
     * Receives the mode and privacy details that the next step of the flow reads.
     */
    private final SdkContext termsManager;
	/**
	 * Used only to build the notice dialog shown when required boxes are missing.
	 */
	private final Context context;

    IdentityAgreeClickListener(IdentityTermsDialogHandler owner, CheckBox providedBox, CheckBox collectBox, CheckBox locationBox, CheckBox receptionBox,
            SdkContext termsManager, Context context) {
        this.owner = owner;
        this.providedBox = providedBox;
        this.collectBox = collectBox;
        this.locationBox = locationBox;
        this.receptionBox = receptionBox;
        this.termsManager = termsManager;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The checks run from most to least complete, so any case with the first three boxes
        // checked is settled in one of the first two branches.
        if (providedBox.isChecked() &&
                collectBox.isChecked() && 
                locationBox.isChecked() &&
                receptionBox.isChecked()) {
            dialog.dismiss();

            // Mode, policy version, policy URL and approval date are written before the flow
            // continues, so they are set by the time the next step reads them.
            termsManager.setEndMode(AgreementMode.AgreeingOnTerms);

            termsManager.getPrivacyInfo().setVersion("0");
            String url = "http://203.0.113.39:80/getLatestPolicyInfo.do";
            termsManager.getPrivacyInfo().setPolicyUrl(url);
            
            GregorianCalendar calendar = new GregorianCalendar();
            // Milliseconds since the epoch, stored as a decimal string through string
            // concatenation.
            long time = calendar.getTimeInMillis();
            termsManager.setApprovalDate(time+"");
            // Clearing the last popup date goes with recording a new approval.
            termsManager.setLastPopupDate(null);
            TadLog.info("[pa-29].i-agree AgreeingOnTerms");
            owner.continueCallback.onAction();
        } 
        else if(providedBox.isChecked() &&
                collectBox.isChecked() && 
                locationBox.isChecked() 
        ) {
            // Unlike the full-agreement branch, this branch does not dismiss the dialog itself and
            // relies on the continue callback.
            termsManager.setEndMode(AgreementMode.AgreeingOnlyTad);
            termsManager.getPrivacyInfo().setVersion("0");
            String url = "http://203.0.113.39:80/getLatestPolicyInfo.do";
            termsManager.getPrivacyInfo().setPolicyUrl(url);
            GregorianCalendar calendar = new GregorianCalendar();
            long time = calendar.getTimeInMillis();
            termsManager.setApprovalDate(time+"");
            termsManager.setLastPopupDate(null);
            TadLog.info("[pa-29.1].i-agree AgreeingOnlyTad");
            owner.continueCallback.onAction();
        }
        else {
 
            // This branch is reached only when at least one of the first three boxes is unchecked,
            // so the list has at least one entry before next() is called.
            ArrayList<String> unChecked = new ArrayList<String>();
            StringBuffer buf = new StringBuffer();
            
            if(!providedBox.isChecked())
            	unChecked.add("개인정보 제공 항목");
            if(!collectBox.isChecked())
            	unChecked.add("개인정보 수집 / 이용 항목");
            if(!locationBox.isChecked())
            	unChecked.add("개인위치정보 수집 / 이용 항목");

        	Iterator<String> it = unChecked.iterator();    	
        	String popMsg = it.next();    	
        	if(popMsg!=null) {
	        	buf.append(popMsg);
	        	// Joins the entries with ", " in box order; for example, the first and third
	        	// unchecked gives the first label, a comma and space, then the third label.
	        	while(it.hasNext()) {
	        		buf.append(", ");
	        		buf.append(it.next());
	        	}
		        DialogBuilder builder = new DialogBuilder(context);
		        builder.setTitle("T ad 이용동의 안내")
		        		.setMessage(buf.toString() + " 동의가 필요합니다. 원치 않으실 경우, <동의하지 않습니다>를 클릭해주시기 바랍니다.")
		        		.setPositiveButtonText("확인", null);
		        // The notice is a separate Alert dialog with no listener, so its button only
		        // dismisses it and the terms dialog stays open.
		        builder.show();
        	}
        	else {
        		TadLog.info("[pa-29.2]it something wrong");
        	}
        }
    }
}
