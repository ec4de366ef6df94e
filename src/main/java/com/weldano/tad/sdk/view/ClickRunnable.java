/*
 * When run, passes a click with a null view to the banner's listener, if one is set.
 */
package com.weldano.tad.sdk.view;

class ClickRunnable implements Runnable {
	final ImageBannerView banner;

	ClickRunnable(ImageBannerView banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		if (banner.clickListener != null) {
			banner.clickListener.onClick(null);
		}
	}
}
