/*
 * Runs the main terms-consent flow against the shared SdkContext. showDialog builds the dialog
 * only on the first call after the policy flag is reset and only while a popup is showing;
 * otherwise it calls the continue callback right away. The dialog has four pre-checked agreement
 * rows and a footer with agree and with disagree plus a don't-show checkbox. Their listeners
 * record the decision in SdkContext and then call the same continue callback. shouldShow fetches
 * the privacy policy only for the two withdrawal-inquiry end modes, and the result goes to
 * SdkContext whether the fetch succeeds or fails.
 */
package com.weldano.tad.sdk.terms;

import android.content.Context;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AdInfo;
import com.weldano.tad.sdk.AgreementMode;
import com.weldano.tad.sdk.PolicyPageItem;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.landing.ActionHandler;
import com.weldano.tad.sdk.landing.ActionHandlerFactory;
import com.weldano.tad.sdk.request.PrivateInfoRequest;
import com.weldano.tad.sdk.request.Request;
import com.weldano.tad.sdk.request2.AppStatusResponse;
import com.weldano.tad.sdk.request2.PolicyRequest;
import com.weldano.tad.sdk.request2.PrivateInfoParser;
import com.weldano.tad.sdk.view.PopupCallback;

public class TermsDialogHandler implements TermsDelegate {
    /**
     * Shared by all instances and set in showDialog; until then it is 0 and scaleDp returns 0.
     */
    private static float density;
    /**
     * Both request clients are static, so every instance shares them; shouldShow re-initializes
     * decisionClient before each request.
     */
    private static final PrivateInfoRequest requestClient = new PrivateInfoRequest();
    private static final PolicyRequest decisionClient = new PolicyRequest();
    private TermsDialog dialog;
    /**
     * Called directly when showDialog does not build the dialog. It is also passed to the agree
     * and disagree listeners, which call it after a decision.
     */
    private PopupCallback continueCallback;

    public TermsDialogHandler(PopupCallback popupCallback) {
        this.continueCallback = popupCallback;
    }

