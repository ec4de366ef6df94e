package com.valnelin.whitechrismas;

import android.os.Bundle;
import android.view.ViewGroup;

import com.weldano.tad.AdFullScreenBannerManager;
import com.weldano.tad.AdView;

import adam.AdamAdView;

/**
 * Ads of the settings screens: the banner of the network that getAd_type picks, and the full-page
 * ad.
 */
public class TadAdamAcitivity extends HttpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen can open before the wallpaper ever ran, and its rows read the keys that load sets.
		Settings.load(this);
	}

	/**
	 * 전면 광고 보이기
	 */
	protected void showFullTad() {
		new AdFullScreenBannerManager().show(this);
	}

	/**
	 * 배너 광고 넣기 - 광고 타입에 따라 Tad 또는 Adam
	 */
	protected void setAdControl() {
		// The subclass's layout must hold lay_ad, so this runs after setContentView.
		ViewGroup layAd = (ViewGroup) findViewById(R.id.lay_ad);

		// Any type other than AD_TYPE_TAD gets AdamAdView.
		if (getAd_type(false) == AD_TYPE_TAD) {
			layAd.addView(new AdView(this));
		} else {
			layAd.addView(new AdamAdView(this));
		}
	}
}
