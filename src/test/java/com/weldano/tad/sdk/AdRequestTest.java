/*
 * Starts a JDK HttpServer on a free loopback port with fixed answers for three paths, points
 * SdkConfig's base and in-app request URLs at it, and checks the ad request and click report
 * bodies it records. The second test builds app-status URLs without the network, one for each
 * AgreementMode. stopServer restores the URLs and resets SdkContext's end mode and approval date,
 * since that singleton outlives the test.
 */
package com.weldano.tad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weldano.tad.sdk.landing.ActionHandlerFactory;
import com.weldano.tad.sdk.request2.AdRequestConfig;
import com.weldano.tad.sdk.request2.AdRequestUrlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad request and the event report as they go on the wire, against a local server, and the
 * consent part of the app-status query.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
	private HttpServer server;
	private String base;
	/**
	 * Each entry is the request path, a space and the body; server threads append while last
	 * reads, so both lock the list.
	 */
	private final List<String> received = new ArrayList<String>();
	/**
	 * Saved on construction so stopServer can restore the SDK's own URLs.
	 */
	private final String baseUrl = SdkConfig.baseUrl;
	private final String inappRequestUrl = SdkConfig.inappRequestUrl;

	private void serve(String path, final String answer) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// Reads 1 KB at a time until read returns -1 at the body's end.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				synchronized (received) {
					received.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
				}
				// BASE in an answer becomes this server's address, so the ad's image and event
				// URLs lead back here; the adId's ad=7 then opens the /event body.
				byte[] out = answer.replace("BASE", base).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, out.length);
				OutputStream os = exchange.getResponseBody();
				os.write(out);
				os.close();
			}
		});
	}

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The C and 12 of this app status reappear as MODE, AppCategoryID and Category in the ad
		// request body.
		serve("/appinfo.do", "C,12,B1,F1,");
		serve("/bin/InappRequest/", "<Message><Job type=\"Image\" index=\"0\" duration=\"5\">"
				+ "<Owner adId=\"BASE/event?ad=7\" trackingId=\"T1\"/><Level primary=\"BASE/p.png\"/>"
				+ "<Item type=\"Web\" url=\"http://land.example/\"/></Job></Message>");
		serve("/event", "<Response><Cookie>ck1</Cookie></Response>");
		server.start();
		SdkConfig.baseUrl = base + "/";
		SdkConfig.inappRequestUrl = base + "/bin/InappRequest/";
	}

	@After
	public void stopServer() {
		server.stop(0);
		SdkConfig.baseUrl = baseUrl;
		SdkConfig.inappRequestUrl = inappRequestUrl;
		SdkContext.getInstance().setEndMode(AgreementMode.None);
		SdkContext.getInstance().setApprovalDate(null);
	}

	private static List<String> keys(String query) {
		List<String> keys = new ArrayList<String>();
		// A pair without '=' gives indexOf -1 and substring throws, so an empty body fails here as
		// well.
		for (String pair : query.split("&")) {
			keys.add(pair.substring(0, pair.indexOf('=')));
		}
		return keys;
	}

	private String last(String path) {
		synchronized (received) {
			// Walks back from the newest entry; returns null if the path was never requested.
			for (int i = received.size() - 1; i >= 0; i--) {
				if (received.get(i).startsWith(path + " ")) {
					return received.get(i).substring(path.length() + 1);
				}
			}
		}
		return null;
	}

	@Test
	public void adRequestSendsItsFieldsInOrderAndAClickReportsToTheAdsEventUrl() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SdkContext sdk = SdkContext.getInstance();
		sdk.setEndMode(AgreementMode.AgreeingOnTerms);
		// Fetches /appinfo.do first, whose answer supplies the MODE and category the ad request
		// body is checked for.
		assertNotNull(sdk.fetchPolicyForced(context, false, true, true));

		AdInfo ad = new AdInfo(null, AdPosition.UP);
		ad.setResourceId("B1");
		assertTrue(ad.requestAd(context, false));
		String body = last("/bin/InappRequest/");
		assertEquals(Arrays.asList("MODE", "AppCategoryID", "SDK", "DevName", "Vendor", "OsName", "OsVer", "Tstore",
				"Network", "ResourceId", "AdParams", "Category", "AdPos", "h", "v"), keys(body));
		assertTrue(body, body.startsWith("MODE=C&AppCategoryID=12&"));
		assertTrue(body, body.contains("&ResourceId=B1&AdParams=" + context.getPackageName() + "&Category=12&AdPos=UP&"));

		// The click comes from the first session of the parsed answer; noticeEvent then posts it,
		// with the adId's query ad=7 at the head of the body.
		ActionHandlerFactory.getInstance().createWithInfo(context, ad, ad.getResponseData().getSession(0)).reportClick();
		ad.noticeEvent(context);
		String event = last("/event");
		assertTrue(event, event.startsWith("ad=7&MODE=C&"));
		assertTrue(event, event.endsWith("&ResourceId=B1&EventType=CLICK&LandType=Web&"));

		// The event's cookie goes back with the next request; outside the consent modes no resource id is sent.
		sdk.setEndMode(AgreementMode.None);
		assertTrue(ad.requestAd(context, false));
		assertTrue(last("/bin/InappRequest/"), last("/bin/InappRequest/").contains("&Cookie=ck1&ResourceId=null&"));
	}

	@Test
	public void appStatusQueryCarriesTheConsentStatusOfEachMode() {
		SdkContext sdk = SdkContext.getInstance();
		sdk.setApprovalDate("1700000000000");
		// Formatted in the JVM's default time zone, so the expected procTime depends on it as
		// well.
		String approved = "&procTime=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(1700000000000L));
		AdRequestConfig config = new AdRequestConfig() {
			public String getAppId() { return "APP"; }
			public String getSdkVersion() { return "2.51.4.6"; }
			public String getCarrier() { return "45005"; }
			public String getUserId() { return "u+1"; }
		};
		String head = "?appid=APP&sdk_ver=2.51.4.6";
		// The user id u+1 must arrive percent-encoded as u%2B1.
		String consent = head + "&carrier=45005&userId=u%2B1&policyVer=";
		// Each row holds a mode name, the required start and the required end of the query; the
		// last two rows require that nothing follows sdk_ver, and DisagreeTerms expects no
		// procTime before its status.
		String[][] cases = {
				{ "AgreeingOnTerms", consent, approved + "&status=Y&mode=I" },
				{ "AgreeingOnlyTad", consent, approved + "&status=T&mode=I" },
				{ "InquryToWitdrawTermsTad", consent, approved + "&status=T&mode=C" },
				{ "DisagreeTerms", consent, "&status=N&mode=I" },
				{ "NoneNoWriting", head, head },
				{ "TheOpening", head, head } };
		for (String[] c : cases) {
			sdk.setEndMode(AgreementMode.valueOf(c[0]));
			// A new builder for each mode, so each query starts from an empty builder.
			AdRequestUrlBuilder builder = new AdRequestUrlBuilder();
			builder.applyConfig(config);
			builder.applyInappInfo(sdk);
			String query = builder.build(null).getQuery();
			assertTrue(c[0] + ": " + query, query.startsWith(c[1]) && query.endsWith(c[2]));
		}
	}
}
