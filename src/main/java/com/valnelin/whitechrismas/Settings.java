/*
 * Holds app-wide state in static fields. load opens the "whitechrismas" preferences, reads the
 * preference key names from string resources and caches each setting in a plain field, so the key
 * fields and mPreferences stay null until load has run. The class also offers preference writers
 * that commit at once, lenient number parsing, world-coordinate helpers, a time-of-day background
 * choice, and small network and JSON helpers.
 */
package com.valnelin.whitechrismas;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings {

	public final static String SHARED_PREF_NAME = "whitechrismas";
	public static final String VALUES = "values";
	/**
	 * Each lowercase field caches a setting, and the uppercase field after it holds that setting's
	 * preference key.
	 */
	public static boolean touch_enabled;
	public static String TOUCH_ENABLED;
	public static boolean snow_enabled;
	public static String SNOW_ENABLED;
	public static boolean logo_enabled;
	public static String LOGO_ENABLED;
	public static int rudolf_number;
	public static String RUDOLF_NUMBER;
	public static float snow_speed;
	public static String SNOW_SPEED;
	public static int FRUSTUM_WIDTH = 480;
	public static int FRUSTUM_HEIGHT = 800;
	public static final int WORLD_WIDTH = 1000;
	public static final int WORLD_HEIGHT = 800;
	public static float offset = .5f;
	public static final Random rnd = new Random();
	public static final int TIMEOUT = 10000;
	public static SharedPreferences mPreferences;
	public static int background_type;

	public static void load(Context context) {
		mPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

		RUDOLF_NUMBER = context.getString(R.string.setting1_shared);
		SNOW_SPEED = context.getString(R.string.setting2_shared);
		TOUCH_ENABLED = context.getString(R.string.setting3_shared);
		SNOW_ENABLED = context.getString(R.string.setting4_shared);
		LOGO_ENABLED = context.getString(R.string.setting5_shared);

		setRudolfNumber(mPreferences);
		setSnowSpeed(mPreferences);
		setTouchEnabled(mPreferences);
		setSnowEnabled(mPreferences);
		setLogoEnabled(mPreferences);
	}

	/**
	 * Groups the current hour: 0-5 gives 1, 6-11 gives 2, 12-17 gives 3 and 18-23 gives 4, so at
	 * 14:30 background_type is 3.
	 */
	public static void setBackgroundType(){
		int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if(time < 6) {
			background_type = 1;
		} else if(time < 12) {
			background_type = 2;
		} else if(time < 18) {
			background_type = 3;
		} else {
			background_type = 4;
		}
	}

	private static void setLogoEnabled(SharedPreferences mPreferences) {
		// The three toggles default to true when nothing is stored.
		logo_enabled = mPreferences.getBoolean(LOGO_ENABLED, true);
	}

	private static void setSnowEnabled(SharedPreferences mPreferences) {
		snow_enabled = mPreferences.getBoolean(SNOW_ENABLED, true);
	}

	private static void setTouchEnabled(SharedPreferences mPreferences) {
		touch_enabled = mPreferences.getBoolean(TOUCH_ENABLED, true);
	}

	private static void setSnowSpeed(SharedPreferences mPreferences) {
		// With nothing stored the value is "-10", parsed to -10.0f; an unparsable stored string
		// becomes 0.
		String values = mPreferences.getString(SNOW_SPEED, "-10");
		snow_speed = Settings.toFloat(values);
	}

	private static void setRudolfNumber(SharedPreferences mPreferences) {
		String values = mPreferences.getString(RUDOLF_NUMBER, "1");
		rudolf_number = Settings.toInt(values);
	}

	public static void setSharedPreferences(SharedPreferences sharedPreferences, String key, String value) {
		SharedPreferences.Editor sEdit = sharedPreferences.edit();
		sEdit.putString(key, value);
		// commit writes synchronously before returning, and each overload does the same for its
		// own value type.
		sEdit.commit();
	}

	public static void setSharedPreferences(SharedPreferences sharedPreferences, String key, int value) {
		SharedPreferences.Editor sEdit = sharedPreferences.edit();
		sEdit.putInt(key, value);
		sEdit.commit();
	}

	public static void setSharedPreferences(SharedPreferences sharedPreferences, String key, boolean value) {
		SharedPreferences.Editor sEdit = sharedPreferences.edit();
		sEdit.putBoolean(key, value);
		sEdit.commit();
	}

	public static void setSharedPreferences(SharedPreferences spf, String key, long value) {
		SharedPreferences.Editor edit = spf.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	/**
	 * Keeps non-null, non-empty entries in order, so {"a", "", null, "b"} gives {"a", "b"}.
	 */
	public static String[] getSubKeys(String[] res) {
		final ArrayList<String> subs = new ArrayList<String>();
		for(final String sub : res) {
			if(sub != null && sub.length() > 0) subs.add(sub);
		}
		final String[] arr = new String[subs.size()];
		return subs.toArray(arr);
	}

	public static float getPositionX(float x, float width) {
		// Turns a left edge into a center: x 10 and width 40 give 30.
		return x + width / 2.0f;
	}

	// Converts a top-left y into a centered y measured from the bottom of the world
	public static float getPositionY(float y, float height) {
		// For example, y 100 and height 50 give 800 - 100 - 25 = 675.
		return WORLD_HEIGHT - y - height / 2.0f;
	}


	/**
	 * Null or unparsable input yields 0, so a stored "abc" reads the same as a stored "0".
	 */
	public static int toInt(String str) {
		int num = 0;
		try { num = Integer.parseInt(str); } catch (Exception e) {}
		return num;
	}

	public static long toLong(String str) {
		long num = 0;
		try { num = Long.parseLong(str); } catch (Exception e) {}
		return num;
	}

	public static float toFloat(String str) {
		float num = 0;
		try { num = Float.valueOf(str); } catch (Exception e) {}
		return num;
	}

	public static void logPrintStackTrace(Exception e) {
		Log.e("", e.toString());
		for(StackTraceElement s: e.getStackTrace()) {
			Log.e("", "  " + s.toString());
		}
	}

	/**
	 * Joins the strings of the "values" array with line breaks, so ["a", "b"] gives "a" and "b" on
	 * two lines. An empty array gives an empty string, and a missing key throws JSONException.
	 */
	public static String getMessageFromJSON(JSONObject record) throws JSONException {
		String message = "";
		JSONArray errors = record.getJSONArray(VALUES);
		for(int j=0; j<errors.length(); j++) {
			String error = errors.getString(j);
			if(message.length() > 0) message += "\n";
			message += error;
		}
		return message;
	}

	@SuppressWarnings("deprecation")
	public static HttpParams getTimeoutHttpParams() {
		HttpParams httpParameters = new BasicHttpParams();
		// The connect timeout and the socket-read timeout are both 10000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParameters, Settings.TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, Settings.TIMEOUT);
		return httpParameters;
	}

	public static boolean isAvailableNetwork(Context context) {
		boolean available = false;
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = mgr.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null and the result stays false.
		if(ni != null) available = ni.isAvailable();
		return available;
	}

	public static String getDownloadUrl(final String store_cd) {
		String url;
		// Only "sk" picks the first URL. Every other code, null included, gets the second, since
		// equals is called on the literal.
		if("sk".equals(store_cd)) {
			url = "http://www.tstore.co.kr/userpoc/game/viewProduct.omp?insProdId=0000314623";
		} else {
			url = "https://market.android.com/details?id=com.valnelin.whitechrismas";
		}
		return url;
	}
}
