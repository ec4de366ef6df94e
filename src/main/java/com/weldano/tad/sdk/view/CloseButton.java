/*
 * Image button that shows a close icon sized by the shorter screen side and swaps between a normal
 * and a pressed bitmap while touched. The constructor fixes the size and margins once. loadImages
 * must then be called to fetch both bitmaps from BitmapManager at that size. Detaching from the
 * window clears the image and hands both bitmaps back to BitmapManager.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.BitmapManager;
import com.weldano.tad.sdk.TadLog;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CloseButton extends ImageButton {

	RelativeLayout.LayoutParams layoutParams;
	Bitmap pressedBitmap;
	Bitmap normalBitmap;

	public CloseButton(Context context) {

		super(context);
		this.setupLayout();
	}

	private void setupLayout() {

		this.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.setAdjustViewBounds(true);
		
		this.setBackgroundColor(0x00);

		DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
		// Taking the shorter side picks the same tier in portrait and landscape; a 480x800 screen
		// gives 480 either way.
		int size = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;

		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setPadding(0, 0, 0, 0);

		// The upper bounds are checked in order, so 480 lands in the third tier: a 39-pixel square
		// with a right margin of 5 and a top margin of 7. The 320 tier sets no right margin, so it
		// stays 0.
		if (size <= 240) {
			layoutParams.width = layoutParams.height = 22;
			layoutParams.rightMargin = 4;
			layoutParams.topMargin = 5;
		} else if (size <= 320) {
			layoutParams.width = layoutParams.height = 23;
			layoutParams.topMargin = 7;
		} else if (size <= 480) {
			layoutParams.width = layoutParams.height = 39;
			layoutParams.rightMargin = 5;
			layoutParams.topMargin = 7;
		} else if (size <= 600) {
			layoutParams.width = layoutParams.height = 49;
			layoutParams.rightMargin = 6;
			layoutParams.topMargin = 10;
		} else if (size <= 640) {
			layoutParams.width = layoutParams.height = 42;
			layoutParams.rightMargin = 8;
			layoutParams.topMargin = 10;
		} else if (size <= 768) {
			layoutParams.width = layoutParams.height = 64;
			layoutParams.rightMargin = 14;
			layoutParams.topMargin = 14;
		} else {
			layoutParams.width = layoutParams.height = 64;
			layoutParams.rightMargin = 10;
			layoutParams.topMargin = 14;
		}
		
	}

	/**
	 * Returns the field built in setupLayout rather than whatever the parent holds, so loadImages
	 * always reads the tier size.
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {

		return layoutParams;
	}

	private void recycleBitmaps() {

		if (this.normalBitmap != null) {
			BitmapManager.getInstance().releaseBitmap(this.normalBitmap);
			normalBitmap = null;
		}
		if (this.pressedBitmap != null) {
			BitmapManager.getInstance().releaseBitmap(this.pressedBitmap);
			pressedBitmap = null;
		}
	}

	/**
	 * Both bitmaps are decoded at the tier width. On OutOfMemoryError or IOException, any bitmap
	 * already loaded is released and the error is rethrown, which leaves the button with no image.
	 */
	protected void loadImages() throws IOException, InterruptedException {

		try {
			int size = this.getLayoutParams().width;

			this.normalBitmap = BitmapManager.getInstance().loadAssetBitmap("assets/t_ad_esc.png", size);
			this.pressedBitmap = BitmapManager.getInstance().loadAssetBitmap("assets/t_ad_esc_sel.png", size);

			this.setImageBitmap(this.normalBitmap);
		} catch (OutOfMemoryError e) {
			recycleBitmaps();
			TadLog.error("!E0062: OutOfMemoryError", e);
			throw e;
		} catch (IOException e) {
			recycleBitmaps();
			TadLog.error("!E0063: IOException", e);
			throw e;
		}

	}

	@Override
	protected void onDetachedFromWindow() {

		// The drawable is cleared before release so the view never draws a bitmap that
		// BitmapManager has taken back.
		this.setImageBitmap(null);
		
		BitmapManager.getInstance().releaseBitmap(this.pressedBitmap);
		BitmapManager.getInstance().releaseBitmap(this.normalBitmap);
		
		this.normalBitmap = null;
		this.pressedBitmap = null;

		super.onDetachedFromWindow();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The pressed image appears on down and the normal image returns on up, but only when that
		// bitmap is loaded, so touches before loadImages or after a detach leave the image
		// unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.pressedBitmap != null) {
				this.setImageBitmap(this.pressedBitmap);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (this.normalBitmap != null) {
				this.setImageBitmap(this.normalBitmap);
			}
		}
		
		// The event still goes to the superclass, so the click listener keeps firing.
		return super.onTouchEvent(event);
	}
}
