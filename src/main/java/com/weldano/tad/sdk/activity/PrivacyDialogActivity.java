/*
 * Runs a privacy-terms screen inside a host Activity. It shows a spinner, picks a terms dialog
 * handler from the launching Intent, and posts work events to a background worker through a
 * one-slot queue. Messages come back to PrivacyDialogHandler, which either shows the terms dialog
 * or calls finish for any other event. finish runs once, releases the spinner, views, AdInfo and
 * worker, and returns the dialog state as the result.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.weldano.tad.sdk.AdInfo;
import com.weldano.tad.sdk.AsyncEvent;
import com.weldano.tad.sdk.AsyncWorker;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.terms.IdentityTermsDialogHandler;
import com.weldano.tad.sdk.terms.TermsDelegate;
import com.weldano.tad.sdk.terms.TermsDialogHandler;
import com.weldano.tad.sdk.view.PopupCallback;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class PrivacyDialogActivity implements ActivityLifecycle, AsyncWorker {
	// LifeCycle
	private boolean finished;

	// Base
	Activity activity;
	TermsDelegate termsHandler;
	private LinearLayout rootLayout;
	/**
	 * True when onPause dismissed an open terms dialog, telling onResume to show it again.
	 */
	private boolean pendingShow;
	AdInfo adNetworking;

	// UI
	Dialog progressDialog;

	DialogInterface.OnCancelListener cancelListener;

	/**
	 * Holds at most one pending AsyncEvent, so put blocks the caller while an earlier event is
	 * still waiting.
	 */
	private final BlockingQueue actionQueue;
	private final DialogAsynchronizer asyncThread;

	final Handler handler;

	/**
	 * Starts as DialogNotShowed and becomes DialogShowed once the terms dialog reports it was
	 * shown; finish reports this value.
	 */
	DialogState dialogState;

	private void requestSdkInit() {
		postAction(AsyncEvent.InitializeSdkContextProperties);
	}

	private void createTermsHandler(Bundle extras) {
		// A missing logo-clicked flag counts as false, which gives the plain terms handler without
		// a close action.
		boolean onLogo = extras.getBoolean("logo-clicked", false);
		PopupCallback continueListener = new PrivacyDialogContinueListener(
				this);

		// Only the logo path gets a close callback, which posts a Close message and so ends the
		// screen.
		if (onLogo) {
			PopupCallback closeListener = new PrivacyDialogCloseListener(this);
			termsHandler = new IdentityTermsDialogHandler(continueListener,
					closeListener);
		} else {
			termsHandler = new TermsDialogHandler(continueListener);
		}
	}

	void postAction(AsyncEvent action) {
		try {
			// Waits while the single slot is taken; if interrupted, the event is dropped after
			// logging.
			actionQueue.put(action);
		} catch (InterruptedException e) {
			TadLog.error("!E0188: T Ad Connector failed", e);
		}
	}

	private void releaseResources() {
		hideProgressDialog();
		rootLayout.removeAllViews();

		if (adNetworking != null) {
			adNetworking.release();
		}
		try {
			if (asyncThread.isAlive()) {
				asyncThread.interrupt();
			}
		} catch (Throwable e) {
			TadLog.error("*adNetworking.interrupt()", e);
		}

		try {
			actionQueue.clear();
		} catch (Throwable e) {
			TadLog.error("*adNetworking.interrupt()", e);
		}
	}

	final void showProgressDialog() {

		if (progressDialog == null) {

			// Dialog creation must happen on the UI thread; PrivacyDialogShowTask checks for null
			// again there because several posts may queue before the first one runs.
			activity.runOnUiThread(new PrivacyDialogShowTask(this));

		}
	}

	final void hideProgressDialog() {

		if (progressDialog != null) {

			if (progressDialog != null && progressDialog.isShowing()) {

				activity.runOnUiThread(new PrivacyDialogHideTask(this));

			}
		}
	}

	public synchronized void finish() {
		// finish can be reached through the Back key, dialog cancel, the close callback and other
		// handler events; the flag makes repeat calls return at once.
		if (finished) {
			return;
		} else {
			finished = true;
		}
		releaseResources();

		// The caller reads the outcome from the action, which is the string form of dialogState.
		Intent intent = new Intent().setAction(dialogState.toString());

		activity.setResult(Activity.RESULT_OK, intent);

		activity.finish();
	}

	@Override
	public void onCreate(Bundle bundle) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		showProgressDialog();

		Intent intent = activity.getIntent();
		Bundle extras = intent.getExtras();
		// Extras may be null here, and createTermsHandler reads them without a check.
		createTermsHandler(extras);

		rootLayout = new LinearLayout(this.activity);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.activity.setContentView(rootLayout);

		requestSdkInit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onUserInteraction() {
	}

	@Override
	public void onStop() {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		TadLog.info("PrivacyDialogActivity.OnKeyUp");
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		TadLog.info("PrivacyDialogActivity.onKeyDown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back does not finish directly; the Close message reaches PrivacyDialogHandler, whose
			// default branch calls finish.
			handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
			break;
		default:
			result = false;
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {

	}

	@Override
	public void onResume() {
		// Re-shows the terms dialog if it was open when paused; clearing the policy-loaded flag
		// makes it load again.
		if (pendingShow) {
			SdkContext.getInstance().setPolicyLoaded(false);
			handler.obtainMessage(BannerEvent.ShowPrivacyDialog.ordinal())
					.sendToTarget();
			pendingShow = false;
		}
	}

	@Override
	public void onPause() {
		if (termsHandler != null) {
			// A true result from dismissDialog sets pendingShow, making onResume request the
			// dialog again.
			pendingShow = termsHandler.dismissDialog();
		}
	}

	@Override
	public void onDestroy() {

	}

	public PrivacyDialogActivity(Activity ac) {
		finished = false;
		pendingShow = false;
		dialogState = DialogState.DialogNotShowed;
		handler = new PrivacyDialogHandler(this);
		actionQueue = new ArrayBlockingQueue(1);
		asyncThread = new DialogAsynchronizer(this, "T Ad Asynchronizer Dialog",
				actionQueue);
		cancelListener = new PrivacyDialogCancelListener(this);
		this.activity = ac;
		termsHandler = null;
		progressDialog = null;
		adNetworking = new AdInfo();
		// The worker starts at construction, before onCreate, and shares the queue with
		// postAction.
		asyncThread.start();
	}
}
