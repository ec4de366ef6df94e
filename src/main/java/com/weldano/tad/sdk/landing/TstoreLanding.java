/*
 * Landing for app-download items. A url with the tstore prefix is passed as bytes to an explicit
 * activity in another package. If starting that activity fails, the url is swapped for a fixed web
 * address and opened through UrlLanding. Any other scheme goes straight to UrlLanding's handling.
 */
package com.weldano.tad.sdk.landing;

import android.content.Context;
import android.content.Intent;

import com.weldano.tad.sdk.TadLog;

class TstoreLanding extends UrlLanding {

	public TstoreLanding(Context context, String uri, String adId) {
		super(context, LandType.Web, uri, adId);
	}

	@Override
	public void execute() {
		if (isLaunchable()) {
			String whole = getLandingUrl();
			// Urls shorter than seven characters are dropped without launching anything.
			if (whole.length() < 7)
				return;
			String scheme = whole.substring(0, 6);
			String uri = whole.substring(9);
			if (scheme.equalsIgnoreCase("tstore")) {
				try {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClassName("com.skt.skaf.A000Z00040",
							"com.skt.skaf.A000Z00040.A000Z00040");
					intent.setAction("COLLABE_ACTION");
					intent.putExtra("com.skt.skaf.COL.URI", uri.getBytes());
					intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

					TadLog.verbose("startActivity: landing");
					this.getContext().startActivity(intent);
				} catch (Throwable e) {
					TadLog.verbose("!E0015:T store is not installed in your device");
					TadLog.error("!E0015:T store is not installed in your device", e);
					// This replaces the landing url for good, so later clicks open the web address
					// instead of trying the app again.
					setLandingUrl("http://m.tstore.co.kr/");
					super.execute();
				}
			} else {
				try {
					// Urls without the tstore prefix use UrlLanding's scheme handling, and any
					// exception from it is logged.
					super.execute();
				} catch (Exception e) {
					TadLog.verbose("!E0016:Requires Permission Internet: add the permission android.permission.INTERNET in AndroidManifest.xml");
				}
			}
		}
	}

}
