package com.weldano.tad.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.SdkUpdater;
import com.weldano.tad.sdk.TadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * SDK의 저장소. 모든 값은 앱 전용 files 디렉터리(Context.getFilesDir())의 properties 파일
 * "tad_sdk.properties" 하나에 들어간다:
 * - SdkKey: live update로 받은 SDK 버전(SdkVersion)과 그 파일 경로(SdkApkPath)
 * - PrivacyPolicyKey: 개인정보 약관 동의 기록
 * - DebugUser: 개발자가 넣어 두는 디버그 사용자 이름
 * SD 카드 대신 앱 전용 디렉터리를 쓰므로 외부 저장소가 없는 기기(와 Robolectric)에서도 동작한다.
 */
public class SdkEnvironment {
	private static final SdkEnvironment INSTANCE = new SdkEnvironment();
	private static final String STORE_NAME = "tad_sdk.properties";
	private static final String DEBUG_USER = "DebugUser";

	/** Context를 받은 호출에서 알게 된 저장 디렉터리 */
	private File storeDir;

	private SdkEnvironment() {
	}

	public static SdkEnvironment getInstance() {
		return INSTANCE;
	}

	private synchronized File storeFile(Context context) {
		// Each call with a Context refreshes the cached directory. A null Context reuses the last
		// one, and gives null if none was ever seen.
		if (context != null) {
			// Prefers the application context, so the process-wide singleton does not tie its
			// directory lookup to an Activity.
			Context app = context.getApplicationContext();
			storeDir = (app != null ? app : context).getFilesDir();
		}
		return storeDir == null ? null : new File(storeDir, STORE_NAME);
	}

	private synchronized Properties read(Context context) {
		Properties props = new Properties();
		File file = storeFile(context);
		// A missing file or a failed read gives empty Properties, so callers see every key as
		// unset.
		if (file != null && file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				props.load(in);
			} catch (IOException e) {
				TadLog.error("!E0201: failed to read " + file, e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignore) {
					}
				}
			}
		}
		return props;
	}

	private synchronized void write(Context context, Properties props) {
		File file = storeFile(context);
		// Without a known, creatable directory, the value is dropped and only logged.
		if (file == null || !isStorageReady()) {
			TadLog.info("!E0203: no storage to write");
			return;
		}
		OutputStream out = null;
		try {
			// Opening with false truncates the file, so the whole Properties set is rewritten.
			// Each write must start from a fresh read, or earlier keys are lost.
			out = new FileOutputStream(file, false);
			props.store(out, null);
		} catch (IOException e) {
			TadLog.error("!E0202: failed to write " + file, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	private synchronized void put(Context context, String key, String value) {
		Properties props = read(context);
		// null is stored as "", which loadConfig and isSdkMissing treat as unset. The read and
		// write share the instance lock, so concurrent puts keep each other's keys.
		props.setProperty(key, value == null ? "" : value);
		write(context, props);
	}

	/**
	 * live update로 받은 SDK 정보(SdkVersion, SdkApkPath). 받은 적이 없으면 null.
	 */
	public Hashtable loadConfig(Context context) {
		Properties props = read(context);
		String version = props.getProperty(SdkKey.SdkVersion.toString());
		if (TextUtils.isEmpty(version)) {
			return null;
		}
		Hashtable<String, String> config = new Hashtable<String, String>();
		config.put(SdkKey.SdkVersion.toString(), version);
		config.put(SdkKey.SdkApkPath.toString(), props.getProperty(SdkKey.SdkApkPath.toString(), ""));
		return config;
	}

	/**
	 * true면 내장 SDK를 쓴다: 받은 버전이 없거나, 내장 버전보다 새롭지 않거나, 받은 파일이 없을 때.
	 */
	public boolean isSdkMissing(Context context, String version) {
		// The stored version must pass isNewerVersion against the built-in SDK_VERSION, and its
		// file must still exist.
		if (TextUtils.isEmpty(version) || !SdkUpdater.isNewerVersion(SdkConfig.SDK_VERSION, version)) {
			return true;
		}
		String path = read(context).getProperty(SdkKey.SdkApkPath.toString());
		return TextUtils.isEmpty(path) || !new File(path).exists();
	}

	public void setInstalledPath(Context context, String path) {
		put(context, SdkKey.SdkApkPath.toString(), path);
	}

	/** 받은 SDK의 버전을 저장한다. */
	public void saveSdkVersion(Context context, String version) {
		put(context, SdkKey.SdkVersion.toString(), version);
	}

	public String readDebugUser(Context context) {
		return read(context).getProperty(DEBUG_USER);
	}

	/**
	 * 저장 디렉터리를 알고 있고 쓸 수 있으면 true. 디렉터리는 앞서 Context를 받은 호출(loadConfig 등)로
	 * 정해진다.
	 */
	public synchronized boolean isStorageReady() {
		return storeDir != null && (storeDir.isDirectory() || storeDir.mkdirs());
	}

	/**
	 * 약관 동의 기록(PrivacyPolicyKey 값들). 저장된 것이 없으면 null.
	 */
	public Hashtable<String, String> loadStorage(Context context) {
		Properties props = read(context);
		Hashtable<String, String> stored = new Hashtable<String, String>();
		for (PrivacyPolicyKey key : PrivacyPolicyKey.values()) {
			String value = props.getProperty(key.toString());
			if (value != null) {
				stored.put(key.toString(), value);
			}
		}
		return stored.isEmpty() ? null : stored;
	}

	/**
	 * 주어진 약관 동의 값들로 저장된 값을 바꾼다. 주어지지 않은 키는 그대로 둔다.
	 */
	public synchronized void saveStorage(Context context, Hashtable<String, String> storable) {
		Properties props = read(context);
		// Keys outside PrivacyPolicyKey are saved as well, but loadStorage never returns them.
		props.putAll(storable);
		write(context, props);
	}
}
