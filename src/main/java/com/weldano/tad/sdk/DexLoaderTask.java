/*
 * Builds a DexClassLoader for a dex or jar path and stores it in the given activity's apkLoader
 * field when run, so the loading can be handed to another thread.
 */
package com.weldano.tad.sdk;

import dalvik.system.DexClassLoader;

/**
 * DexClassloader들의 초기화를 담당
 */
class DexLoaderTask implements Runnable {
	
	private final String dexPath;
	private final String optimizedDir;
	final AdPopupActivity activity;
	
	DexLoaderTask(AdPopupActivity activity, String dexPath, String optimizedDir) {
		this.activity = activity;
		this.dexPath = dexPath;
		this.optimizedDir = optimizedDir;
	}

	public void run() {
		// The native library path is null and the parent is the system class loader, so classes
		// resolve against that loader rather than the app's own loader.
		activity.apkLoader = new DexClassLoader(dexPath, optimizedDir, null, ClassLoader.getSystemClassLoader());
	}
}
