/*
 * Sends one event as an HTTP POST body and, for click and impression events, keeps the cookie the
 * server returns with a 200. run opens the connection with 10-second connect and read timeouts,
 * writes the body and checks the status. Any other status becomes an IOException that is logged
 * rather than thrown, so run never passes an I/O failure to its caller. EventQueueRequest reads
 * getCookie after run.
 */
package com.weldano.tad.sdk.request;

import com.weldano.tad.sdk.CookieHolder;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.landing.EventType;
import com.weldano.tad.sdk.request2.CookieParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 전달할 이벤트를 처리하는 클래스. 전달 시 발생할 수 있는 예외 상황을 처리함.
 */
@SuppressWarnings({"unused", "JavadocReference"})
class EventSender implements Runnable {
	final EventQueueRequest owner;
	private String url;
	private String body;
	private EventType type;
	// Set only by storeCookie. It stays null when the event is not a click or impression, the
	// status is not 200, or the body is empty.
	private String cookie; 

	public EventSender(EventQueueRequest owner, String url, String body, EventType type) {
		this.owner = owner;
		this.url = url;
		this.body = body;
		this.type = type;
	}

	// Joins the lines with their line breaks removed, so "a\nb" reads as "ab". It decodes with the
	// platform default charset through a 512-char buffer.
	private String readStream(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(is), 512);
		try {
			String line;
			while ((line = in.readLine()) != null) sb.append(line);
		} finally {
			in.close();
		}
		return sb.toString(); 
	}

	private HttpURLConnection openConnection(final URL url, final int timeoutMs) throws IOException {
		final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(timeoutMs);
		urlConnection.setReadTimeout(timeoutMs);
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		urlConnection.setUseCaches(false);

		urlConnection.setRequestMethod("POST");
		urlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
		urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
		return urlConnection;
	}

	private void writeBody(final OutputStream os, final String body) throws IOException {
		OutputStreamWriter writer = null;
		try {
			// Uses the platform default charset. Closing the writer also closes the connection's
			// output stream.
			writer = new OutputStreamWriter(os);
			writer.write(body);
			writer.flush();
		} finally {
			if (writer != null) writer.close();
		}
	}
	
	private void storeCookie(String cookie) { 
		CookieHolder cookieHolder = new CookieHolder(); 
		
		TadLog.info("Cookie:" + cookie); 
		
		// Parses the raw response into a fresh holder. The cookie kept is whatever the holder
		// yields after parsing.
		CookieParser.getInstance().parse(cookie, cookieHolder); 
		
		this.cookie = cookieHolder.getCookie(); 

		TadLog.info("<InAppEvent cookie=" + this.cookie); 
		
	}
	
	String getCookie() { 
		return this.cookie; 
	}

	@Override
	public void run() {
		// One value is used for both the connect timeout and the read timeout. There is no retry.
		final int timeoutMs = 10000;
		TadLog.warn(">InAppEvent url=" + url);
		TadLog.warn(">InAppEvent message=" + body);
		
		
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = openConnection(new URL(url), timeoutMs);
			try {

				writeBody(urlConnection.getOutputStream(), body);

				final int responseCode = urlConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					
					// Only click and impression events read the body for a cookie; for other types a 200
					// response is not read at all.
					if(EventType.CLICK.equals(type) || EventType.IMPRESSION.equals(type)) { 
					
						String cookie = readStream(urlConnection.getInputStream());
						// An empty body leaves cookie unchanged.
						if(cookie.length() > 0) {
							storeCookie(cookie); 
						}
						else {
							TadLog.debug("Cookie is null"); 
						}
					}
				} else {
					// Caught below after the finally block has disconnected, so it is only logged.
					throw new IOException("<response code=" + responseCode + ",response msg=" + urlConnection.getResponseMessage());
				}
				return;
			} finally {
				if (urlConnection != null) urlConnection.disconnect();
			}
		} catch (IOException whatever) {
			TadLog.error("!E0086: connection(event): failed to connect to the server", whatever);
		}
	}

}
