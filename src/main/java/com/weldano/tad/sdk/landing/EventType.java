/*
 * Kinds of tracking event that an ActionHandler can report.
 */
package com.weldano.tad.sdk.landing;

public enum EventType {
	CLICK, IMPRESSION, OTHER
}
