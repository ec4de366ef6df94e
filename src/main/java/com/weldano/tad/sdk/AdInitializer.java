/*
 * Base type for a loading step that prepares an AdSession given a Context and may fail with I/O
 * errors or interruption.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import java.io.IOException;

abstract class AdInitializer {

	/**
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public abstract void load(AdSession session, Context activity)
			throws IOException, InterruptedException;
}
