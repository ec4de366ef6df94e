/*
 * Drives the SDK's consent dialog through AdDialogManager.show and the logo tap under Robolectric,
 * with a local AdServer whose appinfo.txt and privateinfo.xml a test may rewrite before the
 * request that reads them. Afterwards it checks what SdkEnvironment stored and what the last
 * /appinfo.do request carried. Each test begins and ends with newProcess so SdkContext's instance
 * state starts fresh, while the stored consent outlives those resets. The helpers poll the main
 * looper in 20 ms steps while SDK threads and the server work, and are used as showFromApi, then
 * awaitDialog, then awaitResult.
 */
package com.weldano.tad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldano.tad.sdk.AdPopupActivity;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.config.PrivacyPolicyKey;
import com.weldano.tad.sdk.config.SdkEnvironment;
import com.weldano.tad.sdk.terms.TermsDialog;
import com.weldano.tad.sdk.view.LogoImageView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;

/**
 * The consent (privacy terms) dialog from its two starts, the dialog API and the logo tap, against
 * the stand-in ad server: what each choice stores and what the next app-status request carries.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentDialogTest {
	/**
	 * Policy page address that offerNewerPolicy and the widened-consent test put into the data; it
	 * comes back as the popup's url extra and as the stored terms-detail URL.
	 */
	private static final String POLICY = "http://portal.service-one.example/policy.html";
	private AdServer server;
	private File data;
	private Application app;

	@Before
	public void startServer() throws Exception {
		// Resets SdkContext before the server starts, so nothing an earlier test class left in the
		// singleton shapes this test's first request.
		newProcess();
		data = Files.createTempDirectory("adserver").toFile();
		// Copies only the top-level files of AdServer.DATA, not its subfolders, into a fresh
		// folder; every later write changes this copy.
		for (File file : AdServer.DATA.listFiles()) {
			if (file.isFile()) Files.copy(file.toPath(), new File(data, file.getName()).toPath());
		}
		// the app status acknowledges the choice sent with it
		write("appinfo.txt", "C,101,BANNER,FULL,S");
		server = new AdServer(data);
		server.start();
		app = RuntimeEnvironment.getApplication();
		// the consent parameters go only with a user id (the phone number)
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		newProcess();
	}

	@Test
	public void agreeingToANewerPolicyStoresItAndTheNextAppStatusCarriesTheConsent() throws Exception {
		storeConsent();
		offerNewerPolicy();
		Activity host = Robolectric.setupActivity(Activity.class);
		// Taken before the dialog opens, so the stored approval date can be bounded by this and
		// the end of the test.
		long before = System.currentTimeMillis();
		AdPopupActivity shell = showFromApi(host);
		TermsDialog dialog = awaitDialog(shell);
		assertNotNull(dialog);
		// The policy query sends the stored 1.0; with offerNewerPolicy's answer of result 1 and
		// version 2.0 the dialog shows.
		assertEquals("1.0", server.requests("/privateinfo.do").get(0).param("policyVer"));

		// each of the four consent rows opens the policy page in the web popup
		List<View> details = views(dialog.getWindow().getDecorView(), "상세");
		// views searches in layout order, so index 2 is the third of the four rows; the popup is
		// only recorded as started, not launched.
		assertEquals(4, details.size());
		details.get(2).performClick();
		Intent page = shadowOf(shell).getNextStartedActivity();
		assertEquals("com.weldano.tad.sdk.AdPopupView", page.getComponent().getClassName());
		assertEquals(POLICY, page.getStringExtra("url"));

		click(dialog, "동의합니다");
		assertEquals("DialogShowed", awaitResult(shell));
		AdServer.Request status = last("/appinfo.do");
		assertTrue(status.line.endsWith("&status=Y&mode=I"));
		assertEquals("2.0", status.param("policyVer"));
		Hashtable<String, String> stored = SdkEnvironment.getInstance().loadStorage(app);
		assertEquals("M", stored.get(PrivacyPolicyKey.PrivacyPolicyFlag.toString()));
		assertEquals("2.0", stored.get(PrivacyPolicyKey.PrivacyPolicyVersion.toString()));
		assertEquals(POLICY, stored.get(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString()));
		// The stored date is the click time in milliseconds, replacing the 1000 from storeConsent.
		long date = Long.parseLong(stored.get(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString()));
		assertTrue(date >= before && date <= System.currentTimeMillis());
	}

	@Test
	public void disagreeWithdrawsTheConsentAndHidingKeepsTheDialogAwayFor15Days() throws Exception {
		storeConsent();
		offerNewerPolicy();
		Activity host = Robolectric.setupActivity(Activity.class);
		AdPopupActivity shell = showFromApi(host);
		click(awaitDialog(shell), "동의하지 않습니다");
		assertEquals("DialogShowed", awaitResult(shell));
		assertTrue(last("/appinfo.do").line.endsWith("&status=N&mode=I"));
		Hashtable<String, String> stored = SdkEnvironment.getInstance().loadStorage(app);
		// Withdrawal stores empty strings, not missing keys, for the flag and the approval date.
		assertEquals("", stored.get(PrivacyPolicyKey.PrivacyPolicyFlag.toString()));
		assertEquals("", stored.get(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString()));

		// now without consent, the user is asked again and hides the dialog
		newProcess();
		// With SdkContext reset but storage kept, the emptied consent makes the API show the
		// dialog again.
		shell = showFromApi(host);
		TermsDialog dialog = awaitDialog(shell);
		((CheckBox) views(dialog.getWindow().getDecorView(), "15일동안 이 창 안보이기").get(0)).setChecked(true);
		shadowOf(getMainLooper()).idle();
		assertEquals("DialogShowed", awaitResult(shell));
		long hidden = Long.parseLong(SdkEnvironment.getInstance().loadStorage(app)
				.get(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString()));
		// The stored value lies more than 14 days after now, a day's slack under 15 days.
		assertTrue(hidden > System.currentTimeMillis() + 14L * 24 * 3600 * 1000);

		newProcess();
		shell = showFromApi(host);
		// A start within that window finishes the shell without a dialog, reported as
		// DialogNotShowed.
		assertNull(awaitDialog(shell));
		assertEquals("DialogNotShowed", awaitResult(shell));
	}

	@Test
	public void theLogoTapShowsTheDialogEvenWithConsentGiven() throws Exception {
		// consent given and no newer policy (privateinfo.xml answers result 0): the API shows nothing
		storeConsent();
		Activity host = Robolectric.setupActivity(Activity.class);
		AdPopupActivity shell = showFromApi(host);
		assertNull(awaitDialog(shell));
		assertEquals("DialogNotShowed", awaitResult(shell));

		// The tap only records an intent with logo-clicked set; the test builds the
		// AdPopupActivity from it, as showFromApi does for the API path.
		new LogoImageView(host).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("logo-clicked", false));
		shell = Robolectric.buildActivity(AdPopupActivity.class, intent).setup().get();
		TermsDialog dialog = awaitDialog(shell);
		assertNotNull(dialog);
		// the agreement goes without a version; the server acknowledges it with the current one
		write("appinfo.txt", "C,101,BANNER,FULL,1.0");
		long before = System.currentTimeMillis();
		click(dialog, "동의합니다");
		assertEquals("DialogShowed", awaitResult(shell));
		AdServer.Request status = last("/appinfo.do");
		assertTrue(status.line.endsWith("&status=Y&mode=I"));
		// policyVer goes as 0 here, and the stored 1.0 comes from the fifth field of the rewritten
		// app status.
		assertEquals("0", status.param("policyVer"));
		Hashtable<String, String> stored = SdkEnvironment.getInstance().loadStorage(app);
		assertEquals("1.0", stored.get(PrivacyPolicyKey.PrivacyPolicyVersion.toString()));
		assertTrue(Long.parseLong(stored.get(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString())) >= before);
	}

	@Test
	public void aTadOnlyConsentThatTheServerWidensIsKeptAsTheFullConsent() throws Exception {
		storeConsent();
		// Puts flag T and the policy URL into storage; the checks below still find storeConsent's
		// version 1.0 and date 1000.
		Hashtable<String, String> tadOnly = new Hashtable<String, String>();
		tadOnly.put(PrivacyPolicyKey.PrivacyPolicyFlag.toString(), "T");
		tadOnly.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), POLICY);
		SdkEnvironment.getInstance().saveStorage(app, tadOnly);
		// The app status answers Y, so the T consent is widened to M without a dialog, and the
		// approval date stays 1000.
		write("appinfo.txt", "C,101,BANNER,FULL,Y");
		AdPopupActivity shell = showFromApi(Robolectric.setupActivity(Activity.class));
		assertNull(awaitDialog(shell));

		Hashtable<String, String> stored = SdkEnvironment.getInstance().loadStorage(app);
		assertEquals("M", stored.get(PrivacyPolicyKey.PrivacyPolicyFlag.toString()));
		assertEquals("1.0", stored.get(PrivacyPolicyKey.PrivacyPolicyVersion.toString()));
		assertEquals(POLICY, stored.get(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString()));
		assertEquals("1000", stored.get(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString()));
	}

	/** The policy server offers version 2.0, newer than the one agreed to. */
	private void offerNewerPolicy() throws Exception {
		// Overwrites the copy's privateinfo.xml; result 1 with version 2.0, above the stored 1.0,
		// is the answer under which the API shows the dialog in these tests.
		write("privateinfo.xml", "<IFC_PRIVATE_RESPONSE><result>1</result><version>2.0</version><policyUrl>"
				+ POLICY + "</policyUrl></IFC_PRIVATE_RESPONSE>");
	}

	/** An earlier agreement to policy 1.0, as a previous run stored it. */
	private void storeConsent() {
		// Version 1.0, date 1000 and flag M; the tests look for 1000 to tell a kept date from a
		// new one.
		Hashtable<String, String> consent = new Hashtable<String, String>();
		consent.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), "1.0");
		consent.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "1000");
		consent.put(PrivacyPolicyKey.PrivacyPolicyFlag.toString(), "M");
		SdkEnvironment.getInstance().saveStorage(app, consent);
	}

	/** AdDialogManager.show asks from a worker thread; the host then starts the popup shell. */
	private static AdPopupActivity showFromApi(Activity host) throws InterruptedException {
		// show returns at once and asks from a worker thread; the loop idles the main looper and
		// checks up to 250 times, 20 ms apart (about 5 s), for a startActivityForResult with
		// Tad_REQUEST_CODE.
		new AdDialogManager().show(host, DialogType.PrivacyDialog);
		for (int i = 0; i < 250; i++) {
			shadowOf(getMainLooper()).idle();
			ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
			if (started != null) {
				assertEquals(AdDialogManager.Tad_REQUEST_CODE, started.requestCode);
				// Robolectric only records the started intent, so the shell is built and set up
				// here from it.
				return Robolectric.buildActivity(AdPopupActivity.class, started.intent).setup().get();
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the dialog shell was not started");
	}

	/** The terms dialog once it shows, or null when the shell finishes without it. */
	private static TermsDialog awaitDialog(Activity shell) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about 10 s; a showing TermsDialog is returned before a
		// finishing shell is checked in the same round.
		for (int i = 0; i < 500; i++) {
			shadowOf(getMainLooper()).idle();
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof TermsDialog && dialog.isShowing()) return (TermsDialog) dialog;
			}
			if (shell.isFinishing()) return null;
			Thread.sleep(20);
		}
		throw new AssertionError("neither the dialog nor the end came");
	}

	/** The action of the shell's result, DialogShowed or DialogNotShowed, once it finishes. */
	private static String awaitResult(Activity shell) throws InterruptedException {
		// Same 10 s bound; the assert fails if the shell never finished, before the result intent
		// is read.
		for (int i = 0; i < 500 && !shell.isFinishing(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(shell.isFinishing());
		return shadowOf(shell).getResultIntent().getAction();
	}

	private static void click(Dialog dialog, String text) {
		// Takes the first view with exactly this text; an absent text makes get(0) throw.
		views(dialog.getWindow().getDecorView(), text).get(0).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static List<View> views(View view, String text) {
		List<View> found = new ArrayList<View>();
		// Buttons and check boxes extend TextView, so they match too; the walk is depth first, a
		// parent before its children in child order.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(views(((ViewGroup) view).getChildAt(i), text));
		}
		return found;
	}

	private AdServer.Request last(String path) {
		List<AdServer.Request> requests = server.requests(path);
		// The newest request to the path; with none, get(-1) throws.
		return requests.get(requests.size() - 1);
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** SdkContext is one object for the process: a new process starts with a fresh one. */
	private static void newProcess() throws Exception {
		// The private no-argument constructor supplies the state a new instance starts with.
		Constructor<SdkContext> constructor = SdkContext.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		SdkContext fresh = constructor.newInstance();
		// Copies each instance field of the fresh object into the existing singleton instead of
		// replacing it, so code that already holds getInstance's object sees the reset; static
		// fields are left as they are.
		for (Field field : SdkContext.class.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				field.set(SdkContext.getInstance(), field.get(fresh));
			}
		}
	}
}
