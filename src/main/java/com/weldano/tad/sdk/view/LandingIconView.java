/*
 * Small image view that sizes itself in tiers by the shorter screen side and holds one bitmap,
 * which it hands back to BitmapManager when detached. widthHeight repeats the same size table as a
 * static lookup so callers can choose a bitmap size without building the view.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.BitmapManager;

public class LandingIconView extends ImageView {

	private Bitmap bitmap;
	RelativeLayout.LayoutParams layoutParams;
	/**
	 * Static and shared by every instance; the first widthHeight call fixes the value for the rest
	 * of the process.
	 */
	private static int cachedSize = 0;	
	
	public LandingIconView(Context context) {
		super(context);
		
		this.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.setAdjustViewBounds(true);
		
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // A 720x1280 screen gives 720, which falls in the 768 tier: a 39-pixel square with a top
        // margin of 10 and a right margin of 27.
        int size = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (size <= 240) {
			layoutParams.height = layoutParams.width = 12;
			layoutParams.topMargin = 4;
			layoutParams.rightMargin = 15;
		} else if (size <= 320) {
			layoutParams.height = layoutParams.width = 16;
			layoutParams.topMargin = 4;
			layoutParams.rightMargin = 14;
		} else if (size <= 480) {
			layoutParams.height = layoutParams.width = 24;
			layoutParams.topMargin = 7;
			layoutParams.rightMargin = 18;
		} else if (size <= 600) {
			layoutParams.height = layoutParams.width = 30;
			layoutParams.topMargin = 8;
			layoutParams.rightMargin = 23;
		} else if (size <= 640) {
			layoutParams.height = layoutParams.width = 32;
			layoutParams.topMargin = 8;
			layoutParams.rightMargin = 21;
		} else if (size <= 768) {
			layoutParams.height = layoutParams.width = 39;
			layoutParams.topMargin = 10;
			layoutParams.rightMargin = 27;
		} else {
			layoutParams.height = layoutParams.width = 40;
			layoutParams.topMargin = 11;
			layoutParams.rightMargin = 30;
		}		
	}
	
	/**
	 * Only the first call computes a value. Later calls return the cached one whatever size they
	 * pass, so widthHeight(240) followed by widthHeight(800) returns 12 both times.
	 */
	public static final int widthHeight(int size) {
		if (cachedSize < 1) {
			if (size <= 240) {
				cachedSize = 12;
			} else if (size <= 320) {
				cachedSize = 16;
			} else if (size <= 480) {
				cachedSize = 24;
			} else if (size <= 600) {
				cachedSize = 30;
			} else if (size <= 640) {
				cachedSize = 32;
			} else if (size <= 768) {
				cachedSize = 39;
			} else {
				cachedSize = 40;
			}
		}
		return cachedSize;
	}
	
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Null is ignored so the held bitmap can only be replaced, never dropped without being
		// released.
		if (bm != null) {
			this.bitmap = bm;
			super.setImageBitmap(this.bitmap);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The override ignores null, so the drawable is cleared through the superclass.
		super.setImageBitmap(null);
		// Clearing the field afterwards keeps a second detach from handing back the same bitmap
		// again.
		BitmapManager.getInstance().releaseBitmap(this.bitmap);
		this.bitmap = null;
		
		super.onDetachedFromWindow();
	}	
}
