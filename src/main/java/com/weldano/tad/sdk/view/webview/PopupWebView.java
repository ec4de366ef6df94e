/*
 * A popup WebView whose height follows the device orientation. initLayoutParamsPopupHeight stores
 * one height per orientation, getLayoutParams writes the height for the current display into the
 * params on every read, and onSizeChanged pushes those params back. Web settings are fixed once,
 * at construction.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PopupWebView extends WebView {
	private int landscapeHeight;
	private int portraitHeight;
	/**
	 * Read only in configureSettings, so a change affects only views constructed afterwards.
	 */
	public static String defaultEncoding = "euc-kr";

	public PopupWebView(Context context) {
		super(context);

		configureSettings();
	}

	// 1 = portrait (narrower than tall), 0 = landscape
	private final int compareDimensions(int width, int height) {

		return width < height ? 1 : 0;
	}

	private void configureSettings() {
		setPadding(0, 0, 0, 0);

		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName(defaultEncoding);
		webSettings.setSaveFormData(false);
	}

	private int getContentTop() {
		// findViewById searches this view and its descendants; when no view with the content id
		// turns up, the offset is 0.
		if (findViewById(android.R.id.content) != null) {
			return findViewById(android.R.id.content).getTop();
		}

		return 0;
	}

	private int getOrientationIndex() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		return compareDimensions(metrics.widthPixels, metrics.heightPixels);
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		ViewGroup.LayoutParams layoutParams = super.getLayoutParams();

		// Params are null until the view is given some, and then null is returned. Until
		// initLayoutParamsPopupHeight runs, both stored heights are 0.
		if (layoutParams != null) {
			switch (getOrientationIndex()) {
			case 1:
				layoutParams.height = portraitHeight;
				break;

			default:
				layoutParams.height = landscapeHeight;
				break;
			}
		}

		return layoutParams;
	}

	public void initLayoutParamsPopupHeight(int portrait, int landScape) {
		landscapeHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		portraitHeight = ViewGroup.LayoutParams.MATCH_PARENT;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int contentTop = getContentTop();

		int width = 0, height = 0;
		// Makes width the shorter side and height the longer, whatever the current orientation.
		if (metrics.widthPixels > metrics.heightPixels) {
			width = metrics.heightPixels;
			height = metrics.widthPixels;
		} else {
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}

		// A request is kept only if it is positive and smaller than the available length;
		// otherwise MATCH_PARENT stays. E.g. on 720x1280 with top 0, portrait 1000 is kept, but
		// landscape 800 is not below 720.
		if (portrait > 0 && portrait < height - contentTop) {
			portraitHeight = portrait;
		}

		if (landScape > 0 && landScape < width - contentTop) {
			landscapeHeight = landScape;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		setLayoutParams(getLayoutParams());
		super.onSizeChanged(w, h, ow, oh);
	}
}
