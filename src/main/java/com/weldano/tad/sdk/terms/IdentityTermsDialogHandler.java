/*
 * Builds a terms-consent dialog with four agreement rows. Each row has a pre-checked box and a
 * detail button that opens the policy page. The rows sit above an agree and a disagree button,
 * which are handed to IdentityAgreeClickListener and IdentityDisagreeClickListener. The built
 * dialog is kept in a field, so showDialog refuses to build a second one until dismissDialog
 * clears it. load passes SdkContext's current end mode to onRequestEnd. shouldShow and getState
 * return constants.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AgreementMode;
import com.weldano.tad.sdk.PolicyPageItem;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.landing.ActionHandler;
import com.weldano.tad.sdk.landing.ActionHandlerFactory;
import com.weldano.tad.sdk.request2.AppStatusResponse;
import com.weldano.tad.sdk.request2.PrivateInfoParser;
import com.weldano.tad.sdk.view.PopupCallback;
import com.weldano.tad.sdk.AdInfo;

/**
 * Terms dialog variant with a plain two-button footer. Its showDialog always builds the dialog,
 * without the policy-loaded or popup-showing gates.
 */
public class IdentityTermsDialogHandler implements TermsDelegate {
    /**
     * Static and separate from TermsDialogHandler's density. buildDialog sets it before any row is
     * created, and scaleDp returns 0 until then.
     */
    private static float density;
    private TermsDialog dialog;
    PopupCallback continueCallback;
    PopupCallback closeCallback;

    public IdentityTermsDialogHandler(PopupCallback continueCallback, PopupCallback closeCallback) {
        this.continueCallback = continueCallback;
        this.closeCallback = closeCallback;
    }

    /**
     * Each row is a horizontal layout: a centred white label 300 scaled units wide, the given box
     * sized 52 by 52, and a 60-high detail button. Every call builds its own policy page action
     * for the same URL.
     */
    private LinearLayout createAgreementRow(Context context, String text, SdkContext sdkContext, CheckBox box) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scaleDp(300), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView view = new TextView(context);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        layout.addView(view);
        // Boxes start checked, so pressing agree without changes passes all four boxes to the
        // agree listener as checked.
        box.setChecked(true);
        box.setLayoutParams(new LinearLayout.LayoutParams(scaleDp(52), scaleDp(52)));
        layout.addView(box);
        Button btn = new Button(context);
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaleDp(60)));
        btn.setText("상세");
        PrivateInfoParser parser = sdkContext.getPrivacyInfo();
        PolicyPageItem policyPage = new PolicyPageItem();
        policyPage.setCloseable(true);
        // When the parser has no policy URL, a fixed fallback is set on it first, so the page item
        // below never gets a null URL from this parser.
        if (parser.getPolicyUrl() == null) {
            parser.setPolicyUrl("http://203.0.113.10:80/getLatestPolicyInfo.do");
        }
        policyPage.setUrl(parser.getPolicyUrl());
        ActionHandler handler = ActionHandlerFactory.getInstance().createFromItem(context, policyPage);
        btn.setOnClickListener(new ActionClickListener(this, handler));
        layout.addView(btn);
        return layout;
    }

    private void buildDialog(Context context) {
        SdkContext sdkContext = SdkContext.getInstance();
        LinearLayout layout = new LinearLayout(context);
        // This must come before the createAgreementRow and scaleDp calls below; otherwise every
        // scaled size would be 0.
        density = context.getResources().getDisplayMetrics().density;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.BLACK);
        layout.setPadding(5, 5, 5, 1);
        TextView description = new TextView(context);
        description.setText(" T ad는 고객 맞춤형 광고 서비스를 제공하고 있습니다. 미동의한 경우 일반광고가 노출됩니다.");
        CheckBox providedBox = new CheckBox(context);
        CheckBox collectBox = new CheckBox(context);
        CheckBox locationBox = new CheckBox(context);
        CheckBox receptionBox = new CheckBox(context);
        LinearLayout row1 = createAgreementRow(context, "개인정보 제공 동의", sdkContext, providedBox);
        LinearLayout row2 = createAgreementRow(context, "개인정보 수집/이용동의", sdkContext, collectBox);
        LinearLayout row3 = createAgreementRow(context, "개인위치정보 수집/이용동의", sdkContext, locationBox);
        LinearLayout row4 = createAgreementRow(context, "정보광고 수신 동의", sdkContext, receptionBox);
        layout.addView(description);
        layout.addView(row1);
        layout.addView(row2);
        layout.addView(row3);
        layout.addView(row4);
        // Both buttons share these params with weight 1.0, so they split the footer width evenly
        // at 80 scaled units high.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaleDp(80), 1.0f);
        Button agreeButton = new Button(context);
        agreeButton.setText("동의합니다");
        agreeButton.setTextSize(12.0f);
        Button disagreeButton = new Button(context);
        disagreeButton.setText("동의하지 않습니다");
        disagreeButton.setTextSize(12.0f);
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setBackgroundColor(Color.GRAY);
        footer.setPadding(0, 10, 0, 0);
        footer.addView(agreeButton, buttonParams);
        footer.addView(disagreeButton, buttonParams);
        DialogBuilder dialogBuilder = new DialogBuilder(context).setTitle("T ad 개인맞춤 광고서비스 이용동의").setView(layout).setFooterView(footer).setType(DialogType.TermsAggreement);
        // The agree listener receives all four boxes to read their states when clicked. The
        // disagree listener receives only the SdkContext.
        dialogBuilder.setPositiveButton(agreeButton, new IdentityAgreeClickListener(this, providedBox, collectBox, locationBox, receptionBox, sdkContext, context));
        dialogBuilder.setNegativeButton(disagreeButton, new IdentityDisagreeClickListener(this, sdkContext));
        // Keeping the shown dialog is what lets showDialog detect an open dialog and lets
        // dismissDialog close it.
        this.dialog = dialogBuilder.show();
    }

    /**
     * Scales relative to a density of 1.5. For example, with density 3.0, scaleDp(52) gives 52 ×
     * 3.0 / 1.5 = 104, and the cast truncates any fraction.
     */
    public int scaleDp(int size) {
        return (int) (((float) size) * density / 1.5f);
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public TermsState getState() {
        return TermsState.TIdentityClicked;
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public void load(Context context, AppStatusResponse info) {
        SdkContext sdkContext = SdkContext.getInstance();
        AgreementMode mode = sdkContext.getEndMode();
        TadLog.info("end.private-info:" + mode);
        sdkContext.onRequestEnd(context, mode, info);
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public boolean showDialog(Context context) {
        // Only one dialog may be open; dismissDialog clears it so that it can be shown again.
        if (this.dialog == null) {
            buildDialog(context);
            TadLog.info("[pa-34]show");
            return true;
        }
        throw new IllegalStateException("dialog is not null. it already has open dialog");
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public boolean shouldShow(Context context, AdInfo info) {
        return false;
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public boolean dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
            return true;
        }
        return false;
    }


}
