package com.weldano.tad.sdk;

import com.weldano.tad.sdk.activity.PopupType;

import java.util.EnumSet;

/**
 * Hands out one ticket per PopupType, so at most one popup of each type is open at a time. A
 * release without a held ticket does nothing, since a shell may finish more than once.
 */
public class TicketCounter {
	private final EnumSet<PopupType> held = EnumSet.noneOf(PopupType.class);

	public synchronized boolean requestTicket(PopupType type) {
		// EnumSet.add returns false when the type is already held, so a second request is refused.
		return held.add(type);
	}

	public synchronized void releaseTicket(PopupType type) {
		held.remove(type);
	}
}
