package com.weldano.tad.sdk.terms;

import android.content.DialogInterface;

import com.weldano.tad.sdk.AgreementMode;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;

/**
 * Click handler for the disagree button of the terms dialog.
 */
class IdentityDisagreeClickListener
    implements DialogInterface.OnClickListener
{
    final IdentityTermsDialogHandler owner;
    private final SdkContext termsManager;

    IdentityDisagreeClickListener(IdentityTermsDialogHandler owner, SdkContext termsManager) {
        this.owner = owner;
        this.termsManager = termsManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TadLog.info("[pa-30]i-disagree");
        // Read before it is overwritten, so the check sees the mode an earlier agreement or
        // inquiry left.
        AgreementMode mode = termsManager.getEndMode(); 
        // Only in these four modes is a refusal recorded and the flow continued.
        if ( AgreementMode.AgreeingOnlyTad.equals(mode) ||
            AgreementMode.AgreeingOnTerms.equals(mode) ||
            AgreementMode.InquryToWitdrawTerms.equals(mode) ||
            AgreementMode.InquryToWitdrawTermsTad.equals(mode)
        ) {
            termsManager.setEndMode(AgreementMode.DisagreeTerms);
            TadLog.info("[pa-50]TermsQueryMode.DisagreeTerms");
            // The agree listener does not set this flag; here it is set only when a refusal is
            // recorded.
            termsManager.setDecisionMade(true);
            // Dismissed before the callback runs, as in the full-agreement branch.
            dialog.dismiss();
            owner.continueCallback.onAction();
        }
        else {
        	// In any other mode no decision is stored and the close callback ends the flow.
        	owner.closeCallback.onAction();
        }
    
    }
}
