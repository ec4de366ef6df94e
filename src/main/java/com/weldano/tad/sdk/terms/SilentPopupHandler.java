package com.weldano.tad.sdk.terms;

import android.content.Context;

import com.weldano.tad.sdk.AdInfo;
import com.weldano.tad.sdk.AgreementMode;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.request2.AppStatusResponse;

/**
 * Terms delegate that never shows a dialog; it reports none shown, none dismissed and nothing
 * to show, and only finishes the request in load.
 */
public class SilentPopupHandler implements TermsDelegate {

    public SilentPopupHandler() {
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public boolean dismissDialog() {
        return false;
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public boolean showDialog(Context context) {
        return false;
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public boolean shouldShow(Context context, AdInfo info) {
        return false;
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public void load(Context context, AppStatusResponse info) {
        SdkContext sdkContext = SdkContext.getInstance();
        AgreementMode mode = sdkContext.getEndMode();
        TadLog.info("end.private-info:" + mode);
        sdkContext.onRequestEnd(context, mode, info);
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public TermsState getState() {
        return TermsState.AuthenthicationRequested;
    }


}
