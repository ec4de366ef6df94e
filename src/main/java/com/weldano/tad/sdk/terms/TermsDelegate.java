package com.weldano.tad.sdk.terms;

import android.content.Context;

import com.weldano.tad.sdk.AdInfo;
import com.weldano.tad.sdk.request2.AppStatusResponse;

/**
 * 개인정보 약관동의 및 동의 철회시스템을 위한 TermsManager
 */
public interface TermsDelegate {
	/**
	 * Interface for terms handling: current state, whether to show terms, loading from app status
	 * and showing or dismissing the dialog.
	 */
	public TermsState getState();

	public boolean shouldShow(Context context, AdInfo adInfo);

	public void load(Context context, AppStatusResponse appStatus);
	
	public boolean showDialog(Context context);
	public boolean dismissDialog();
}
