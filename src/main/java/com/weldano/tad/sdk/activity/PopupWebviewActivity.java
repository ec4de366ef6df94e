package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.webview.AdJavaScriptBridgeWebView;
import com.weldano.tad.sdk.view.webview.AlertChromeClient;
import com.weldano.tad.sdk.view.webview.PopupWebView;
import com.weldano.tad.sdk.view.webview.WebPageClient;
import com.weldano.tad.sdk.view.webview.WebSensorController;

/**
 * The web popup, driven by AdPopupView's lifecycle: shows the Intent's "url" in a PopupWebView
 * whose portrait and landscape heights are the extras "rowSpan" and "colSpan" (0 fills the
 * screen), with a spinner while pages load, JS alerts as dialogs, and the sensors that page
 * scripts drive through the JavaScript bridge.
 */
public class PopupWebviewActivity implements ActivityLifecycle {
	/**
	 * Name of the JavaScript bridge object in the page, after the AjsBridge interface whose ajs*
	 * methods the scripts call (e.g. AjsBridge.ajsEnableNotifyAccelerometer()).
	 */
	static final String BRIDGE_NAME = "AjsBridge";

	final Activity activity;
	PopupWebView webView;
	Dialog progressDialog;
	final DialogInterface.OnCancelListener cancelListener;
	private FrameLayout rootLayout;
	private WebSensorController sensors;
	private boolean finished;

	public PopupWebviewActivity(Activity activity) {
		this.activity = activity;
		cancelListener = new PopupCancelListener(this);
	}

	final void showProgressDialog() {
		activity.runOnUiThread(new PopupShowDialogTask(this));
	}

	final void hideProgressDialog() {
		activity.runOnUiThread(new PopupDismissDialogTask(this));
	}

	/**
	 * Runs once: stops the sensors and fades the popup out; PopupAnimationEndListener then
	 * finishes the host.
	 */
	public synchronized void finish() {
		// Repeated calls, such as a second back press during the fade, return here, so the fade
		// and the sensor pause run only once.
		if (finished) {
			return;
		}
		finished = true;
		hideProgressDialog();
		// sensors and rootLayout are set in onCreate, so this must not run before it.
		sensors.pauseSensors();
		Animation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(300);
		// Keeps the layout transparent once the fade ends, until the host finishes.
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new PopupAnimationEndListener(this));
		rootLayout.startAnimation(fadeOut);
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Must come before setContentView below, because Android rejects window features requested
		// after content is added.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An Intent without extras throws here; missing rowSpan or colSpan read as 0.
		Bundle extras = activity.getIntent().getExtras();
		String url = extras.getString("url");

		webView = new PopupWebView(activity);
		webView.initLayoutParamsPopupHeight(extras.getInt("rowSpan"), extras.getInt("colSpan"));
		webView.setWebViewClient(new WebPageClient(new PopupWebviewListener(this)));
		webView.setWebChromeClient(new AlertChromeClient(activity));

		sensors = new WebSensorController(activity);
		sensors.setListener(new PopupSensorListener(this));
		sensors.setPopupListener(new PopupCloseListener(this));
		// The bridge is added before loadUrl, so the page's scripts can reach AjsBridge on the
		// first load.
		webView.addJavascriptInterface(new AdJavaScriptBridgeWebView(sensors), BRIDGE_NAME);

		rootLayout = new FrameLayout(activity);
		rootLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		activity.setContentView(rootLayout);

		TadLog.info("*popup:" + url);
		webView.loadUrl(url);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The web view takes the touches.
		return false;
	}

	@Override
	public void onUserInteraction() {
		// Nothing to do: the page handles its own input.
	}

	@Override
	public void onStop() {
		// onPause has already stopped the sensors.
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Reports the back key-up as handled, to match onKeyDown, which finishes on the key-down.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// PopupWebView takes the height of the new orientation when it is resized.
		webView.requestLayout();
	}

	@Override
	public void onResume() {
		sensors.resumeSensors();
	}

	@Override
	public void onPause() {
		sensors.pauseSensors();
	}

	@Override
	public void onDestroy() {
		// finish, onPause and onDestroy all call pauseSensors, so it must accept repeated calls.
		sensors.pauseSensors();
		webView.destroy();
	}
}
