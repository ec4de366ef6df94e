/*
 * Wraps one ad content view in a RelativeLayout, centering it at full width, and can place a
 * landing icon over its top-right corner. As AdViewCallbacks, it passes each call straight to the
 * wrapped content, except pause, which it does not pass on.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdResourceType;
import com.weldano.tad.sdk.AdType;

public class ContainerLayout extends RelativeLayout implements AdViewCallbacks {

    /**
     * The wrapped view seen through its callback interface; it is the same object as the child
     * added in the constructor.
     */
    AdViewCallbacks content;
    
    public ContainerLayout(Context context, View content) {
        super(context);
        // Only AdViewCallbacks content is kept as the delegate. Otherwise content stays null and every
        // forwarded callback would throw.
        if (content instanceof AdViewCallbacks) {
            this.content = (AdViewCallbacks)content;
        }
        // Full width and natural height, centered both ways inside this container.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(content , layoutParams);
    }
    
    public void setLandingIcon(Bitmap bitmap) {
        if (bitmap != null) {
            // Created only for a non-null bitmap; a null bitmap leaves the layout unchanged. The
            // icon is added after the content, so it draws on top of it.
            LandingIconView icon = new LandingIconView(getContext());
            icon.setImageBitmap(bitmap);
            // The cast needs LandingIconView to already carry RelativeLayout.LayoutParams. The two
            // rules then pin the icon to the top-right corner.
            LayoutParams layoutParams = (LayoutParams) icon.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(icon, layoutParams);
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        // The content hears of the detach before this layout's own detach runs.
        content.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public void onRollingViewVisibilityChanged(View changedView, int childCount) {
        content.onRollingViewVisibilityChanged(changedView, childCount);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        content.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        content.onWindowVisibilityChanged(visibility);
    }

    @Override
    public AdResourceType resourceType() {
        return content.resourceType();
    }

    @Override
    public void refreshTimer() {
        content.refreshTimer();
    }

    @Override
    public void setDurationOfExposure(int s) {
        content.setDurationOfExposure(s);
    }

    @Override
    public AdType type() {
        return content.type();
    }

    /**
     * Not passed on, so pausing the container leaves the content's own pause uncalled.
     */
    @Override
    public void pause() {
    }

}
