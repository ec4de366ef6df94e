/*
 * Covers the web popup under Robolectric: a click on the popup web ad served by a local AdServer
 * starts AdPopupView, and the page script talks to it through the bridge registered as
 * "AjsBridge". The tests call only methods annotated with @JavascriptInterface, as a page would,
 * and fire page, sensor and location callbacks through the shadows. They then read back the
 * javascript: URL the web view loaded last, the registered sensor listeners and whether the popup
 * finished. The last test drives WebSensorController on its own and records its callbacks through
 * a proxy.
 */
package com.weldano.tad.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.weldano.tad.sdk.landing.ActionHandlerFactory;
import com.weldano.tad.sdk.view.webview.SensorCallback;
import com.weldano.tad.sdk.view.webview.WebSensorController;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import adserver.AdServer;

/**
 * The web popup: a popup web ad opens AdPopupView on its page, whose script drives the sensors
 * through the JavaScript bridge and gets their readings back as javascript: calls.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPopupTest {
	private final AdServer server = new AdServer(AdServer.DATA);
	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<AdPopupView> popup;

	@Before
	public void start() throws Exception {
		server.start();
		// Registers the two sensor types the page uses with the shadow sensor manager so it has
		// them to hand out.
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
	}

	@After
	public void stop() {
		server.stop();
		SdkContext.getInstance().setEndMode(AgreementMode.None);
		if (popup != null) {
			// Finishing the last popup keeps it from staying open into the next test.
			popup.get().finish();
		}
	}

	/** Opens the popup that a click on the stand-in's popup web ad starts, and gives its web view. */
	private WebView openPopup() throws Exception {
		// 동의한 사용자에게만 광고 resource id가 간다.
		SdkContext.getInstance().setEndMode(AgreementMode.AgreeingOnTerms);
		// The policy fetch must succeed under the agreed consent mode before the ad request, or no
		// resource id is sent.
		assertNotNull(SdkContext.getInstance().fetchPolicyForced(context, false, true, true));
		AdInfo ad = new AdInfo(null, AdPosition.UP);
		ad.setResourceId("POPUP");
		assertTrue(ad.requestAd(context, false));
		// The click starts AdPopupView from the application context, so the next line reads the
		// started intent from the application's shadow.
		ActionHandlerFactory.getInstance().createWithInfo(context, ad, ad.getResponseData().getSession(0)).handleClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AdPopupView.class.getName(), intent.getComponent().getClassName());
		// setup runs the popup through create, start and resume, and its web view is created in
		// that time.
		popup = Robolectric.buildActivity(AdPopupView.class, intent).setup();
		// Relies on the layout order: the content frame's first child is the popup root and that
		// root's first child is the web view.
		ViewGroup root = (ViewGroup) ((ViewGroup) popup.get().findViewById(android.R.id.content)).getChildAt(0);
		return (WebView) root.getChildAt(0);
	}

	/** Calls the bridge the way a page script does: only methods marked for JavaScript are seen. */
	private void page(WebView web, String call, Object... args) throws Exception {
		// Reflection finds public methods by name only, so the arguments must fit the matching
		// method's parameters; an int argument is boxed and unboxed for an int parameter.
		Object bridge = shadowOf(web).getJavascriptInterface("AjsBridge");
		for (Method method : bridge.getClass().getMethods()) {
			if (method.getName().equals(call) && method.isAnnotationPresent(JavascriptInterface.class)) {
				method.invoke(bridge, args);
				// Bridge calls post their work to the main thread, so the looper is idled before
				// the test checks anything.
				shadowOf(getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(call + " is not reachable from the page");
	}

	@Test
	public void aPopupWebAdOpensItsPageWhoseScriptReadsTheAccelerometerAndClosesThePopup() throws Exception {
		WebView web = openPopup();
		String url = "http://portal.service-one.example/popup.html";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(getMainLooper()).idle();
		// The loading dialog shows when the page starts and is dismissed when it finishes.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		shadowOf(getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		page(web, "ajsSetAccelerometerSensorType", 1);
		page(web, "ajsEnableNotifyAccelerometer");
		// Enabling is confirmed to the page as a notify_enable call with 10 for the accelerometer
		// after type 1 is set.
		assertEquals("javascript:notify_enable(10,1)", shadowOf(web).getLastLoadedUrl());
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		assertEquals(1, sensors.getListeners().size());
		popup.pause();
		// Pausing the popup removes its listener; the event sent after resume still reaches the
		// page, so resume registers it again.
		assertEquals(0, sensors.getListeners().size());
		popup.resume();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0.5f, 9.75f, -1f}).build());
		shadowOf(getMainLooper()).idle();
		// The readings reach the page in Java float formatting, so -1f is written as -1.0 while
		// 0.5 and 9.75 stay as they are.
		assertEquals("javascript:accelerometer(0.5,9.75,-1.0)", shadowOf(web).getLastLoadedUrl());

		page(web, "ajsSelfPopupClose");
		// Closing finishes the popup only after a delay, so the clock is moved one second forward
		// first.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(popup.get().isFinishing());
		// The finished popup leaves no sensor listener registered.
		assertEquals(0, sensors.getListeners().size());
	}

	@Test
	public void aVideoLinkPlaysInTheVideoScreenAndAnotherSchemeLeavesForItsAppBothClosingThePopup() throws Exception {
		WebView web = openPopup();
		// An https page is not overridden and loads in the web view itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.service-one.example/next.html"));
		// The upper-case extension and the query string still count as a video link, which is
		// handed to IntroVideoActivity with the full address as its data.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://portal.service-one.example/clip.MP4?t=1"));
		Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IntroVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://portal.service-one.example/clip.MP4?t=1", video.getDataString());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(popup.get().isFinishing());

		// The first popup is already finishing, so this opens a fresh popup and replaces the
		// controller.
		web = openPopup();
		// A tel: address is overridden and opened with ACTION_VIEW, which leaves it to whichever
		// app handles that scheme.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0212345678"));
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:0212345678", dial.getDataString());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(popup.get().isFinishing());
	}

	@Test
	public void theTiltAndTheGpsFixReachThePageAsTheirDataMasks() throws Exception {
		WebView web = openPopup();
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		page(web, "ajsEnableNotifyOrientation");
		// Enabling orientation reports 21 to the page, where the accelerometer reported 10.
		assertEquals("javascript:notify_enable(21,1)", shadowOf(web).getLastLoadedUrl());
		// roll 30 tilts one way (1), pitch -45 the other (8)
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)).setValues(new float[] {120f, -45f, 30f}).build());
		shadowOf(getMainLooper()).idle();
		// Orientation values are azimuth, pitch and roll, and only pitch and roll are sent to the
		// page, as the bit mask 9.
		assertEquals("javascript:gravity_single_way(9)", shadowOf(web).getLastLoadedUrl());

		// time (2), speed (4) and bearing (8) besides the position
		page(web, "ajsSetGpsLocationSensorType", 14);
		page(web, "ajsEnableNotifyGpsLocation");
		assertEquals("javascript:notify_enable(40,1)", shadowOf(web).getLastLoadedUrl());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5);
		fix.setLongitude(127.0);
		fix.setTime(1700000000000L);
		fix.setSpeed(3.5f);
		fix.setBearing(90f);
		// The fix reaches the popup through the shadow location manager, and the idle below lets
		// the posted page call run.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(getMainLooper()).idle();
		// The message starts with the mask, then gives each field under its bit, with the position
		// under 0 as latitude,longitude; speed and bearing are floats, so they read 3.5 and 90.0.
		assertEquals("javascript:gps('14|0:37.5,127.0|2:1700000000000|4:3.5|8:90.0')", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void twoSensorsEnabledAtOnceBothReportTheirState() throws Exception {
		List<String> heard = new ArrayList<String>();
		// The controller is tested without a popup or web view; the proxy records each callback as
		// the method name followed by its arguments.
		WebSensorController sensors = new WebSensorController(context);
		sensors.setListener((SensorCallback) Proxy.newProxyInstance(SensorCallback.class.getClassLoader(),
				new Class<?>[] {SensorCallback.class}, (proxy, method, args) -> heard.add(method.getName() + Arrays.toString(args))));
		// the page enables two sensors before the handler runs
		sensors.ajsEnableNotifyOrientation();
		sensors.ajsEnableNotifyAccelerometer();
		shadowOf(getMainLooper()).idle();
		// Both enables are queued before the handler runs, and each produces its own state
		// callback in the order the sensors were enabled.
		assertEquals(Arrays.asList("onSensorStateChanged[21, true]", "onSensorStateChanged[11, true]"), heard);
	}
}
