/*
 * Public entry for the full-page banner: rejects a null activity and asks a new delegate to show
 * it with the default popup type.
 */
package com.weldano.tad;

import android.app.Activity;

public class AdFullScreenBannerManager {
	public static final int Tad_REQUEST_CODE = 84017921;

	public void show(Activity activity) {
		if (activity == null) {
			throw new RuntimeException("not allowed Activity is null");
		}
		new AdDelegate(activity).showFullPageBanner();
	}

}
