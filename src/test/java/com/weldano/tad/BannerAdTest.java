package com.weldano.tad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.valnelin.whitechrismas.R;
import com.valnelin.whitechrismas.SettingActivity;
import com.valnelin.whitechrismas.Settings;
import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdListenerResponse;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.config.PrivacyPolicyKey;
import com.weldano.tad.sdk.config.SdkEnvironment;
import com.weldano.tad.sdk.view.ContainerLayout;
import com.weldano.tad.sdk.view.RollingBannerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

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

import adserver.AdServer;

/**
 * The SDK banner (AdView) in the settings screen's lay_ad, with the ad type set to this network,
 * against the stand-in ad server. The user has agreed to the terms, so the ad request carries the
 * banner resource id that appinfo.txt names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerAdTest {
	/**
	 * An approval time in milliseconds, stored as the user's earlier consent and set on SdkContext
	 * as well.
	 */
	private static final String AGREED = "1700000000000";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final List<Object> heard = new ArrayList<Object>();
	private AdServer server;
	private ActivityController<SettingActivity> screen;

	@After
	public void close() {
		// Either may still be null when a test fails before creating it.
		if (screen != null) screen.pause().stop().destroy();
		if (server != null) server.stop();
	}

	@Test
	public void settingsScreenDrawsTheImageBannerOfTheServersAd() throws Exception {
		serve(AdServer.DATA);
		AdView ad = open();
		// Both the listener's receive and a laid-out ad are needed before pixels can be read.
		await(() -> heard.contains("receive") && drawn(ad));

		ViewGroup slot = screen.get().findViewById(R.id.lay_ad);
		// The centre pixel must have the colour of the served banner.png.
		assertEquals(0xFF1565C0, pixel(slot, slot.getWidth() / 2, slot.getHeight() / 2));
		assertEquals("BANNER", server.requests("/bin/InappRequest/").get(0).param("ResourceId"));
		assertEquals(1, server.requests("/img/banner.png").size());
	}

	@Test
	public void noAdAndANetworkErrorReachTheListener() throws Exception {
		// With the app status naming NONE, the listener hears NO_AD.
		serve(naming("NONE"));
		open();
		await(() -> heard.contains(AdListenerResponse.NO_AD));

		// With the server stopped, the next screen's request fails, and receive is never heard at
		// any point.
		server.stop();
		open();
		await(() -> heard.contains(AdListenerResponse.NETWORK_ERROR));
		assertFalse(heard.contains("receive"));
	}

	@Test
	public void aClickOpensTheLandingAndItsEventsCookieComesBackWithTheNextRequest() throws Exception {
		serve(AdServer.DATA);
		AdView ad = open();
		await(() -> drawn(ad));

		((ViewGroup) ads(ad).get(0)).getChildAt(0).performClick();
		Intent landing = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, landing.getAction());
		// The landing keeps its own query, and further parameters are appended after "&".
		assertTrue(landing.getDataString(), landing.getDataString().startsWith("http://shop.service-one.example/winter?from=banner&"));
		await(() -> server.requests("/event").size() == 1);
		AdServer.Request click = server.requests("/event").get(0);
		assertEquals("image", click.param("ad"));
		assertEquals("CLICK", click.param("EventType"));
		assertEquals("BANNER", click.param("ResourceId"));

		// the banner's 20 seconds run out: the next request carries the cookie of the event's answer
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
		await(() -> server.requests("/bin/InappRequest/").size() == 2);
		assertEquals("c1", server.requests("/bin/InappRequest/").get(1).param("Cookie"));
	}

	@Test
	public void aTextBannerDrawsAndTheNextAdTakesItsPlace() throws Exception {
		serve(naming("TEXT"));
		AdView ad = open();
		await(() -> drawn(ad));

		View text = ((ViewGroup) ads(ad).get(0)).getChildAt(0);
		// The top-right corner is the text banner's background, and x 25 lies in the icon drawn
		// from icon.png.
		assertEquals(0xFF283593, pixel(text, text.getWidth() - 2, 2));
		assertEquals(0xFFE53935, pixel(text, 25, text.getHeight() / 2));
		assertEquals(1, server.requests("/img/icon.png").size());

		View first = ads(ad).get(0);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
		// During the swap both ads are children, and the incoming one is last.
		await(() -> server.requests("/bin/InappRequest/").size() == 2 && ads(ad).get(ads(ad).size() - 1) != first);
		// One more second for the outgoing ad to be removed.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, ads(ad).size());
		assertNotSame(first, ads(ad).get(0));

		// the outgoing ad's removal doesn't cancel the shown ad's refresh: after its 20 seconds a third request follows
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
		await(() -> server.requests("/bin/InappRequest/").size() == 3);
	}

	@Test
	public void aRollingSetShowsItsSessionsInTurnThenRefreshes() throws Exception {
		serve(naming("ROLLING"));
		AdView ad = open();
		await(() -> drawn(ad));

		ViewFlipper rolling = (ViewFlipper) ads(ad).get(0);
		assertEquals(2, rolling.getChildCount());
		assertEquals(0xFF2E7D32, pixel(rolling, rolling.getWidth() / 2, rolling.getHeight() / 2));

		// 4 seconds for 2 sessions: the text session rolls in after 2 and reports its impression
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, rolling.getDisplayedChild());
		// 600 ms more for the roll-in to finish before sampling.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0xFF283593, pixel(rolling, rolling.getWidth() - 2, 2));
		await(() -> server.requests("/event").size() == 1);
		assertEquals("roll-text", server.requests("/event").get(0).param("ad"));
		assertEquals("IMPRESSION", server.requests("/event").get(0).param("EventType"));

		// after one pass the next set is requested
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
		await(() -> server.requests("/bin/InappRequest/").size() == 2);
	}

	@Test
	public void aLiveUpdateThatFailsToDownloadKeepsTheInstalledSdk() throws Exception {
		File data = naming("LIVE");
		// The LIVE ad is BANNER's XML with sdkVersion and sdkUrl added to Message, which makes the
		// SDK try an update.
		String banner = new String(Files.readAllBytes(new File(data, "ads/BANNER.xml").toPath()), "UTF-8");
		Files.write(new File(data, "ads/LIVE.xml").toPath(), banner.replace("<Message ",
				"<Message sdkVersion=\"2.52\" sdkUrl=\"http://portal.service-one.example/sdk/T_AD_2.52.jar\" ").getBytes("UTF-8"));
		Context app = RuntimeEnvironment.getApplication();
		// A file registered as the installed SDK, so that a failed download could be seen
		// overwriting it.
		File installed = app.getFileStreamPath("T_AD_2.52.jar");
		Files.write(installed.toPath(), "installed".getBytes("UTF-8"));
		SdkEnvironment.getInstance().setInstalledPath(app, installed.getAbsolutePath());
		serve(data);
		AdView ad = open();
		await(() -> drawn(ad) && server.requests("/sdk/T_AD_2.52.jar").size() == 1);

		// the stand-in has no such file: the download fails and the installed one stays whole
		assertEquals("installed", new String(Files.readAllBytes(installed.toPath()), "UTF-8"));
	}

	/** A copy of the stand-in's data whose app status names the given banner resource id. */
	private File naming(String resourceId) throws Exception {
		Path copy = temp.newFolder().toPath();
		try (java.util.stream.Stream<Path> files = Files.walk(AdServer.DATA.toPath())) {
			// Files.walk gives each directory before its contents, so directories exist before
			// their files are copied.
			for (Path file : (Iterable<Path>) files::iterator) {
				Path to = copy.resolve(AdServer.DATA.toPath().relativize(file).toString());
				if (Files.isDirectory(file)) Files.createDirectories(to);
				else Files.copy(file, to);
			}
		}
		// The third comma-separated field is the banner resource id; the whole file is replaced.
		Files.write(copy.resolve("appinfo.txt"), ("C,101," + resourceId + ",FULL,").getBytes("UTF-8"));
		return copy.toFile();
	}

	/**
	 * Starts the stand-in on the data; stores an earlier consent to the terms and the TAD ad type.
	 * The SDK keeps its state for the process, so the consent is set on it too and the app status
	 * of this data is fetched again.
	 */
	private void serve(File data) throws Exception {
		server = new AdServer(data);
		server.start();
		Context app = RuntimeEnvironment.getApplication();
		Hashtable<String, String> consent = new Hashtable<String, String>();
		consent.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), AGREED);
		consent.put(PrivacyPolicyKey.PrivacyPolicyFlag.toString(), "M");
		SdkEnvironment.getInstance().saveStorage(app, consent);
		SdkContext sdk = SdkContext.getInstance();
		// The SDK keeps its state for the process, so it is marked uninitialised before the forced
		// fetch.
		sdk.setInitialized(false);
		sdk.setApprovalDate(AGREED);
		sdk.setPolicyFlag("M");
		sdk.fetchPolicyForced(app, false, true, true);
		// Ad type 2 is the SDK's AdView, stored with ad_date set to now.
		app.getSharedPreferences(Settings.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
			.putInt("prior", 2).putLong("ad_date", Calendar.getInstance().getTimeInMillis()).commit();
	}

	/**
	 * Opens the settings screen and listens to the AdView that it puts in lay_ad, before the main
	 * looper runs the SDK's first step.
	 */
	private AdView open() {
		if (screen != null) screen.pause().stop().destroy();
		screen = Robolectric.buildActivity(SettingActivity.class).create();
		// The AdView already exists after create, so the listener is set before start lets the SDK
		// run.
		AdView ad = (AdView) ((ViewGroup) screen.get().findViewById(R.id.lay_ad)).getChildAt(0);
		ad.setAdListener(new AdListener() {
			public void onReceiveAd() {
				heard.add("receive");
			}

			public void onFailedToReceiveAd(AdListenerResponse error) {
				heard.add(error);
			}
		});
		screen.start().postCreate(null).resume().visible();
		return ad;
	}

	/** The ads in the AdView, apart from the house banner, its placeholder and the logo. */
	private static List<View> ads(AdView ad) {
		List<View> ads = new ArrayList<View>();
		for (int i = 0; i < ad.getChildCount(); i++) {
			View child = ad.getChildAt(i);
			// Only ContainerLayout and RollingBannerView children count as ads.
			if (child instanceof ContainerLayout || child instanceof RollingBannerView) ads.add(child);
		}
		return ads;
	}

	private static boolean drawn(AdView ad) {
		// A width above 0 means the ad has been laid out.
		return ads(ad).size() == 1 && ads(ad).get(0).getWidth() > 0;
	}

	private static int pixel(View view, int x, int y) {
		// Native graphics mode makes this draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	/** Runs the main looper, without moving its clock, while the SDK's worker and the server work. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// 10 seconds of wall-clock time, as the worker and the server run in real time.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}
}
