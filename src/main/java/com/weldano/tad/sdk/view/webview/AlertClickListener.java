/*
 * Confirms the JsResult of a pending JavaScript alert when the dialog button is pressed, which
 * lets the page's alert() call return; the which argument is ignored.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertClickListener implements
	DialogInterface.OnClickListener
{
	private final JsResult result;
	final AlertChromeClient chromeClient;

	AlertClickListener(
		AlertChromeClient client,
		JsResult result
	)
	{
		chromeClient = client;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		result.confirm();
	}
}
