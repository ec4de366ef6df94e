/*
 * Shows an image banner from a landscape and a portrait bitmap, choosing by screen shape when the
 * bitmaps are set and by view width on resize. showingLandscape records which bitmap is shown.
 * onClick passes 1 for landscape or 0 for portrait to the ActionHandler, reports the click, then
 * calls the listener. start posts a ClickRunnable that calls the same listener after the exposure
 * duration, and the bitmaps are released through BitmapManager when the view leaves its window.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.weldano.tad.sdk.AdImageData;
import com.weldano.tad.sdk.AdResourceType;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BitmapManager;
import com.weldano.tad.sdk.landing.ActionHandler;

public class ImageBannerView extends ImageView implements View.OnClickListener, AdViewCallbacks {
	/**
	 * In milliseconds; used as the delay in start.
	 */
	private int exposureDuration;
	private Bitmap landscapeBitmap;
	private Bitmap portraitBitmap;
	
	private boolean showingLandscape;
	
	private ActionHandler tracker;
	
	OnClickListener clickListener;

	private void notifyClick() {
		if (clickListener != null) {
			clickListener.onClick(null);
		}
	}

	public ImageBannerView(Context context, OnClickListener listener) {
		super(context);
		setupView();

		this.clickListener = listener;
	}
	
	public ImageBannerView(Context context, OnClickListener listener, ActionHandler tracker) {
		this(context, null, listener, tracker);
	}

	/**
	 * Registers the view as its own click listener; the constructor taking only a listener does
	 * not, so that form does not react to taps.
	 */
	public ImageBannerView(Context context, AdImageData data, OnClickListener listener, ActionHandler tracker) {
		super(context);
		this.clickListener = listener;
		this.tracker = tracker;
		
		setupView();
		setOnClickListener(this);
		if (data != null) {
			applyDuration(data);
		}
	}

	private void applyDuration(AdImageData data) {
		// Seconds plus one, in milliseconds: 5 becomes 6000.
		setDurationOfExposure((data.getDuration() + 1) * 1000);
	}

	private void setupView() {
		setScaleType(ScaleType.FIT_XY);
		setPadding(0, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (tracker != null) {
			if (showingLandscape) {
				tracker.handleEvent(1);
			} else {
				tracker.handleEvent(0);
			}
			tracker.reportClick();
		}
		notifyClick();
	}

	@Override
	public void onDetachedFromWindow() {
		// The drawable is cleared before the bitmaps are released, so the view no longer draws
		// them.
		setImageDrawable(null);
		BitmapManager.getInstance().releaseBitmap(landscapeBitmap);
		BitmapManager.getInstance().releaseBitmap(portraitBitmap);
		portraitBitmap = null;
		landscapeBitmap = null;
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onRollingViewVisibilityChanged(View changedView, int childCount) {
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
	}
	
	@Override
	public void pause() {
	}

	@Override
	public AdResourceType resourceType() {
		return AdResourceType.Remote;
	}

	@Override
	public AdType type() {
		return AdType.Image;
	}
	
	protected final int screenOrientation() {
		DisplayMetrics dimension = getResources().getDisplayMetrics();
		// Returns 1 when the screen is taller than it is wide; a square or wider screen gives 0.
		return dimension.widthPixels < dimension.heightPixels ? 1 : 0;
	}

	@Override
	public void refreshTimer() {
	}

	protected void setImageBitmaps(Bitmap landscape, Bitmap portrait) {
		// When both are null, the stored bitmaps are cleared but the current image stays as it is.
		if (landscape == null && portrait == null) {
			landscapeBitmap = null;
			portraitBitmap = null;
		} else {
			switch (screenOrientation()) {
			// A taller screen shows the landscape bitmap; otherwise the portrait bitmap is
			// preferred, with the landscape one as fallback.
			case 1: 
				setImageBitmap(landscape);
				showingLandscape = true;
				break;
			default:
				if (portrait != null) {
					setImageBitmap(portrait);
					showingLandscape = false;
				} else {
					setImageBitmap(landscape);
					showingLandscape = true;
				}
				break;
			}
			landscapeBitmap = landscape;
			portraitBitmap = portrait;
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the view.
	 */
	private Handler handler = new Handler();
	private boolean pendingStart = false;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// With only one bitmap stored, the view switches to it if the other was showing and it is
		// not recycled, then returns without calling super.
		if (portraitBitmap == null || landscapeBitmap == null) {
			if (portraitBitmap != null && (showingLandscape && !portraitBitmap.isRecycled())) {
				setImageBitmap(portraitBitmap);
				showingLandscape = false;
			}
			if (landscapeBitmap != null && (!showingLandscape && !landscapeBitmap.isRecycled())) {
				setImageBitmap(landscapeBitmap);
				showingLandscape = true;
			}
			return;
		}
		
		if ((landscapeBitmap == null && portraitBitmap == null) || landscapeBitmap.isRecycled() || portraitBitmap.isRecycled()) {
			return;
		}
		
		// Picks the bitmap whose width is nearer the new view width: w 720 with a landscape of
		// 1280 and a portrait of 720 gives 560 against 0, so portrait. Equal differences keep the
		// current one.
		int landscapeDiff = Math.abs(w - landscapeBitmap.getWidth());
		int portraitDiff = Math.abs(w - portraitBitmap.getWidth());
		
		if (landscapeDiff < portraitDiff && !showingLandscape) {
			setImageBitmap(landscapeBitmap);
			showingLandscape = true;
		} else if (landscapeDiff > portraitDiff && showingLandscape) {
			setImageBitmap(portraitBitmap);
			showingLandscape = false;
		}
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Calls the click listener once the exposure duration has passed.
	 */
	protected void start() {
		// Each call posts another runnable, and none are removed here.
		handler.postDelayed(new ClickRunnable(this), exposureDuration);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
	}

	@Override
	public void setDurationOfExposure(int duration) {
		this.exposureDuration = duration;
	}
}
