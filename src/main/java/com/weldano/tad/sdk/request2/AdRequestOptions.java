/*
 * Read-only source of the ad parameters, category, privacy flag, resource ID and ad position for a
 * request.
 */
package com.weldano.tad.sdk.request2;

import android.content.Context;

import com.weldano.tad.sdk.AdPosition;

public interface AdRequestOptions {

	String getAdParams(Context ctx);
	
	String getCategory();

	String getPrivacyFlag(); 

	String getResourceId();

	AdPosition getAdPosition();

}
