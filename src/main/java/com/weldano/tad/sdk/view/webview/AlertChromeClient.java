/*
 * Logs page console messages through TadLog and replaces JavaScript alert() with a native dialog.
 */
package com.weldano.tad.sdk.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.weldano.tad.sdk.TadLog;

public class AlertChromeClient extends WebChromeClient {
	Context context;

	public AlertChromeClient(Context c) {
		context = c;
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		TadLog.verbose("From line " + lineNumber + " of " + sourceID);
		TadLog.verbose(message);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// The dialog cannot be cancelled, so its OK button is the only way out; AlertClickListener
		// then confirms result, and until that happens the page's alert() call stays pending.
		new AlertDialog.Builder(context).setTitle("Notice").setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new AlertClickListener(this, result)).setCancelable(
						false).create().show();

		// Return true to prevent normal JS event handling.
		return true;
	}
}
