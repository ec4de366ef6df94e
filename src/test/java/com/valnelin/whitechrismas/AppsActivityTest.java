/*
 * Tests the app-list screen and the ad-type choice against a local AppMakerServer that serves
 * files from a data folder. A test that needs the server starts it through startServer, and
 * stopServer ends it afterwards; a test that starts none sees its request fail as a network error.
 * Results from background work reach the UI through the main looper, so await idles that looper
 * until a condition holds or time runs out.
 */
package com.valnelin.whitechrismas;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import appmaker.AppMakerServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppsActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AppMakerServer server;

	/**
	 * Runs after every test, including a failed one. The server is null when the test started
	 * none.
	 */
	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	@Test
	public void listIsBuiltFromTheServersAnswerAndATapOpensTheStoreLink() throws Exception {
		startServer(AppMakerServer.DATA);
		ActivityController<AppsActivity> controller = Robolectric.buildActivity(AppsActivity.class).create();
		AppsActivity activity = controller.get();
		// Right after create, before start, the progress frame is already visible.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.frm_prog).getVisibility());
		controller.start().resume().visible();

		ListView list = activity.findViewById(R.id.lst_apps);
		// The adapter is set only after the answer has come back and been handled on the main
		// thread.
		await(() -> list.getAdapter() != null);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.frm_prog).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.frm_apps).getVisibility());

		// The expected rows are read from the same file the server serves, so the checks follow
		// whatever data it holds.
		JSONArray rset = new JSONObject(new String(Files.readAllBytes(new File(AppMakerServer.DATA, "apps-am.json").toPath()), "UTF-8")).getJSONArray("rset");
		ListAdapter adapter = list.getAdapter();
		assertEquals(rset.length(), adapter.getCount());
		for (int i = 0; i < rset.length(); i++) {
			JSONObject app = rset.getJSONObject(i);
			View row = adapter.getView(i, null, list);
			assertEquals(app.getString("title"), ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
			assertEquals(app.getString("content"), ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
			BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.img_icon)).getDrawable();
			byte[] served = Files.readAllBytes(new File(AppMakerServer.DATA, "img/" + app.getString("app_icon")).toPath());
			// sameAs compares pixels, so the icon shown must decode to the same bitmap as the
			// served image file.
			assertTrue(icon.getBitmap().sameAs(BitmapFactory.decodeByteArray(served, 0, served.length)));
		}

		// Position 1 is the second app, and the click must start a VIEW intent whose data is that
		// app's store link.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(rset.getJSONObject(1).getString("store_link"), intent.getDataString());
	}

	@Test
	public void withoutTheServerTheNetworkErrorShows() throws Exception {
		// No server is started here, so the request cannot connect.
		assertNetworkErrorShows();
	}

	@Test
	public void anAnswerThatIsNotJsonShowsTheNetworkError() throws Exception {
		// An empty data folder: the server answers 404 with a plain-text body.
		startServer(tmp.getRoot());
		assertNetworkErrorShows();
	}

	@Test
	public void adTypeIsFetchedWhenForcedOrADayOldAndOtherwiseTakenFromStorage() throws Exception {
		startServer(AppMakerServer.DATA);
		Settings.load(RuntimeEnvironment.getApplication());
		HttpActivity activity = Robolectric.buildActivity(HttpActivity.class).setup().get();
		long now = System.currentTimeMillis();
		int served = activity.AD_TYPE_TAD; // ad_type.properties

		// fresh: no request, the stored type
		store(activity, activity.AD_TYPE_ADAM, now - 60000);
		assertEquals(activity.AD_TYPE_ADAM, activity.getAd_type(false));
		assertNull(activity.mAdType);

		// forced, and stale: the server's prior is stored with the date
		for (boolean force : new boolean[] {true, false}) {
			// The forced run uses today's date to show that force alone triggers a fetch, while
			// the unforced run uses a date two days old.
			store(activity, activity.AD_TYPE_ADAM, force ? now : now - 2 * 86400000L);
			// Clearing mAdType lets the non-null check below prove that this call started a new
			// fetch.
			activity.mAdType = null;
			activity.getAd_type(force);
			assertNotNull(activity.mAdType);
			// join waits for the fetch thread, so the stored type and date are written before the
			// checks read them.
			activity.mAdType.join();
			assertEquals(served, Settings.mPreferences.getInt(activity.AD_TYPE, -1));
			assertTrue(Settings.mPreferences.getLong(activity.AD_DATE, 0) >= now);
		}

		// random: one of the two networks, each now and then
		store(activity, activity.AD_TYPE_RANDOM, now);
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 64; i++) seen.add(activity.getAd_type(false));
		// Set equality also proves that no other value, such as the random marker itself, is ever
		// returned.
		assertEquals(Set.of(activity.AD_TYPE_ADAM, activity.AD_TYPE_TAD), seen);
	}

	private void assertNetworkErrorShows() throws Exception {
		AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.error_network), shadowOf(dialog).getMessage().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.frm_prog).getVisibility());
		// The list gets no adapter when the answer fails.
		assertFalse(((ListView) activity.findViewById(R.id.lst_apps)).getAdapter() != null);
	}

	private static void store(HttpActivity activity, int type, long date) {
		// commit writes synchronously, so the activity sees these values on its next call.
		Settings.mPreferences.edit().putInt(activity.AD_TYPE, type).putLong(activity.AD_DATE, date).commit();
	}

	private void startServer(File data) throws Exception {
		server = new AppMakerServer(data);
		server.start();
	}

	/** Runs the main looper, where the activity's handler works, until done or 20 s have passed. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			// Fails once 20 s have passed without the condition holding.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Runs the messages that background work has posted to the main looper in the
			// meantime.
			shadowOf(getMainLooper()).idle();
		}
	}
}
