/*
 * Dialog that hosts a DialogController. The constructor gives the controller this dialog and its
 * window, and DialogBuilder fills the controller before show. When the dialog is first shown,
 * onCreate runs installContent, so every setting must be stored before show. Key handling consumes
 * no key-down events, and back key-ups are passed to the controller first, which can block
 * closing.
 */
package com.weldano.tad.sdk.terms;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * 개인정보 약관동의 및 동의 철회에 사용하는 Dialog
 */
public class TermsDialog extends Dialog implements DialogInterface {
	DialogController controller; 

	protected TermsDialog(Context context) {
		// Uses the platform dialog theme when no theme is given.
		this(context, android.R.style.Theme_Dialog);
	}

	protected TermsDialog(Context context, int theme) {
		super(context, theme);
		
		// Created in the constructor so that DialogParams.apply can fill it before show triggers
		// onCreate.
		controller = new DialogController(context, this, getWindow());
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void onContentChanged() {
		this.cancel();
		
		super.onContentChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Builds the content after the superclass setup, on the first show, from the settings
		// applied earlier.
		controller.installContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so no key-down is consumed and the key-up handling below
		// decides.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A true result here means the terms dialog opened its notice instead of closing.
		if ( controller.handleBackKey(keyCode, event) ) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	 @Override
	    public void onRestoreInstanceState(Bundle savedInstanceState) {
	        super.onRestoreInstanceState(savedInstanceState);
	    }

	    @Override
	    public Bundle onSaveInstanceState() {
	        return super.onSaveInstanceState();
	    }
	
	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		
		// Passes the title to the controller as well; on screen it changes only if the title view
		// was set up at install time.
		controller.setTitle(title);
	}
}
