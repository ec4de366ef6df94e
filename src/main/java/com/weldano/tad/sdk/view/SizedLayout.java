/*
 * A plain RelativeLayout that forces its own size to a strip as wide as the screen's shorter side
 * and as tall as SdkConfig.computeIconSize of that width. It fulfils AdViewCallbacks without
 * tracking anything. The event methods do nothing beyond what the superclass does, and
 * resourceType and type return null.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdResourceType;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.SdkConfig;

public class SizedLayout extends RelativeLayout implements AdViewCallbacks {

    int widthPx;
    int heightPx;
    
    public SizedLayout(Context context) {
        super(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Takes the shorter side, so a 720x1280 screen gives a widthPx of 720 in either
        // orientation.
        if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
            widthPx = displayMetrics.widthPixels;
        } else {
            widthPx = displayMetrics.heightPixels;
        }
        heightPx = SdkConfig.computeIconSize(widthPx);
    }
    
    @Override
    public LayoutParams getLayoutParams() {
        // Returns null before params are assigned. Once they are set, width and height are
        // overwritten on every read, so the size the parent requested never takes effect.
        LayoutParams layoutParams = (LayoutParams) super.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = widthPx;
            layoutParams.height = heightPx;
        }
        return layoutParams;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onRollingViewVisibilityChanged(View changedView, int childCount) {
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public AdResourceType resourceType() {
        // Callers that switch on this result must allow for null; type behaves the same way.
        return null;
    }

    @Override
    public void refreshTimer() {
    }

    @Override
    public void setDurationOfExposure(int s) {
    }

    @Override
    public AdType type() {
        return null;
    }

    @Override
    public void pause() {
    }

}
