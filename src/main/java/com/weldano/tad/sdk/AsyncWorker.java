package com.weldano.tad.sdk;

/**
 * A delegate that hands its work to a background thread and ends its host when done.
 */
public interface AsyncWorker {
	/**
	 * Implementations end the host here once the background work is over.
	 */
	void finish();
}
