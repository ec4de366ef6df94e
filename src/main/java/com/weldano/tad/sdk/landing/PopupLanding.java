/*
 * Landing that opens a web ad's url in the SDK's own popup activity instead of a browser, using
 * the row and column spans from the ad item. The tracking parameter is added to the url once, in
 * the constructor, so every later launch uses the rewritten url.
 */
package com.weldano.tad.sdk.landing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.activity.PopupType;

class PopupLanding extends UrlLanding {
	private int rowSpan = 0;
	private int colSpan = 0;

	public PopupLanding(Context context, String trackingId, String url, String adId, int rowSpan, int colSpan) {
		super(context, LandType.Web, url, adId);
		// If trackingId is empty, appendTrackingParams returns the url unchanged.
		this.setLandingUrl(appendTrackingParams(getLandingUrl(), trackingId));
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}

    @Override
    public void handleEvent(int actionType) {
        // The actionType argument is ignored; every call opens the popup when launchable.
        if (isLaunchable()) {
            try {
                Intent intent = new Intent(getContext(), AdPopupView.class);
                Bundle bundle = new Bundle();
                // The popup type is sent as its ordinal, so reordering the PopupType constants
                // changes which popup the activity sees.
                bundle.putInt("PopupType", PopupType.WebPopup.ordinal());
                bundle.putInt("delay", 0);
                bundle.putInt("screenOrientation", 0);
                bundle.putInt("rowSpan", rowSpan);
                bundle.putInt("colSpan", colSpan);
                bundle.putString("url", getLandingUrl());

                intent.putExtras(bundle);
                // This flag is needed so the activity can be started from a Context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TadLog.verbose("startActivity: landing");
                this.getContext().startActivity(intent);
            } catch (Throwable e) {
                TadLog.verbose("!E0018: Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?");
                TadLog.error("!E0018: Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?", e);
            }

        }
    }

	@Override
	public void execute() {
		// The argument passed here has no effect, because handleEvent ignores it.
		handleEvent(1);
	}
}
