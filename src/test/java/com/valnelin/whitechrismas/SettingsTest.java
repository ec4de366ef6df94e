/*
 * Tests the static Settings helpers: loading stored values with their defaults, number parsing
 * that falls back to zero, filtering of keys, joining a JSON message, picking a store link, and
 * choosing the background type from the local hour. The hour test changes the JVM's default time
 * zone, so restoreZone puts back the zone saved when the test object was made.
 */
package com.valnelin.whitechrismas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Saved when the test instance is created, before any test changes the zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void loadReadsStoredValuesUnderTheResourceKeysWithDefaults() {
		Context context = RuntimeEnvironment.getApplication();
		// Nothing is stored yet, so every value takes its default.
		Settings.load(context);
		assertEquals(1, Settings.rudolf_number);
		assertEquals(-10f, Settings.snow_speed, 0f);
		assertTrue(Settings.touch_enabled && Settings.snow_enabled && Settings.logo_enabled);

		// Numbers are stored as strings and toggles as booleans, under keys taken from string
		// resources.
		context.getSharedPreferences(Settings.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
			.putString(context.getString(R.string.setting1_shared), "3")
			.putString(context.getString(R.string.setting2_shared), "-20")
			.putBoolean(context.getString(R.string.setting3_shared), false)
			.putBoolean(context.getString(R.string.setting4_shared), false)
			.putBoolean(context.getString(R.string.setting5_shared), false)
			.commit();
		Settings.load(context);
		assertEquals(3, Settings.rudolf_number);
		assertEquals(-20f, Settings.snow_speed, 0f);
		assertFalse(Settings.touch_enabled || Settings.snow_enabled || Settings.logo_enabled);
	}

	@Test
	public void numberParsingFallsBackToZero() {
		assertEquals(12, Settings.toInt("12"));
		// "1.5" is not an integer, so the result falls back to 0, just as it does for null and
		// "x".
		assertEquals(0, Settings.toInt("1.5"));
		assertEquals(0, Settings.toInt(null));
		assertEquals(0L, Settings.toLong("x"));
		assertEquals(-12.5f, Settings.toFloat("-12.5"), 0f);
		assertEquals(0f, Settings.toFloat(null), 0f);
	}

	@Test
	public void subKeysDropNullAndEmptyEntriesInOrder() {
		// null and "" are dropped, and the remaining keys keep their order.
		assertArrayEquals(new String[] {"a", "b"}, Settings.getSubKeys(new String[] {"a", "", null, "b"}));
	}

	@Test
	public void messageFromJsonJoinsValuesOrThrows() throws JSONException {
		// The strings in values are joined by a newline, and a values entry that is not an array
		// throws.
		assertEquals("a\nb", Settings.getMessageFromJSON(new JSONObject("{\"values\":[\"a\",\"b\"]}")));
		try {
			Settings.getMessageFromJSON(new JSONObject("{\"values\":\"a\"}"));
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void downloadUrlPicksTheStore() {
		// The code sk gives the tstore link, and null falls back to the default store.
		assertTrue(Settings.getDownloadUrl("sk").contains("tstore"));
		assertEquals("https://market.android.com/details?id=com.valnelin.whitechrismas", Settings.getDownloadUrl(null));
	}

	@Test
	public void backgroundTypeFollowsTheHour() {
		// Each pair is an hour and its expected type, covering both ends of each six-hour block:
		// hours 0-5 give 1, 6-11 give 2, 12-17 give 3 and 18-23 give 4.
		int[][] hourToType = {{0, 1}, {5, 1}, {6, 2}, {11, 2}, {12, 3}, {17, 3}, {18, 4}, {23, 4}};
		for (int[] pair : hourToType) {
			TimeZone.setDefault(zoneAtHour(pair[0]));
			Settings.setBackgroundType();
			assertEquals("hour " + pair[0], pair[1], Settings.background_type);
		}
	}

	/** A zone in which the local hour is now the given one; the offsets -12 to +14 reach every hour. */
	private static TimeZone zoneAtHour(int hour) {
		for (int offset = -12; offset <= 14; offset++) {
			// %+d always writes a sign, which gives zone names such as GMT+9 and GMT-3.
			TimeZone candidate = TimeZone.getTimeZone(String.format("GMT%+d", offset));
			// The first offset whose current local hour matches is returned.
			if (Calendar.getInstance(candidate).get(Calendar.HOUR_OF_DAY) == hour) return candidate;
		}
		throw new AssertionError("no zone for hour " + hour);
	}
}
