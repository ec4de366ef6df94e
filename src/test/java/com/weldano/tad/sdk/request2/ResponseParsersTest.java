/*
 * Checks the parsers that turn server answers into SDK objects. The app-status line is parsed into
 * AppStatusResponse, the privacy-policy XML into PrivateInfo, and the ad XML into ResponseData
 * sessions, items and popup contents. The event cookie ends up in a CookieHolder. Each test feeds
 * literal text and checks the parsed fields, the fallbacks for missing or unknown input and the
 * exceptions raised for bad input.
 */
package com.weldano.tad.sdk.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;

import com.weldano.tad.sdk.AdImageData;
import com.weldano.tad.sdk.AdTextData;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.CookieHolder;
import com.weldano.tad.sdk.PlayerContent;
import com.weldano.tad.sdk.PopupAdData;
import com.weldano.tad.sdk.ResponseData;
import com.weldano.tad.sdk.CallAdItem;
import com.weldano.tad.sdk.WebAdItem;
import com.weldano.tad.sdk.exception.ParseException;
import com.weldano.tad.sdk.exception.RequestException;
import com.weldano.tad.sdk.exception.SdkException;
import com.weldano.tad.sdk.landing.LandType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's answers as the SDK reads them: the app-status line, the privacy-policy XML, the ad
 * XML and the event cookie.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParsersTest {

	/**
	 * AppStatusParser serves as the response object itself, and the static applyMessage fills it
	 * from one comma-separated line.
	 */
	private static AppStatusResponse status(String line) throws RequestException {
		AppStatusResponse response = new AppStatusParser();
		AppStatusResponse.applyMessage(response, line);
		return response;
	}

	@Test
	public void appStatusLineIsTrimmedAndMissingOrUnknownFieldsFallBack() throws RequestException {
		// Spaces around every field are trimmed, so " F1 " becomes "F1".
		AppStatusResponse full = status(" C , 12 ,B1, F1 ,S");
		assertEquals(AppStatus.C, full.getStatus());
		assertEquals("12", full.getCategoryId());
		assertEquals("B1", full.getBannerResourceId());
		assertEquals("F1", full.getFullResourceId());
		assertEquals("S", full.getPrivateMode());

		AppStatusResponse shortLine = status("X,7");
		// An unknown status letter falls back to P, and fields the line never reaches become empty
		// strings rather than null.
		assertEquals(AppStatus.P, shortLine.getStatus());
		assertEquals("", shortLine.getBannerResourceId());
		assertEquals("", shortLine.getPrivateMode());
		// logStatusInfo is false for the P fallback and true for R, even when R's trailing fields
		// are empty.
		assertFalse(AppStatus.logStatusInfo(shortLine));
		assertTrue(AppStatus.logStatusInfo(status("R,7,,,")));
		try {
			// An empty line has no status field and raises RequestException instead of falling
			// back.
			status("");
			fail();
		} catch (RequestException expected) {
		}
	}

	@Test
	public void privacyPolicyXmlGivesResultAndRejectsUnknownElements() throws SdkException {
		PrivateInfoParser info = new PrivateInfo();
		PrivateInfoParser.parse(info, "<IFC_PRIVATE_RESPONSE><result>1</result><version>2.0</version>"
				+ "<policyUrl>http://policy.example/p</policyUrl></IFC_PRIVATE_RESPONSE>");
		// A result of 1 maps to RecentVersion.
		assertSame(PolicyResultCode.RecentVersion, info.getResult());
		assertEquals("2.0", info.getVersion());
		assertEquals("http://policy.example/p", info.getPolicyUrl());

		try {
			// An element the parser does not know, here "extra", fails the whole parse.
			PrivateInfoParser.parse(new PrivateInfo(),
					"<IFC_PRIVATE_RESPONSE><result>0</result><extra>1</extra></IFC_PRIVATE_RESPONSE>");
			fail();
		} catch (SdkException expected) {
		}
	}

	@Test
	public void bannerResponseGivesSessionsInIndexOrderWithTheirItems() throws ParseException {
		ResponseData data = new ResponseData();
		// The Text job comes first in the XML but has index 1, so sessions are ordered by their
		// index attribute and not by their order in the document.
		ResponseParser.getInstance().parse("<Message rolling=\"2\" duration=\"30\">"
				+ "<Job type=\"Text\" index=\"1\" duration=\"10\"><Owner adId=\"http://ev/t\" trackingId=\"T2\"/>"
				+ "<Name title=\"Hi\" titleColor=\"#FF0000\" subText=\"sub\" background=\"3\" icon=\"http://img/i.png\"/>"
				+ "<Item type=\"Call\" phone=\"0212345678\"/></Job>"
				+ "<Job type=\"Image\" index=\"0\" duration=\"5\"><Owner adId=\"http://ev/i\" trackingId=\"T1\"/>"
				+ "<Level primary=\"http://img/p.png\" secondary=\"http://img/l.png\" action=\"1\"/>"
				+ "<Item type=\"Web\" url=\"http://land/\" popup=\"Y\" rowSpan=\"3\" colSpan=\"2\"/></Job>"
				+ "</Message>", data);

		assertEquals(2, data.getRollingCount());
		assertEquals(30, data.getTotalDuration());
		// The banner count is the number of jobs (2), and the rolling count and total duration
		// come from the Message attributes.
		assertEquals(2, data.getBannerCount());
		AdImageData image = (AdImageData) data.sessionIterator().next();
		assertSame(AdType.Image, image.getType());
		assertEquals("http://ev/i", image.getAdId());
		assertEquals("http://img/p.png", image.getPrimaryImage());
		assertEquals(1, image.getActionType());
		WebAdItem web = (WebAdItem) image.getItem(0);
		assertTrue(web.isPopup());
		assertEquals(3, web.getRowSpan());

		AdTextData text = (AdTextData) data.getSession(1);
		// titleColor "#FF0000" is parsed into Color.RED, and the missing subtext colour defaults
		// to Color.BLACK.
		assertEquals(Color.RED, text.getTitleColor());
		assertEquals(Color.BLACK, text.getSubTextColor());
		assertEquals(3, text.getBackgroundIndex());
		assertSame(LandType.Call, text.getItem(0).getAdType());
		assertEquals("0212345678", ((CallAdItem) text.getItem(0)).getPhoneNumber());
		// Without an sdkUrl attribute the field stays null.
		assertNull(data.getSdkUrl());
	}

	@Test
	public void fullPageResponseGivesPopupContents() throws ParseException {
		ResponseData data = new ResponseData();
		// A Popup job gives one content object per Query child, in document order, and the Player
		// query's param becomes the content's param.
		ResponseParser.getInstance().parse("<Message sdkVersion=\"2.52\" sdkUrl=\"http://sdk/T.jar\">"
				+ "<Job type=\"Popup\"><Owner adId=\"http://ev/p\"/>"
				+ "<Query type=\"Player\" url=\"http://vod/v.mp4\" param=\"http://vod/report\"/>"
				+ "<Query type=\"Media\" url=\"http://vod/m.mp4\"/></Job></Message>", data);

		PopupAdData popup = (PopupAdData) data.getSession(0);
		assertEquals(2, popup.getContents().size());
		PlayerContent player = (PlayerContent) popup.getContent(0);
		assertSame(LandType.Player, player.getContentType());
		assertEquals("http://vod/report", player.getParam());
		assertSame(LandType.Media, popup.getContent(1).getContentType());
		assertEquals("2.52", data.getSdkVersion());
	}

	@Test
	public void malformedOrMismatchedAdXmlGivesParseException() {
		// The bad inputs are, in turn: a document cut off mid-element, a Level element inside a
		// Text job, an unknown job type, an Item outside any Job, and a non-numeric rolling count;
		// each must raise ParseException.
		String[] bad = { "<Message><Job type=\"Image\">", "<Message><Job type=\"Text\"><Level primary=\"x\"/></Job></Message>",
				"<Message><Job type=\"Video\"/></Message>", "<Message><Item type=\"Web\"/></Message>",
				"<Message rolling=\"two\"/>" };
		for (String xml : bad) {
			try {
				ResponseParser.getInstance().parse(xml, new ResponseData());
				fail(xml);
			} catch (ParseException expected) {
			}
		}
	}

	@Test
	public void cookieParserJoinsTheCookieTextUnderAnyRoot() {
		CookieHolder holder = new CookieHolder();
		// Elements other than Cookie are ignored under any root, and the XML entity in the cookie
		// text is decoded to "&".
		CookieParser.getInstance().parse("<Response><Other>x</Other><Cookie>ab&amp;cd</Cookie></Response>", holder);
		assertEquals("ab&cd", holder.getCookie());

		CookieHolder none = new CookieHolder();
		CookieParser.getInstance().parse("<Response/>", none);
		// When no Cookie element is present the holder's cookie stays null.
		assertNull(none.getCookie());
	}
}
