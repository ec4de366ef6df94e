/*
 * Logo image that loads its bitmap only once both its own visibility and its window's visibility
 * are reported visible, and opens the privacy policy popup when tapped. The host forwards
 * visibility changes through AdViewCallbacks, and each change retries the load. A retry is skipped
 * while a bitmap is already held. Detaching releases the bitmap and blocks clicks until a later
 * load clears the detached flag.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdPopupActivity;
import com.weldano.tad.sdk.AdResourceType;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BitmapManager;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.activity.PopupType;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class LogoImageView extends ImageView implements View.OnClickListener, AdViewCallbacks {

	private RelativeLayout.LayoutParams layoutParams;
	Bitmap logoBitmap;
	boolean detached;
	
	public LogoImageView(Context context) {
		super(context);
		
		detached = false;
		setupLayout();
	}

	private void setupLayout() {

		this.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.setAdjustViewBounds(true);

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int size = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The logo is a quarter of the icon size with margins of a tenth; an icon size of 100
		// gives a 25-pixel square with 10-pixel margins, and integer division drops any remainder.
		int iconSize = SdkConfig.computeIconSize(size);
		layoutParams.height = iconSize / 4;
		layoutParams.width = iconSize / 4;
		
		layoutParams.setMargins(iconSize / 10, iconSize / 10, iconSize / 10, iconSize / 10);
		
		this.setOnClickListener(this);
	}

	private void loadLogoIfVisible() {

		// Both int fields start at 0, which is View.VISIBLE, so a single VISIBLE report from
		// either callback is enough to load the logo.
		if (this.visibility == View.VISIBLE && this.windowVisibility == View.VISIBLE) {
			try {
				loadImageBitmapTLogo();
			} catch (IOException e) {
				TadLog.error(LogoImageView.class.getName(), e);
			}
		}
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public void loadImageBitmapTLogo() throws IOException {
		if (this.logoBitmap == null) {

			this.logoBitmap = BitmapManager.getInstance().loadAssetBitmap("assets/t_ad_logo_image_r.png", this.layoutParams.width);
			this.setImageBitmap(this.logoBitmap);
			
			// Reusable
	        this.detached = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// After a detach, taps do nothing until loadImageBitmapTLogo runs again and resets the
		// flag.
		if (!this.detached) {
			try {
				Intent intent = new Intent(this.getContext(), AdPopupActivity.class);
		    	
				Bundle bundle = new Bundle();
				// The popup type is sent as its enum ordinal, so the receiver must read it back
				// through the same PopupType order.
				bundle.putInt("PopupType", PopupType.PrivacyPolicyDialog.ordinal());
				bundle.putBoolean("logo-clicked", true);
				intent.putExtras(bundle);
		    	
				// Android requires FLAG_ACTIVITY_NEW_TASK when the context starting the activity
				// is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.getContext().startActivity(intent);		    	
			} catch (Throwable e) {
				TadLog.verbose("!E0210:Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupActivity}; have you declared this activity in your AndroidManifest.xml?");
				TadLog.error("!E0210:Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupActivity}; have you declared this activity in your AndroidManifest.xml?", e);
			}
		}
	}	

	@Override
	public void onDetachedFromWindow() {
		// The drawable is cleared before the bitmap goes back to BitmapManager so nothing draws a
		// released bitmap.
		this.setImageBitmap(null);
		
		BitmapManager.getInstance().releaseBitmap(this.logoBitmap);
		this.logoBitmap = null;
		this.detached = true;
		
		super.onDetachedFromWindow();
	}	
	
	//Lifecycle
	int visibility;
	int windowVisibility;
	
	@Override
	public void onRollingViewVisibilityChanged(View rollingView, int childCount) {
	}

	@Override
	public void onVisibilityChanged(View v, int visibility) {
		this.visibility = visibility;
		loadLogoIfVisible();
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		this.windowVisibility = visibility;
		loadLogoIfVisible();
	}	
	
	@Override
	public void pause() {
	}

	@Override
	public void refreshTimer() {
	}

	@Override
	public AdResourceType resourceType() {
		return AdResourceType.Local;
	}

	@Override
	public void setDurationOfExposure(int sec) {
	}

	@Override
	public AdType type() {
		return AdType.Logo;
	}		
}
