/*
 * Browser landing: it adds the tracking parameter to the url when the object is built, and on
 * execute it opens the url through UrlLanding once isLaunchable allows it.
 */
package com.weldano.tad.sdk.landing;

import android.content.Context;

import com.weldano.tad.sdk.TadLog;

class WebLanding extends UrlLanding {

	public WebLanding(Context context, String trackingId, String url, String adId) {
		super(context, LandType.Web, url, adId);
		this.setLandingUrl(appendTrackingParams(getLandingUrl(), trackingId));
	}

	@Override
	public void execute() {
		try {
			if (isLaunchable()) {
				super.execute();
			}
		} catch (Exception e) {
			TadLog.verbose("!E0020: Requires Permission Internet: add the permission android.permission.INTERNET in AndroidManifest.xml");
		}
	}

}
