/*
 * Public entry for dialogs: rejects a null activity or type, then hands the type's ordinal to a
 * new delegate.
 */
package com.weldano.tad;

import android.app.Activity;

public class AdDialogManager {
	public static final int Tad_REQUEST_CODE = 84017921;

	public void show(Activity activity, DialogType popuptype) {
		if (activity == null || popuptype == null) {
			throw new RuntimeException("not allowed Activity is null");
		}
		new AdDelegate(activity).showDialog(popuptype.ordinal());
	}

}
