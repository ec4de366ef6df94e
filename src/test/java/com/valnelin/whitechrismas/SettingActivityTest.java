/*
 * Tests the settings screen: its row count and texts, a choice dialog and a checkbox row whose
 * stored values Settings.load then reads, the banner picked by the stored ad type, and a
 * Korean-only share row. Stored values go to the shared preferences named
 * Settings.SHARED_PREF_NAME, so each check reloads Settings from there. In the Korean test, a
 * worker thread's message starts the full-page ad for result. awaitStartedForResult takes that
 * start off both of Robolectric's queues, so later checks see the share intent and not the ad.
 */
package com.valnelin.whitechrismas;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valnelin.whitechrismas.model.SettingDTO;
import com.weldano.tad.AdFullScreenBannerManager;
import com.weldano.tad.AdView;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import adam.AdamAdView;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void choicesAndTogglesAreStoredAndTheWallpaperReadsThem() {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		ListView list = activity.findViewById(R.id.list_setting);
		// Without the Korean qualifier there are six rows; the Korean test sees a seventh.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.setting2_title), rowText(list, 1, R.id.txt_title));
		assertEquals(activity.getString(R.string.setting2_desctrip), rowText(list, 1, R.id.txt_summary));

		// snow speed: the dialog preselects the wallpaper's default (-10) and stores the chosen value, not its label
		list.performItemClick(null, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Position 0 is checked, which matches the default speed.
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
		// Item 3 stores "-30", as the checks after Settings.load show.
		shadowOf(dialog).clickOnItem(3);
		// touch: the flag flips, is stored, and the checkbox shows it
		list.performItemClick(null, 2, 2);
		// Touch starts enabled, so one click leaves the box unchecked.
		assertFalse(((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.chk_checkbox)).isChecked());

		Settings.load(activity);
		assertEquals(-30f, Settings.snow_speed, 0f);
		// The preference holds the value string, which Settings parses into the float -30.
		assertEquals("-30", Settings.mPreferences.getString(Settings.SNOW_SPEED, null));
		assertFalse(Settings.touch_enabled);

		list.performItemClick(null, 5, 5);
		// Row 5 opens the app list.
		assertEquals(AppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The ad slot holds exactly one view, the banner.
		assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.lay_ad)).getChildCount());
	}

	@Test
	public void theBannerSlotHoldsTheNetworkThatTheStoredAdTypePicks() {
		// Type 2 puts an AdView in the slot and type 1 an AdamAdView. Each activity is built anew,
		// so it reads the type stored just before it.
		storeAdType(2);
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.lay_ad)).getChildAt(0) instanceof AdView);
		storeAdType(1);
		activity = Robolectric.setupActivity(SettingActivity.class);
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.lay_ad)).getChildAt(0) instanceof AdamAdView);
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanAddsTheKakaoTalkRowThatSharesAndRequestsTheFullPageAd() throws Exception {
		SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
		ListView list = activity.findViewById(R.id.list_setting);
		// The ko qualifier adds the share row as row 6.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.kakao_title), rowText(list, 6, R.id.txt_title));

		// The full-page ad is requested when the activity starts, before any row is clicked.
		Intent fullPage = awaitStartedForResult(activity);
		assertEquals("com.weldano.tad.sdk.AdPopupView", fullPage.getComponent().getClassName());

		// KakaoTalk absent: the not-installed message
		list.performItemClick(null, 6, 6);
		// The row first asks for confirmation. The positive button starts the share, and idling
		// the looper runs what the share posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// No activity can take the link yet, so a new dialog shows the not-installed message.
		assertEquals(activity.getString(R.string.error_not_installed_kakaotalk), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// KakaoTalk present: the link intent starts, carrying the message and the app's values
		ComponentName kakao = new ComponentName("com.kakao.talk", "com.kakao.talk.Link");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(kakao);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("kakaolink");
		// This filter lets a VIEW intent with the kakaolink scheme resolve to the registered
		// activity.
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(kakao, filter);
		list.performItemClick(null, 6, 6);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// This is the link intent and not the ad, because awaitStartedForResult already took the
		// ad's start off this queue.
		Uri link = shadowOf(activity).getNextStartedActivity().getData();
		assertEquals("kakaolink", link.getScheme());
		assertEquals(activity.getString(R.string.kakao_massage), link.getQueryParameter("msg"));
		assertEquals(KakaoTalkActivity.APP_PACKAGE_ID, link.getQueryParameter("appid"));
		// The url parameter is the download link for the store code am.
		assertEquals(Settings.getDownloadUrl("am"), link.getQueryParameter("url"));
		JSONArray meta = new JSONArray(link.getQueryParameter("metainfo"));
		// metainfo is a JSON array: its first entry carries the execute URL and its second is the
		// ios entry.
		assertEquals("ios", meta.getJSONObject(1).getString("os"));
		assertEquals(KakaoTalkActivity.APP_SCHEME_MAIN, meta.getJSONObject(0).getString("executeurl"));
	}

	@Test
	public void settingRowsTakeTheirChoiceAndCheckedStateFromTheStore() {
		Settings.load(RuntimeEnvironment.getApplication());
		String[] values = {"1", "2", "3"};
		// getWhich gives the index of the stored value in values, and "3" is at index 2.
		assertEquals(2, new SettingDTO("", "", SettingDTO.DIALOG, "", values, values, Settings.RUDOLF_NUMBER, "3").getWhich());
		// A stored value that is not among the choices falls back to index 0.
		assertEquals(0, new SettingDTO("", "", SettingDTO.DIALOG, "", values, values, Settings.RUDOLF_NUMBER, "9").getWhich());

		Settings.touch_enabled = false;
		Settings.snow_enabled = true;
		Settings.logo_enabled = false;
		// isChecked reads the static flag that belongs to the key, so these results follow the
		// three flags set just above.
		assertFalse(new SettingDTO("", "", SettingDTO.CHECKBOX, Settings.TOUCH_ENABLED).isChecked());
		assertTrue(new SettingDTO("", "", SettingDTO.CHECKBOX, Settings.SNOW_ENABLED).isChecked());
		assertFalse(new SettingDTO("", "", SettingDTO.CHECKBOX, Settings.LOGO_ENABLED).isChecked());
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void storeAdType(int type) {
		// A current date makes the stored type fresh, so the activity uses it without fetching a
		// new one.
		RuntimeEnvironment.getApplication().getSharedPreferences(Settings.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
			.putInt("prior", type).putLong("ad_date", Calendar.getInstance().getTimeInMillis()).commit();
	}

	/** The full-page ad is started from a worker thread's message, so the main looper is idled until it is. */
	private static Intent awaitStartedForResult(SettingActivity activity) throws InterruptedException {
		// Up to 100 tries, 50 ms apart, about 5 s in all.
		for (int i = 0; i < 100; i++) {
			shadowOf(getMainLooper()).idle();
			org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			if (started != null) {
				assertEquals(AdFullScreenBannerManager.Tad_REQUEST_CODE, started.requestCode);
				// startActivityForResult is also recorded as a plain start. Popping it here keeps
				// later getNextStartedActivity calls from returning the ad.
				shadowOf(activity).getNextStartedActivity();
				return started.intent;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the full-page ad was not requested");
	}
}
