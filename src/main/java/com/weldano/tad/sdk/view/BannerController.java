package com.weldano.tad.sdk.view;

import android.view.View;

/**
 * An AdView2 that is told which view it tracks visibility for.
 */
public interface BannerController extends AdView2 {
	void setTargetView(View target);
}
