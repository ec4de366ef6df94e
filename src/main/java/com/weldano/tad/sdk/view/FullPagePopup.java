/*
 * Adds a logo image view to a container through one shared instance, whose container getInstance
 * clears. attach records whether a container is set and always creates a new LogoImageView.
 * doDisplay loads the logo bitmap and adds the view with its own layout parameters. When loading
 * fails or memory runs out, the view is detached and dropped, so getLogoView and
 * getLogoLayoutParams then return null.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdInfo;

import java.io.IOException;

public class FullPagePopup extends BannerBase {
	private static final FullPagePopup instance = new FullPagePopup();
	
	public static final FullPagePopup getInstance() {
		instance.container = null;
		
		return instance;
	}

	ViewGroup container;
	boolean attached;
	LogoImageView logoView;

	@Override
	protected void prepare() {
		
	}

	@Override
	public void attach(Context context) {
		attached = true;
		
		if (container == null) {
			attached = false;
		}
		
		logoView = new LogoImageView(context);
	}
	
	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	@Override
	protected boolean doDisplay(final Context context, AdInfo adInfo) {
		boolean result = false;
		
		logoView.setId(12345);
		
		try {
			logoView.loadImageBitmapTLogo();
			
			// Uses the layout params the logo view already carries, which getLogoLayoutParams
			// later casts to RelativeLayout params.
			container.addView(logoView, logoView.getLayoutParams());
			result = true;
		} catch (OutOfMemoryError e) {
			if (logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
		} catch (IOException e) {
			if (logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
		}
		
		return result;
	}
	
	public RelativeLayout.LayoutParams getLogoLayoutParams() {
		RelativeLayout.LayoutParams result = null;
		if (logoView != null) {
			result = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
		}
		return result;
	}
	
	public View getLogoView() {
		return logoView;
	}
}
