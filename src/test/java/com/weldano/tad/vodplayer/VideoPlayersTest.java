/*
 * Checks the intro video activity and the VOD player activities under Robolectric, with a local
 * AdServer recording what the player posts. A fresh server is started before each test and stopped
 * after it. The tests drive playback through shadows, the main looper and key events, then poll
 * the server's recorded requests to check the report bodies. The last test posts to a path the
 * server answers with 404 and counts how many times each event type is sent.
 */
package com.weldano.tad.vodplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.vodplayer.activity.PlayerActivity;
import com.weldano.tad.vodplayer.data.PlaybackEvent;
import com.weldano.tad.vodplayer.data.RequestData;
import com.weldano.tad.vodplayer.report.ReportSender;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import adserver.AdServer;

/**
 * The video player (IntroVideoActivity) and the VOD players (VODPlayerMain → PlayerActivity),
 * with the playback reports posted to the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {
	/**
	 * Base URL for media; both host names resolve to the local AdServer, which answers nothing
	 * under /media/, so only URIs reach the players.
	 */
	private static final String MEDIA = "http://portal.service-one.example/media/";
	/**
	 * Report target that AdServer answers with 200 and "000"; assertReported reads requests under
	 * this path.
	 */
	private static final String REPORT = "http://portal.service-one.example/vod/report";
	/**
	 * A new server per test instance, so each test starts with an empty request list.
	 */
	private final AdServer server = new AdServer(AdServer.DATA);

	@Before
	public void start() throws Exception {
		server.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void introVideoPlaysTheUriAndFinishesOnCompletion() {
		Intent intent = new Intent(null, Uri.parse(MEDIA + "intro.mp4"), RuntimeEnvironment.getApplication(), IntroVideoActivity.class);
		IntroVideoActivity activity = Robolectric.buildActivity(IntroVideoActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf(find(activity.getWindow().getDecorView(), VideoView.class));
		assertEquals(MEDIA + "intro.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertFalse(activity.isFinishing());
		// Calling the completion listener directly, with a null player, stands for the end of
		// playback.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void vodStartPlaysTheVideoAndPostsItsReports() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		new VODPlayerMain().adStart(host, "ResourceId=FULL", Collections.emptyList(), "whitechrismas", MEDIA + "vod.mp4", REPORT);
		// adStart is expected to have launched PlayerActivity from host, and the started intent is
		// reused below to build it.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Video", intent.getStringExtra("multimedia"));
		// 호스트의 몫: 미디어의 길이(10초)를 Robolectric의 미디어 플레이어에 알린다.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "vod.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
		PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		// Running the queued main-looper work lets the player start and post its first reports.
		shadowOf(Looper.getMainLooper()).idle();
		// The two first reports carry type C with the media URL and type P at 00:00; the
		// [-0-9a-f]+ field accepts any id of hex digits and dashes.
		assertReported(2, "whitechrismas\\|ResourceId=FULL\\|C\\|[-0-9a-f]+\\|" + MEDIA + "vod.mp4");
		assertReported(2, "whitechrismas\\|ResourceId=FULL\\|P\\|[-0-9a-f]+\\|00:00");

		// Eleven seconds passes the 10000 ms length given above, so playback completes and a third
		// report, type F at 00:10, follows.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		assertReported(3, ".*\\|F\\|[-0-9a-f]+\\|00:10");
		// 종료 후 시크바를 옮기고 재생하면 다시 첫 시작(P)이 보고된다. Its time is read right after
		// seekTo, before Robolectric's player has moved (its seek completes on the looper).
		SeekBar seekBar = find(activity.getWindow().getDecorView(), SeekBar.class);
		seekBar.setProgress(4000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		// The (?!00:00) lookahead makes the fourth P report fail if it still carries the start
		// time.
		assertReported(4, ".*\\|P\\|[-0-9a-f]+\\|(?!00:00)\\d\\d:\\d\\d");
	}

	@Test
	public void html5And3DPlayersOpenTheirContent() {
		for (String type : new String[] {"HTML5", "3D"}) {
			// Each content type goes through the application context, and its started activity is
			// taken before the next pass.
			new VODPlayerMain().adStart(RuntimeEnvironment.getApplication(), null, type, "whitechrismas", MEDIA + "page.html", "title");
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
			WebView page = find(activity.getWindow().getDecorView(), WebView.class);
			// The type is the failure message, so a failing pass names HTML5 or 3D.
			assertEquals(type, MEDIA + "page.html", shadowOf(page).getLastLoadedUrl());
		}
	}

	@Test
	public void aFailedReportIsRetriedExceptTheFirstEnd() throws Exception {
		// Nothing answers /vod/none except the 404, so every post from this sender fails.
		final ReportSender sender = new ReportSender(new RequestData("s1", "whitechrismas", ""), "http://portal.service-one.example/vod/none");
		assertEquals(1, postAll(sender, "F"));
		// 재시도는 20초씩 기다린다: 기다리는 스레드를 깨워 바로 다시 보내게 한다.
		assertEquals(4, postAll(sender, "P"));
	}

	/** Sends one event on its own thread, waking its retry waits, and counts the posts. */
	private int postAll(final ReportSender sender, String type) throws Exception {
		// Counting from the current total leaves out posts from an earlier call in the same test.
		int before = server.requests("/vod/none").size();
		Thread thread = new Thread(() -> sender.send(new PlaybackEvent(type, "00:01", "")));
		thread.start();
		long end = System.currentTimeMillis() + 10000;
		while (thread.isAlive() && System.currentTimeMillis() < end) {
			// Interrupting whenever the thread sleeps cuts each retry wait short; the 10-second
			// cap ends the loop if the sender never finishes.
			if (thread.getState() == Thread.State.TIMED_WAITING) thread.interrupt();
			Thread.sleep(10);
		}
		assertFalse(thread.isAlive());
		return server.requests("/vod/none").size() - before;
	}

	/** Waits until the stand-in holds count reports, and checks that one of them matches. */
	private void assertReported(int count, String report) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Polls every 20 ms for up to 10 seconds.
		while (server.requests("/vod/report").size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		List<AdServer.Request> reports = server.requests("/vod/report");
		// The count must match exactly, so an extra report fails too; the list is printed on
		// failure.
		assertEquals(reports.toString(), count, reports.size());
		for (AdServer.Request request : reports) {
			// String.matches needs the whole body to match, not a part of it.
			if (request.body.matches(report)) return;
		}
		throw new AssertionError(report + " not in " + reports);
	}

	/**
	 * Depth-first from view, returning the first view of the type in tree order, or null when
	 * there is none.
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
}
