package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 레이아웃 편집기(edit mode)에서 광고 대신 광고 자리를 보여 준다.
 */
public final class PreviewHelper {
	/**
	 * One shared instance; attach replaces the target, so only the last attached view gets the
	 * label.
	 */
	private static final PreviewHelper instance = new PreviewHelper();

	private ViewGroup target;

	public static PreviewHelper getInstance() {
		return instance;
	}

	public void attach(ViewGroup target) {
		this.target = target;
	}

	/** 붙인 뷰에 회색 바탕의 "T ad" 이름표를 채운다. */
	public void init(Context context) {
		// attach must run first, or addView throws on a null target; each call adds another label.
		TextView label = new TextView(context);
		label.setText("T ad");
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.BLACK);
		label.setBackgroundColor(Color.LTGRAY);
		target.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
