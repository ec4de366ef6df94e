/*
 * Landing for call ads: it opens the dialer with the ad's number filled in, but only when the url
 * is present and the device is online or its connection state is unknown.
 */
package com.weldano.tad.sdk.landing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.TadLog;

class TelLanding extends UrlLanding {

	public TelLanding(Context context, String number, String adId) {
		super(context, LandType.Call, "tel:" + number, adId);
	}

	@Override
	public void execute() {
		if (isLaunchable()) {
			try {
				final Uri p = Uri.parse(getLandingUrl());
				// Only tel urls are dialed. Any other scheme is logged and nothing is started.
				if (p.getScheme().equalsIgnoreCase("tel")) {
					Intent intent;
					// ACTION_DIAL only opens the dialer with the number filled in. It does not
					// place the call.
					intent = new Intent(Intent.ACTION_DIAL, p);
					TadLog.verbose("startActivity: landing");
					this.getContext().startActivity(intent);
				} else {
					TadLog.verbose("!E1019: It is not tel scheme");
				}
			} catch (Exception e) {
				TadLog.verbose("!E0019: Requires Permission CALL_PHONE: add the permission android.permission.CALL_PHONE in AndroidManifest.xml");
			}
		}
	}
}
