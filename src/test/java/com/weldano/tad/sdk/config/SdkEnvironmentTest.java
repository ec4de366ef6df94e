/*
 * Checks SdkEnvironment's stored records and the rule for choosing the downloaded SDK, against a
 * fresh Robolectric application context. Stored consent and version data must read back unchanged.
 * The version check and isSdkMissing then decide between the built-in jar and the downloaded one.
 */
package com.weldano.tad.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weldano.tad.sdk.SdkUpdater;

import java.io.File;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK store: the consent record and the live-update record survive a round trip, and the
 * downloaded SDK is used only when it is newer than the built-in one and its file is there.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkEnvironmentTest {

	@Test
	public void consentAndLiveUpdateRecordsRoundTrip() {
		Context context = RuntimeEnvironment.getApplication();
		SdkEnvironment env = SdkEnvironment.getInstance();
		// A store with nothing saved gives null for both records rather than empty tables.
		assertNull(env.loadConfig(context));
		assertNull(env.loadStorage(context));
		assertTrue(env.isStorageReady());

		Hashtable<String, String> consent = new Hashtable<String, String>();
		consent.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), "2.0");
		consent.put(PrivacyPolicyKey.PrivacyPolicyFlag.toString(), "T");
		env.saveStorage(context, consent);
		env.saveSdkVersion(context, "2.52");
		// The version and the installed path end up in one config table, read back under
		// SdkVersion and SdkApkPath.
		env.setInstalledPath(context, "/sdk/T_AD_2.52.jar");

		assertEquals(consent, env.loadStorage(context));
		Hashtable config = env.loadConfig(context);
		assertEquals("2.52", config.get(SdkKey.SdkVersion.toString()));
		assertEquals("/sdk/T_AD_2.52.jar", config.get(SdkKey.SdkApkPath.toString()));
	}

	@Test
	public void builtInSdkIsUsedUnlessADownloadedNewerOneExists() throws Exception {
		assertTrue(SdkUpdater.isNewerVersion("2.51.4.6", "2.52"));
		assertFalse(SdkUpdater.isNewerVersion("2.51.4.6", "2.51.9"));
		assertFalse(SdkUpdater.isNewerVersion("2.51.4.6", "3.1"));

		Context context = RuntimeEnvironment.getApplication();
		SdkEnvironment env = SdkEnvironment.getInstance();
		File jar = new File(context.getFilesDir(), "T_AD_2.52.jar");
		env.setInstalledPath(context, jar.getAbsolutePath());
		// The SDK is missing while the recorded jar file does not exist, and it counts as present
		// once the file is created and the version is newer.
		assertTrue(env.isSdkMissing(context, "2.52"));
		assertTrue(jar.createNewFile());
		assertFalse(env.isSdkMissing(context, "2.52"));
		assertTrue(env.isSdkMissing(context, "2.51.9"));
		// A version that is not newer, and a null version, count as missing even though the file
		// exists.
		assertTrue(env.isSdkMissing(context, null));
	}
}
