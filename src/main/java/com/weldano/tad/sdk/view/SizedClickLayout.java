/*
 * Keeps a fixed square size picked from the screen's shorter side, and passes its own clicks on to
 * its children. initLayout works out the size once, at construction, and getLayoutParams returns
 * that object in place of any params a parent assigns.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * <pre>
 * 항상 강제로 Layout Size 유지 하고 Child Layout 의 OnClick 을 호출.
 * 
 * </pre>
 * 
 */
public class SizedClickLayout extends RelativeLayout implements
		View.OnClickListener {
	RelativeLayout.LayoutParams layoutParams;

	public SizedClickLayout(Context context) {
		super(context);

		initLayout();
	}

	private void initLayout() {
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int screenWidth = 0;
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Uses the shorter display side, so the size is the same in portrait and landscape; e.g.
		// 720x1280 gives 720, which falls in the 768 bucket and yields 141 pixels per side.
		if (metrics.widthPixels < metrics.heightPixels) {
			screenWidth = metrics.widthPixels;
		} else {
			screenWidth = metrics.heightPixels;
		}

		if (screenWidth <= 240) {
			layoutParams.width = layoutParams.height = 56;
		} else if (screenWidth <= 320) {
			layoutParams.width = layoutParams.height = 60;
		} else if (screenWidth <= 480) {
			layoutParams.width = layoutParams.height = 91;
		} else if (screenWidth <= 600) {
			layoutParams.width = layoutParams.height = 105;
		} else if (screenWidth <= 640) {
			layoutParams.width = layoutParams.height = 82;
		} else if (screenWidth <= 768) {
			layoutParams.width = layoutParams.height = 141;
		} else {
			layoutParams.width = layoutParams.height = 107;
		}

		this.setOnClickListener(this);
	}

	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	@Override
	public void onClick(View view) {
		int childCount = this.getChildCount();

		// Calls performClick on each child in index order, so each child's own click listener
		// runs; with no children nothing happens.
		for (int index = 0; index < childCount; index++) {
			this.getChildAt(index).performClick();
		}
	}
}
