/*
 * Runnable that builds a DexClassLoader for a dex or APK path and an optimized-output directory,
 * parented on the system class loader, and publishes it by assigning the owner's classLoader
 * field.
 */
package com.weldano.tad;

import com.weldano.tad.sdk.TadLog;

import dalvik.system.DexClassLoader;

class DexLoader implements Runnable {
	final AdDelegate owner;
	private final String dexPath;
	private final String optimizedDir;

	DexLoader(AdDelegate adDelegate, String dexPath, String optimizedDir) {
		owner = adDelegate;
		this.dexPath = dexPath;
		this.optimizedDir = optimizedDir;
	}

	@Override
	public void run() {
		TadLog.info("* start DexClassLoading ");
		owner.classLoader = new DexClassLoader(dexPath, optimizedDir, null,
				ClassLoader.getSystemClassLoader());

		TadLog.info("* success DexClassLoading ");
	}
}
