package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AgreementMode;
import com.weldano.tad.sdk.AsyncEvent;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.RequestException;
import com.weldano.tad.sdk.request2.AppStatusResponse;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 * Worker thread of PrivacyDialogActivity. InitializeSdkContextProperties starts the session and
 * asks the terms view whether to show (which may request the policy), then posts
 * ShowPrivacyDialog; InitializeBannerContextProperties, posted once the user decided, fetches
 * the app status again so that it carries the new decision, hands it to the terms view, and
 * posts Close.
 */
class DialogAsynchronizer extends Thread {

	final PrivacyDialogActivity activity;
	/**
	 * Raw queue: run() casts each element to AsyncEvent.
	 */
	private final BlockingQueue queue;

	DialogAsynchronizer(PrivacyDialogActivity activity, String threadName, BlockingQueue queue) {
		super(threadName);
		this.activity = activity;
		this.queue = queue;
	}

	private void initializeSdkContext() {
		SdkContext.getInstance().startSession(activity.activity, SdkContext.getState(),
				activity.termsHandler.getState());
		// shouldShow may request the policy over the network, which is why it runs on this thread.
		activity.termsHandler.shouldShow(activity.activity, activity.adNetworking);
		// Posted whatever shouldShow answered; the activity decides what to show.
		activity.handler.obtainMessage(BannerEvent.ShowPrivacyDialog.ordinal()).sendToTarget();
	}

	/**
	 * A failed request hands null to the terms view, which then settles from the stored mode.
	 * Hiding for 15 days and permanent withdrawal tell the server nothing: they are not requested,
	 * and the null response makes SdkContext.onRequestEnd store them.
	 */
	private void initializeBannerContext() {
		AppStatusResponse response = null;
		AgreementMode mode = SdkContext.getInstance().getEndMode();
		try {
			// The two hiding modes skip the request, so response stays null.
			if (mode != AgreementMode.NoneAfter15User && mode != AgreementMode.NoneUnlimitDateUser)
				response = SdkContext.getInstance().fetchPolicyForced(activity.activity, false, true, true);
		} catch (IOException | RequestException e) {
			// A failure is only logged. load still runs with null and Close is still posted, so
			// the dialog always closes.
			TadLog.error("!E0189: app info request failed", e);
		}
		activity.termsHandler.load(activity.activity, response);
		activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
	}

	/**
	 * Loops until interrupted, or until a null or Exit event arrives.
	 */
	public void run() {
		AsyncEvent event;

		TadLog.info("*T Ad Connector start:dialog");

		try {
			while (!isInterrupted()) {
				event = (AsyncEvent) queue.take();
				if (event == null || event.equals(AsyncEvent.Exit)) {
					break;
				}
				TadLog.info("$Asynchronizer.dialog:" + event);

				switch (event) {
				case InitializeSdkContextProperties:
					initializeSdkContext();
					break;
				case InitializeBannerContextProperties:
					initializeBannerContext();
					break;
				// Other events are ignored and the loop waits for the next one.
				default:
					break;
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends the thread quietly; nothing is closed here.
			TadLog.info("$Asynchronizer.dialog interrupted");
		}

		TadLog.info("*T Ad Connector ends:dialog");
	}
}
