package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weldano.tad.sdk.AdInfo;
import com.weldano.tad.sdk.AdPosition;
import com.weldano.tad.sdk.AsyncEvent;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.request.Request;
import com.weldano.tad.sdk.view.FullPageBannerLayout;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The full-page ad engine, driven by AdPopupView's lifecycle. Network and download work runs on
 * AdConnectorThread, fed through the queue; its results come back to FullPageHandler, which
 * draws the ad or starts the popup content. finish() plays the closing animation, after which
 * ResultAnimationListener reports the BannerState and ends the host.
 */
public class FullPageActivity implements ActivityLifecycle {
	final Activity hostActivity;
	final Handler handler;
	final AdInfo adConnector;
	/** 1 = portrait (the secondary image is dropped), 0 = landscape (the primary is dropped) */
	int displayMode;
	FullPageBannerLayout container;
	final View.OnClickListener closeListener;
	BannerState bannerState;
	Dialog progressDialog;
	final DialogInterface.OnCancelListener cancelListener;

	/** Unbounded, so the handler never blocks the UI thread when it queues work. */
	private final BlockingQueue queue;
	private final AdConnectorThread connectorThread;
	/**
	 * volatile, so the unsynchronized shouldClose sees the write made in finish().
	 */
	private volatile boolean finished;
	/**
	 * Guarded by this object's lock; only onAnimationDone reads or sets it.
	 */
	private boolean released;

	public FullPageActivity(Activity activity) {
		hostActivity = activity;
		handler = new FullPageHandler(this);
		queue = new LinkedBlockingQueue();
		// Shares the queue with the connector thread, so work from both ends lands in one place.
		adConnector = new AdInfo(queue, AdPosition.DOWN);
		closeListener = new CloseClickListener(this);
		cancelListener = new DialogCancelListener(this);
		bannerState = BannerState.BannerNotShowed;
		connectorThread = new AdConnectorThread(this, "T Ad Asynchronizer Full", queue);
	}

	private void updateDisplayMode() {
		DisplayMetrics metrics = hostActivity.getResources().getDisplayMetrics();
		// Example: 1080x1920 gives 1 (portrait). A square screen counts as landscape (0).
		displayMode = metrics.widthPixels < metrics.heightPixels ? 1 : 0;
	}

	void sendAsyncEvent(AsyncEvent event) {
		queue.offer(event);
	}

	/**
	 * True once finish() has run, so finished work is not drawn.
	 */
	boolean shouldClose() {
		return finished;
	}

	/**
	 * The popup content needs a network (or an unknown state, as for the other landings).
	 */
	boolean prerequsite() {
		NetworkInfo.State state = Request.getConnectionState(hostActivity);
		// equals is called on the constants, so a null state returns false instead of throwing.
		return NetworkInfo.State.CONNECTED.equals(state) || NetworkInfo.State.UNKNOWN.equals(state);
	}

	/**
	 * The ad is on screen: the spinner goes and the impression events are sent by the thread.
	 */
	void onAdShown() {
		hostActivity.runOnUiThread(new HideProgressRunnable(this));
		sendAsyncEvent(AsyncEvent.EventNotice);
	}

	/**
	 * Only the first call decides the result; later calls find the page already closing.
	 */
	synchronized void closeAndNotiSuccess(boolean success) {
		if (!finished) {
			// The state is chosen before finish() starts the animation whose listener reports it.
			bannerState = success ? BannerState.BannerShowed : BannerState.BannerNotShowed;
			finish();
		}
	}

	/**
	 * Releases everything once: stops the thread and drops queued work and the response. The
	 * thread calls this too when it is interrupted.
	 */
	synchronized void onAnimationDone() {
		if (released) {
			return;
		}
		released = true;
		hostActivity.runOnUiThread(new HideProgressRunnable(this));
		adConnector.release();
		try {
			// Only a live thread is interrupted. Any Throwable is logged so the queue is still
			// cleared.
			if (connectorThread.isAlive()) {
				connectorThread.interrupt();
			}
		} catch (Throwable e) {
			TadLog.error("*adConnector.interrupt()", e);
		}
		// Drops queued events after the interrupt so none is handled later.
		queue.clear();
	}

	/**
	 * Runs once; the closing animation's listener sets the result and finishes the host.
	 */
	public synchronized void finish() {
		if (finished) {
			return;
		}
		finished = true;
		hostActivity.runOnUiThread(new HideProgressRunnable(this));
		// Needs onCreate to have run, since container is created there.
		container.onDestroyViewLifeCycle(new ResultAnimationListener(this));
	}

	@Override
	public void onCreate(Bundle bundle) {
		hostActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		hostActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Called on the UI thread, so runOnUiThread runs the task at once.
		hostActivity.runOnUiThread(new ShowProgressRunnable(this));

		container = new FullPageBannerLayout(hostActivity);
		hostActivity.setContentView(container);
		container.onCreateViewLifeCycle(null);
		updateDisplayMode();

		// Started before InitPropertiesThread, so the worker is already waiting on the queue when
		// work arrives.
		connectorThread.start();
		new InitPropertiesThread(this).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The banner's own views take the touches.
		return false;
	}

	@Override
	public void onUserInteraction() {
		// Nothing to do: only the close button and back end the page.
	}

	@Override
	public void onStop() {
		// The page keeps loading while hidden; finish() or onDestroy() ends it.
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK goes through the closing animation rather than finishing the host directly.
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		updateDisplayMode();
	}

	@Override
	public void onResume() {
		// Nothing to resume: the thread runs from onCreate to the end.
	}

	@Override
	public void onPause() {
		// See onResume.
	}

	/**
	 * A host destroyed without finish() still stops the thread.
	 */
	@Override
	public void onDestroy() {
		// onAnimationDone runs once, so after a normal close this does nothing.
		onAnimationDone();
	}
}
