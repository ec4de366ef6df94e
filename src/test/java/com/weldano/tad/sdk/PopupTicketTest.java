package com.weldano.tad.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weldano.tad.sdk.activity.PopupType;

import org.junit.Test;

/**
 * The shells' popup rules: the "PopupType" extra carries the ordinal, and one popup of a type is
 * open at a time.
 */
public class PopupTicketTest {

	@Test
	public void fromValueMapsTheIntentOrdinalBackAndRejectsOthers() {
		for (PopupType type : PopupType.values()) {
			assertSame(type, PopupType.fromValue(type.ordinal()));
		}
		// The public API sends 0 for the privacy dialog and 2 for the full-page banner.
		assertSame(PopupType.PrivacyPolicyDialog, PopupType.fromValue(0));
		assertSame(PopupType.FullPageBanner, PopupType.fromValue(2));
		try {
			// values().length is the first ordinal with no type.
			PopupType.fromValue(PopupType.values().length);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void ticketIsHeldPerTypeUntilReleasedAndExtraReleasesAreHarmless() {
		TicketCounter counter = new TicketCounter();
		assertTrue(counter.requestTicket(PopupType.WebPopup));
		assertFalse(counter.requestTicket(PopupType.WebPopup));
		assertTrue(counter.requestTicket(PopupType.FullPageBanner));

		// The second release must not leave WebPopup in a state that refuses or over-grants. The
		// next request succeeds exactly once.
		counter.releaseTicket(PopupType.WebPopup);
		counter.releaseTicket(PopupType.WebPopup);
		assertTrue(counter.requestTicket(PopupType.WebPopup));
		// FullPageBanner was never released, so its ticket is still taken.
		assertFalse(counter.requestTicket(PopupType.FullPageBanner));
	}
}
