/*
 * Media landing: it starts the SDK's video activity with the video url as the intent data, only
 * when the url is present and the device is online or its connection state is unknown. A failed
 * start, such as an activity missing from the manifest, is logged and not thrown.
 */
package com.weldano.tad.sdk.landing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.TadLog;

class VideoLanding extends UrlLanding {

	public VideoLanding(Context context, String url, String adId) {
		super(context, LandType.Media, url, adId);
	}

	@Override
	public void execute() {
		if (isLaunchable()) {
			try {
				Uri p = Uri.parse(this.getLandingUrl());
				Intent i;
				// The intent has no action. It targets the activity class directly and carries the
				// parsed url as its data.
				i = new Intent(null, p, this.getContext(), IntroVideoActivity.class);
				TadLog.verbose("startActivity: landing");
				this.getContext().startActivity(i);
			} catch (Throwable e) {
				TadLog.verbose("!E0017: Unable to find explicit activity class {com.weldano.tad.sdk.IntroVideoActivity}; have you declared this activity in your AndroidManifest.xml?");
				TadLog.error(
						"!E0017: Unable to find explicit activity class {com.weldano.tad.sdk.IntroVideoActivity}; have you declared this activity in your AndroidManifest.xml?",
						e);
			}
		}
	}
}