    /**
     * For example, with density 2.0, scaleDp(300) gives 300 × 2.0 / 1.5 = 400. It depends on
     * showDialog having run first, since only showDialog sets density.
     */
    public static int scaleDp(int size) {
        return (int) (((float) size) * density / 1.5f);
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public TermsState getState() {
        return TermsState.DialogAPICalled;
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public void load(Context context, AppStatusResponse info) {
        SdkContext sdkContext = SdkContext.getInstance();
        AgreementMode mode = sdkContext.getEndMode();
        TadLog.info("end.private-info:" + mode);
        sdkContext.onRequestEnd(context, mode, info);
        sdkContext.setInitialized(true);

    }

    /**
     * Each row holds a label, a pre-checked box and a detail button that runs a policy page action
     * through DismissClickListener. The URL is used exactly as the parser returns it, with no
     * fallback.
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
        // Pre-checked, so an unchanged dialog counts as agreeing to all four items, including
        // reception.
        box.setChecked(true);
        box.setLayoutParams(new LinearLayout.LayoutParams(scaleDp(52), scaleDp(52)));
        layout.addView(box);
        Button btn = new Button(context);
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaleDp(60)));
        btn.setText("상세");
        PrivateInfoParser parser = sdkContext.getPrivacyInfo();
        PolicyPageItem policyPage = new PolicyPageItem();
        policyPage.setCloseable(true);
        policyPage.setUrl(parser.getPolicyUrl());
        ActionHandler actionHandler = ActionHandlerFactory.getInstance().createFromItem(context, policyPage);
        btn.setOnClickListener(new DismissClickListener(this, actionHandler));
        layout.addView(btn);
        return layout;
    }

    /**
     * popupCallback goes to both decision listeners, so the caller continues after either an agree
     * or a disagree.
     */
    private void buildTermsDialog(Context context, SdkContext sdkContext, PopupCallback popupCallback) {
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setBackgroundColor(Color.GRAY);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.BLACK);
        layout.setPadding(5, 5, 5, 5);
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
        // The agree button fills the footer height, and the disagree column wraps its content.
        // Each gets weight 0.5, so they share the width equally.
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        agreeParams.weight = 0.5f;
        Button agree = new Button(context);
        agree.setText("동의합니다");
        agree.setTextSize(14.0f);
        LinearLayout.LayoutParams disagreeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        disagreeParams.weight = 0.5f;
        LinearLayout disagreeColumn = new LinearLayout(context);
        disagreeColumn.setOrientation(LinearLayout.VERTICAL);
        Button disAgree = new Button(context);
        disAgree.setText("동의하지 않습니다");
        disAgree.setTextSize(11.0f);
        // The disagree button gets its own policy page action, separate from the row actions.
        PrivateInfoParser parser = sdkContext.getPrivacyInfo();
        PolicyPageItem policyPage = new PolicyPageItem();
        policyPage.setCloseable(true);
        policyPage.setUrl(parser.getPolicyUrl());
        ActionHandler policyAction = ActionHandlerFactory.getInstance().createFromItem(context, policyPage);
        disAgree.setOnClickListener(new SafeDismissClickListener(this, policyAction));
        // The button is 60 scaled units high, with the don't-show checkbox stacked under it in the
        // same column.
        disagreeColumn.addView(disAgree, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaleDp(60)));
        CheckBox dontShowCheck = new CheckBox(context);
        dontShowCheck.setText("15일동안 이 창 안보이기");
        dontShowCheck.setTextSize(12.0f);
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaleDp(50));
        // The -5 top margin is in raw pixels, not scaled, and pulls the checkbox up toward the
        // button.
        checkBoxParams.setMargins(0, -5, 0, 0);
        disagreeColumn.addView(dontShowCheck, checkBoxParams);
        footer.setPadding(5, 5, 3, 1);
        footer.addView(agree, agreeParams);
        footer.addView(disagreeColumn, disagreeParams);
        DialogBuilder builder = new DialogBuilder(context).setTitle("T ad 개인맞춤 광고서비스 이용동의").setView(layout).setFooterView(footer).setType(DialogType.TermsAggreement);
        builder.setPositiveButton(agree, new AgreeClickListener(this, providedBox, collectBox, locationBox, receptionBox, sdkContext, popupCallback, context));
        // The don't-show checkbox is the box DisagreeClickListener reads to choose the suppression
        // branch.
        builder.setNegativeButton(disAgree, new DisagreeClickListener(this, dontShowCheck, sdkContext, popupCallback));
        // Ticking the don't-show box performs a click on the disagree button at once, while the
        // box reads as checked. Unticking it does nothing.
        dontShowCheck.setOnCheckedChangeListener(new AgreeCheckListener(this, disAgree));
        // Stored so a repeat showDialog throws and dismissDialog can close it.
        this.dialog = builder.show();
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public boolean showDialog(Context context) {
        // Set before any build step, because createAgreementRow and the footer sizes read it
        // through scaleDp.
        density = context.getResources().getDisplayMetrics().density;
        SdkContext sdkcontext = SdkContext.getInstance();
        // The dialog is built only once per policy load and only while a popup is showing; the
        // flag is set first so later calls fall through to onAction.
        if (!sdkcontext.isPolicyLoaded() && sdkcontext.isPopupShowing()) {
            // The flag stays set even if the exception below is thrown.
            sdkcontext.setPolicyLoaded(true);
            if (this.dialog == null) {
                TadLog.info("[pa-27]SdkContext.show");
                buildTermsDialog(context, sdkcontext, this.continueCallback);
                TadLog.info("[pa-34]show");
                return true;
            }
            // Calling showDialog again while a dialog is open is treated as a state error.
            throw new IllegalStateException("dialog is not null. it already has open dialog");
        }
        // Fallthrough for an already loaded policy or no popup showing. The flags are logged and
        // the flow continues through the callback, and false reports that no dialog was built.
        TadLog.info("isShowInit:" + sdkcontext.isPolicyLoaded());
        TadLog.info("isPopupShowed:" + sdkcontext.isPopupShowing());
        this.continueCallback.onAction();
        return false;
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public boolean shouldShow(Context context, AdInfo info) {

        SdkContext sdkcontext = SdkContext.getInstance();
        AgreementMode mode = sdkcontext.getEndMode();
        if (mode == null) {
            throw new IllegalStateException("!E0201.TermsQuertMode is Null");
        }else if(!mode.equals(AgreementMode.InquryToWitdrawTerms) && !mode.equals(AgreementMode.InquryToWitdrawTermsTad)){
            TadLog.info("[pa-60]not connect");
            return false;
        }else {
            // Only a state equal to CONNECTED takes the request path. Any other state, including
            // null, goes to the offline branch.
            NetworkInfo.State connectionState = Request.getConnectionState(context);
            if (NetworkInfo.State.CONNECTED.equals(connectionState)) {
                TadLog.info("[pa-23]connect");
                decisionClient.init(sdkcontext, sdkcontext);
                try {
                    // The chain sets the base URL and the decision client, runs the request with
                    // false, parses the reply and hands its info to SdkContext. An exception at
                    // any step goes to the catch below.
                    sdkcontext.handlePolicyResponse(requestClient.setParams(context, SdkConfig.baseUrl, decisionClient).doRequest(false).parseMessage().getInfo());
                } catch (Exception e) {
                    // doRequest throws its IOException undeclared, so only Exception can catch it.
                    sdkcontext.handlePolicyResponse((PrivateInfoParser) null);
                    TadLog.info("[pa-16]:doDecision.connection exception");
                    TadLog.error("!E0166: private info properties settled from disk", e);
                } finally {
                    // Runs after both the success path and the catch path.
                    requestClient.getRequest();
                }
            } else {
                // The offline case produces the same null response as a failed request.
                sdkcontext.handlePolicyResponse((PrivateInfoParser) null);
                TadLog.info("!E0163:all netowrk connects are closed");
                TadLog.info("[pa-16]:doDecision.connection exception");
            }
        }
        // True is returned for both withdrawal-inquiry modes, whether or not the policy was
        // fetched.
        return true;
    }

    @Override // com.weldano.tad.sdk.terms.TermsDelegate
    public boolean dismissDialog() {
        // Dismisses and clears the dialog so showDialog can build a new one; returns whether one was
        // open.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
            return true;
        }
        return false;
    }


}
