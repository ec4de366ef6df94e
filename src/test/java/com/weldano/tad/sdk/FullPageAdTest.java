/*
 * Drives the settings screen's full-page ad end to end under Robolectric against a local AdServer.
 * Each test rewrites the app status's full resource id, lets SettingActivity start AdPopupView for
 * a result, builds that activity from the captured intent and polls the main looper until the
 * popup has its views or finishes. The SdkContext singleton is shared by the whole process, so
 * @Before puts it into the agreed-consent state and clears its cached app status, and @After puts
 * it back. The tests then check the rendered pixels, the popup ticket, the result action, the
 * landing intent and the requests the server recorded.
 */
package com.weldano.tad.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.valnelin.whitechrismas.SettingActivity;
import com.weldano.tad.sdk.view.CloseButton;
import com.weldano.tad.sdk.view.ImageBannerView;
import com.weldano.tad.sdk.view.LogoImageView;
import com.weldano.tad.vodplayer.activity.PlayerActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import adserver.AdServer;

/**
 * The full-page ad from the settings screen on "ko": SettingActivity.showFullTad → AdPopupView →
 * FullPageActivity against the stand-in ad server, whose app status names the full resource id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullPageAdTest {
	/**
	 * Gives each test its own folder, deleted afterwards, which holds the rewritten copies of the
	 * server data that serve builds.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private AdServer server;

	private boolean initialized;

	/**
	 * The user agreed to the terms earlier in this process (outside the consent modes no resource
	 * id is asked for). The app status is cached for the process: each test starts without it.
	 */
	@Before
	public void agreedUserWithoutAppStatus() throws Exception {
		// SdkContext is one instance per process, so anything set here carries over to other tests
		// until it is undone in stopServer.
		SdkContext sdk = SdkContext.getInstance();
		initialized = sdk.isInitialized();
		// The approval time is stored as a decimal string of epoch milliseconds.
		sdk.setApprovalDate(Long.toString(System.currentTimeMillis()));
		sdk.setEndMode(AgreementMode.AgreeingOnTerms);
		sdk.setInitialized(true);
		// Without this, a status fetched by an earlier test would be reused and its full resource
		// id would win over the one this test serves.
		forgetAppStatus();
		// the settings screen's banner slot takes the other network, so only the full page asks for ads
		RuntimeEnvironment.getApplication().getSharedPreferences("whitechrismas", Context.MODE_PRIVATE).edit()
			.putInt("prior", 1).putLong("ad_date", System.currentTimeMillis()).commit();
	}

	/**
	 * Clears the private cachedResponse field by reflection; renaming that field makes
	 * getDeclaredField throw NoSuchFieldException and every test fail in setup.
	 */
	private static void forgetAppStatus() throws Exception {
		Field cached = SdkContext.class.getDeclaredField("cachedResponse");
		cached.setAccessible(true);
		cached.set(SdkContext.getInstance(), null);
	}

	@After
	public void stopServer() {
		// Resets consent mode, approval date and initialized flag in turn, so the singleton leaves
		// the test as it was before agreedUserWithoutAppStatus ran.
		server.stop();
		SdkContext.getInstance().setEndMode(AgreementMode.None);
		SdkContext.getInstance().setApprovalDate(null);
		SdkContext.getInstance().setInitialized(initialized);
	}

	/** Serves the stand-in's data with the given full resource id in the app status. */
	private void serve(String fullResourceId) throws Exception {
		// "FULL" serves the data folder as it is; any other id gets a rewritten copy.
		File data = AdServer.DATA;
		if (!"FULL".equals(fullResourceId)) {
			data = temp.newFolder();
			// Copies only the top-level subfolders; top-level files are not copied, so in the copy
			// appinfo.txt holds nothing but the line written below.
			for (File file : AdServer.DATA.listFiles()) {
				if (file.isDirectory()) copyFolder(file.toPath(), data.toPath().resolve(file.getName()));
			}
			// The line keeps the status field layout parsed in ResponseParsersTest (status,
			// category, banner id, full id, private mode), so serve("NONE") writes
			// "C,101,BANNER,NONE," and only the fourth field changes.
			Files.write(new File(data, "appinfo.txt").toPath(), ("C,101,BANNER," + fullResourceId + ",").getBytes("UTF-8"));
		}
		server = new AdServer(data);
		server.start();
	}

	/**
	 * Copies one level: each direct entry of from is copied into to, replacing an existing entry
	 * with the same name.
	 */
	private static void copyFolder(Path from, Path to) throws Exception {
		Files.createDirectories(to);
		for (File file : from.toFile().listFiles()) {
			Files.copy(file.toPath(), to.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** The settings screen on "ko" asks for the full-page ad; the shell is started with its intent. */
	private static Intent fullPageIntent() throws Exception {
		// setupActivity runs the screen through create, start and resume, and its ad request is
		// then answered by the server.
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		await(() -> shadowOf(settings).peekNextStartedActivityForResult() != null);
		// Taking the start from the for-result queue consumes it, so the next call to this method
		// waits for a new one.
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		// Also takes the next entry off the plain started-activity queue, so later peeks on this
		// activity do not see it.
		shadowOf(settings).getNextStartedActivity();
		assertEquals(AdPopupView.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Each round first runs every task due on the main looper and then checks the condition; the
	 * 20 ms sleep lets background threads such as server requests move on. 300 rounds give about 6
	 * seconds of real time before the AssertionError.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The shell ends after its closing animation, with the banner state as the result's action. */
	private static String awaitResult(Activity popup) throws Exception {
		// Each poll also advances the looper clock by 100 ms so delayed work such as the closing
		// animation can finish; 300 polls allow up to 30 simulated seconds.
		await(() -> {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			return popup.isFinishing();
		});
		// Every outcome, including a page with no ad, ends with RESULT_OK; the banner state is
		// carried only in the result intent's action.
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		return shadowOf(popup).getResultIntent().getAction();
	}

	/**
	 * Searches depth first, checking the view before its children, and returns the first match in
	 * child order, or null when nothing in the tree matches.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void theServersImageShowsWithACloseButtonAndClosingReportsBannerShowed() throws Exception {
		serve("FULL");
		Intent intent = fullPageIntent();
		AdPopupView popup = Robolectric.buildActivity(AdPopupView.class, intent).setup().get();
		View decor = popup.getWindow().getDecorView();
		// The close button appears only once the ad is laid out, so its presence is the signal
		// that the ad request finished.
		await(() -> find(decor, CloseButton.class) != null);
		// The resource id sent with the first in-app request is the full id read from the app
		// status.
		assertEquals("FULL", server.requests("/bin/InappRequest").get(0).param("ResourceId"));
		assertNotNull(find(decor, LogoImageView.class));

		// The screen is portrait: the portrait image fills the page, the close button sits top right.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the decor into a bitmap produces real pixels only because the class runs in
		// native graphics mode.
		decor.draw(new Canvas(shot));
		// Samples the middle column at a tenth and at half of the height; a 480 by 800 decor, for
		// example, is read at (240, 80) and (240, 400).
		assertEquals(0xFF2E7D32, shot.getPixel(decor.getWidth() / 2, decor.getHeight() / 10));
		assertEquals(0xFFFFEB3B, shot.getPixel(decor.getWidth() / 2, decor.getHeight() / 2));
		CloseButton close = find(decor, CloseButton.class);
		int[] at = new int[2];
		close.getLocationInWindow(at);
		// The button's top-left corner must lie right of the middle and in the top quarter, which
		// for 480 by 800 means x above 240 and y below 200.
		assertTrue(at[0] > decor.getWidth() / 2 && at[1] < decor.getHeight() / 4);
		Bitmap esc = ((BitmapDrawable) close.getDrawable()).getBitmap();
		// The button's own bitmap at its left-edge middle must match the screenshot at the same
		// spot, which shows the button is drawn on top of the image.
		assertEquals(esc.getPixel(0, esc.getHeight() / 2), shot.getPixel(at[0], at[1] + close.getHeight() / 2));

		// A second show while this one is open gets no ticket.
		AdPopupView second = Robolectric.buildActivity(AdPopupView.class, intent).setup().get();
		// The first popup still holds the full-page ticket, so the second instance finishes at
		// once while the first stays open.
		assertTrue(second.isFinishing());
		assertFalse(popup.isFinishing());

		close.performClick();
		assertEquals("BannerShowed", awaitResult(popup));

		// Shown again, a tap on the image opens its landing, reports its click and ends the page.
		AdPopupView again = Robolectric.buildActivity(AdPopupView.class, intent).setup().get();
		await(() -> find(again.getWindow().getDecorView(), ImageBannerView.class) != null);
		find(again.getWindow().getDecorView(), ImageBannerView.class).performClick();
		Intent landing = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, landing.getAction());
		assertTrue(landing.getDataString(), landing.getDataString().startsWith("http://shop.service-one.example/winter?from=full&"));
		// The click event goes out asynchronously, so the test waits until the server has recorded
		// exactly one request.
		await(() -> server.requests("/event").size() == 1);
		assertEquals("full", server.requests("/event").get(0).param("ad"));
		assertEquals("CLICK", server.requests("/event").get(0).param("EventType"));
		assertEquals("BannerShowed", awaitResult(again));
	}

	@Test
	public void noAdClosesWithBannerNotShowed() throws Exception {
		serve("NONE");
		AdPopupView popup = Robolectric.buildActivity(AdPopupView.class, fullPageIntent()).setup().get();
		// With NONE as the full id no ad is shown, yet the shell still ends with a result.
		assertEquals("BannerNotShowed", awaitResult(popup));
	}

	@Test
	public void aPopupAdStartsItsContent() throws Exception {
		serve("FULL_MEDIA");
		AdPopupView popup = Robolectric.buildActivity(AdPopupView.class, fullPageIntent()).setup().get();
		await(() -> shadowOf(popup).peekNextStartedActivity() != null);
		Intent video = shadowOf(popup).getNextStartedActivity();
		assertEquals(IntroVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://portal.service-one.example/media/intro.mp4", video.getDataString());
		assertEquals("BannerShowed", awaitResult(popup));

		// The first server is stopped here because serve replaces the field and @After would stop
		// only the second server.
		server.stop();
		// The process-wide status cache still holds FULL_MEDIA, so it must be cleared before the
		// second serve takes effect.
		forgetAppStatus();
		serve("FULL_PLAYER");
		AdPopupView player = Robolectric.buildActivity(AdPopupView.class, fullPageIntent()).setup().get();
		await(() -> shadowOf(player).peekNextStartedActivity() != null);
		Intent vod = shadowOf(player).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), vod.getComponent().getClassName());
		// The player gets the media address and the report address as intent extras, not as the
		// intent's data.
		assertEquals("http://portal.service-one.example/media/vod.mp4", vod.getStringExtra("url"));
		assertEquals("http://portal.service-one.example/vod/report", vod.getStringExtra("tagUrl"));
		assertEquals("BannerShowed", awaitResult(player));
	}
}
