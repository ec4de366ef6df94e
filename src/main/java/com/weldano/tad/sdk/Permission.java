package com.weldano.tad.sdk;

/**
 * SDK가 시작할 때 확인하는 권한.
 */
enum Permission {
	/**
	 * Constant names must match the Android permission names exactly, because name() builds the
	 * string.
	 */
	INTERNET, ACCESS_NETWORK_STATE, WRITE_EXTERNAL_STORAGE;

	/** 매니페스트에 쓰는 권한 이름, 예: android.permission.INTERNET */
	String getPermissionName() {
		return "android.permission." + name();
	}
}
