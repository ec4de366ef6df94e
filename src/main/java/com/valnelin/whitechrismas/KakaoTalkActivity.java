/*
 * Adds KakaoTalk sharing to an activity: each send builds a KakaoLink from fixed app details, the
 * message and a reference URL, then starts the link's intent when KakaoTalk can take it and shows
 * an error text otherwise. Any exception while building or starting the link becomes a failure
 * message, so callers never see it.
 */
package com.valnelin.whitechrismas;

import android.os.Bundle;

import com.kakao.api.KakaoLink;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class KakaoTalkActivity extends TadAdamAcitivity {
	public static final String APP_PACKAGE_ID = "com.valnelin.whitechrismas";
	public static final String APP_VERSION = "1.0";
	public static final String APP_SCHEME_MAIN = "whitechristmas://main";
	/**
	 * Set in onCreate and read by the three-argument send, so that send needs onCreate to have run
	 * first.
	 */
	String strAppName;
	protected String clientToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strAppName = getString(R.string.app_name);
	}

	/**
	 * Returns two metadata maps, one for android and one for ios, that differ only in the os key.
	 * Hashtable rejects null values, so a null executeurl throws here and the calling send reports
	 * a failure.
	 */
	private ArrayList<Map<String, String>> getMetaInof(String executeurl) {
		ArrayList<Map<String, String>> arrMetaInfo = new ArrayList<Map<String, String>>();

		Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
		metaInfoAndroid.put("os", "android");
		metaInfoAndroid.put("devicetype", "phone");
		metaInfoAndroid.put("installurl", Settings.getDownloadUrl("am"));
		metaInfoAndroid.put("executeurl", executeurl);
		arrMetaInfo.add(metaInfoAndroid);

		Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
		metaInfoIOS.put("os", "ios");
		metaInfoIOS.put("devicetype", "phone");
		metaInfoIOS.put("installurl", Settings.getDownloadUrl("am"));
		metaInfoIOS.put("executeurl", executeurl);
		arrMetaInfo.add(metaInfoIOS);

		return arrMetaInfo;
	}

	/**
	 * Uses the download URL for the non-"sk" store as the reference URL and the main scheme as the
	 * launch target.
	 */
	protected void sendKakaotalkApp(String message) {
		String reference_url = Settings.getDownloadUrl("am");
		sendKakaotalkApp(message, reference_url, APP_SCHEME_MAIN);
	}

	protected void sendKakaotalkApp(String message, String reference_url) {
		sendKakaotalkApp(message, reference_url, APP_SCHEME_MAIN);
	}

	protected void sendKakaotalkApp(String message, String reference_url, String executeurl) {
		try {

			KakaoLink link = new KakaoLink.BuilderV2(this)
				.setAppId(APP_PACKAGE_ID)
				.setAppName(strAppName)
				.setAppVersion(APP_VERSION)
				.setEncoding("UTF-8")
				.setMessage(message)
				.setMetadata(getMetaInof(executeurl))
				.setUrl(reference_url)
				.build();
			if(link.isAvailable()) {
				startActivity(link.getIntent());
			} else {
				showErrorMessage(getString(R.string.error_not_installed_kakaotalk));
			}

		} catch (Exception e) {
			showErrorMessage(getString(R.string.error_fail_kakaotalk_send));
		}

	}

	protected void sendKakaotalkUrl(String message, String reference_url) {
		String strAppName = getString(R.string.app_name);
		try {

			KakaoLink link = new KakaoLink.BuilderV1(this)
				.setAppId(APP_PACKAGE_ID)
				.setAppName(strAppName)
				.setAppVersion(APP_VERSION)
				.setEncoding("UTF-8")
				.setObjectData(message, "text/*")
				.setUrl(reference_url)
				.build();
			if(link.isAvailable()) {
				startActivity(link.getIntent());
			} else {
				showErrorMessage(getString(R.string.error_not_installed_kakaotalk));
			}

		} catch (Exception e) {
			showErrorMessage(getString(R.string.error_fail_kakaotalk_send));
		}
	}
}
