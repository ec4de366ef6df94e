/*
 * Shows a bundled house banner image in place of a remote ad, reusing RemoteImageView's strip
 * sizing and exposure forwarding. loadBitmapImage loads the image on demand, and it is handed back
 * to BitmapManager when the view leaves the window.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.AdResourceType;
import com.weldano.tad.sdk.BitmapManager;
import com.weldano.tad.sdk.TadLog;

import java.io.IOException;

public class HouseBannerImageView extends RemoteImageView implements AdViewCallbacks {

    /**
     * Kept so it can be released on detach. It is null after a failed load or after release.
     */
    Bitmap houseBitmap;

    public HouseBannerImageView(Context context, ExposureTracker controller) {
        super(context, controller);
        // Set after the super constructor, replacing the FIT_XY chosen there by applyLayoutSize,
        // so the banner keeps its aspect ratio inside the strip.
        setScaleType(ScaleType.FIT_CENTER);
        // This view is built through the protected constructor and has no ActionHandler, so no
        // click handling is wired up.
        setOnClickListener(null);
    }

    protected void loadBitmapImage() throws IOException, InterruptedException {
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            // Passes the screen width in pixels to BitmapManager along with the asset path.
            houseBitmap = BitmapManager.getInstance().loadBitmap("assets/house_banner_1424x120.png", displayMetrics.widthPixels);
            setImageBitmap(houseBitmap);
        } catch(IOException e) {
            // Each failure clears the field so that detach won't release a stale bitmap. It then
            // logs its own code and rethrows to the caller.
            houseBitmap = null;
            TadLog.error("!E0138: HouseBanner.loadBitmapImage.IOException", e);
            throw e;
        } catch(InterruptedException e) {
            houseBitmap = null;
            TadLog.error("!E0139: HouseBanner.loadBitmapImage.InterruptedException", e);
            throw e;
        } catch(OutOfMemoryError e) {
            houseBitmap = null;
            TadLog.error("!E0140: HouseBanner.loadBitmapImage.OutOfMemoryError", e);
            throw e;
        }
    }   

    @Override
    public void onDetachedFromWindow() {
        // The drawable is dropped before the bitmap goes back to BitmapManager, so the view no
        // longer shows it. Super then notifies the tracker.
        setImageDrawable(null);
        BitmapManager.getInstance().releaseBitmap(houseBitmap);
        houseBitmap= null;
        setImageBitmap(null);
        super.onDetachedFromWindow();
    }

    @Override
    public AdResourceType resourceType() {
        return AdResourceType.House;
    }
    
    @Override
    public void refreshTimer() {
        TadLog.debug("refreshTimer in BannerBarHouseImageView");
        super.refreshTimer();
    }
}
