/*
 * Takes the main bitmap out of the AdImageData it is built from and hands it back to BitmapManager
 * on detach. Taps go to the ActionHandler, with an action type chosen by expandOnClick. The
 * constructor makes this view the ExposureTracker's target, and window events and AdViewCallbacks
 * calls are passed on to that tracker.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldano.tad.sdk.AdImageData;
import com.weldano.tad.sdk.AdResourceType;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BitmapManager;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.landing.ActionHandler;

/**
 * Image ad sized to a full-width strip of the screen's shorter side. Lifecycle and visibility
 * events are forwarded to the ExposureTracker.
 */
public class RemoteImageView extends ImageView implements View.OnClickListener, AdViewCallbacks {
    
    /**
     * Computed once at construction and forced onto the layout params every time they are read.
     */
    private int heightPx;
    private int widthPx;
    ExposureTracker controller;
    private Bitmap bitmap;
    private ActionHandler clickHandler;
    /**
     * Chooses the action type passed to the handler on a tap: 1 when true, 0 when false.
     */
    private boolean expandOnClick;
    private boolean ready = false;
    
    protected RemoteImageView(Context context, ExposureTracker controller) {
        super(context);
        this.controller = controller;
        // The tracker is linked to this view before anything else runs, so controller must be
        // non-null.
        this.controller.setTargetView(this);
        applyLayoutSize();
    }
    
    /**
     * Takes over the data's main bitmap and clears both bitmap references in the data, so this
     * view is left holding the bitmap and releases it on detach.
     */
    public RemoteImageView(Context context, ActionHandler clickHandler, AdImageData data, ExposureTracker controller) {
        this(context, controller);
        this.clickHandler = clickHandler;
        this.bitmap = data.getMainBitmap();
        this.setImageBitmap(this.bitmap);
        data.setMainBitmap(null);
        data.setSubBitmap(null);
        this.setOnClickListener(this);
    }
    
    private void applyLayoutSize() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Uses the shorter screen side, so a 1080x1920 screen gives 1080 in either orientation and
        // the strip keeps the same size.
        int min = (displayMetrics.widthPixels < displayMetrics.heightPixels) ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        // The strip's height is SdkConfig.computeIconSize of that shorter side.
        this.heightPx =  SdkConfig.computeIconSize(min);
        this.widthPx = min;
        this.setScaleType(ImageView.ScaleType.FIT_XY);
        this.setPadding(0, 0, 0, 0);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Requires layout params to be set already, for example by addView, since super returns
        // null before then. Any width or height the parent asked for is replaced by the computed
        // strip size.
        ViewGroup.LayoutParams layoutParams = super.getLayoutParams();
        layoutParams.height = this.heightPx;
        layoutParams.width = this.widthPx;
        return layoutParams;
    }
    
    @Override
    public void onClick(View view) {
        // With no handler, as for views made through the protected constructor, taps are ignored.
        if(this.clickHandler != null) {
            if(this.expandOnClick) {
                this.clickHandler.setActionType(1);
            } else {
                this.clickHandler.setActionType(0);
            }
            this.clickHandler.handleClick();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The tracker hears of the detach first. The drawable is cleared before the bitmap goes
        // back to BitmapManager, and the handler reference is dropped.
        controller.onDetachedFromWindow();
        setImageDrawable(null);
        BitmapManager.getInstance().releaseBitmap(bitmap);
        bitmap = null;
        clickHandler = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onRollingViewVisibilityChanged(View view, int childCount) {
        controller.onRollingViewVisibilityChanged(view, childCount);
    }

    @Override
    public void onVisibilityChanged(View view, int visibility) {
        controller.onVisibilityChanged(view, visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        controller.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        controller.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void pause() {
        controller.pause();
    }

    @Override
    public void refreshTimer() {
        controller.refreshTimer();
    }

    @Override
    public AdResourceType resourceType() {
        return AdResourceType.Remote;
    }

    @Override
    public void setDurationOfExposure(int s) {
        controller.setDurationOfExposure(s);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each visibility change made through this method is also reported to the tracker, with
        // this view as the source.
        controller.onVisibilityChanged(this, visibility);
    }

    @Override
    public AdType type() {
        return AdType.Image;
    }

    
}
