/*
 * Fetches in-app status with a GET to baseUrl + SdkConfig.appInfoPath + query and parses the reply
 * into an AppStatusParser, which getInfo returns. Calls run in order: configure, then sendRequest,
 * then execute. doRequest uses the same retry rule as the ad request: 10 seconds, then one
 * 60-second retry, only for a long connection whose first attempt failed after its full timeout.
 * @SneakyThrows lets doRequest throw IOException without declaring it, so sendRequest can too.
 */
package com.weldano.tad.sdk.request;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.ParseException;
import com.weldano.tad.sdk.exception.RequestException;
import com.weldano.tad.sdk.request2.AppStatusParser;
import com.weldano.tad.sdk.request2.AppStatusResponse;
import com.weldano.tad.sdk.request2.ParamProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import lombok.SneakyThrows;

/**
 * 앱 내 광고에 필요한 여러 가지 정보를 요청하는 클래스.
 */
@SuppressWarnings("serial")
public class InappInfoRequest extends Request {
	private String url;
	private String response;
	private AppStatusResponse info;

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

	/**
	 * Unlike the POST helpers, this one never enables output.
	 */
	private HttpURLConnection openConnection(final URL url, final int timeoutMs) throws IOException {
		final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(timeoutMs);
		urlConnection.setReadTimeout(timeoutMs);
		urlConnection.setDoInput(true);
		urlConnection.setUseCaches(false);
		urlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
		urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
		// No body is ever written.
		urlConnection.setRequestMethod("GET");
		return urlConnection;
	}

	@Override
	public Request execute() throws ParseException {
		return parseInfo();
	}

	@Override
	public Request configure(Context context, String baseUrl, ParamProvider params) {
		return setParams(context, baseUrl, params);
	}

	@Override
	public Request sendRequest(boolean longConnection) {
		return doRequest(longConnection);
	}

	public InappInfoRequest parseInfo() throws ParseException {
		// Reset so a missing reply leaves info null instead of stale.
		info = null;

		if (TextUtils.isEmpty(response)) {
			TadLog.info("!E0198: the message about the inapp-info is null");
		} else {
			final AppStatusParser app = new AppStatusParser();
			try {
				// A RequestException is rewrapped as ParseException. The finally block still
				// publishes the parser, even when parsing failed, and clears response.
				AppStatusResponse.applyMessage(app, response);
			} catch (RequestException e) {
				throw new ParseException(e.getMessage(), e);
			} finally {
				info = app;
				response = null;
			}
		}
		
		return this;
	}

	public InappInfoRequest setParams(Context context, String baseUrl, final ParamProvider params) {
		final String queryParams = params.build(context).getQuery();
		// The three parts are joined with no separator between them.
		url = new StringBuffer(baseUrl).append(SdkConfig.appInfoPath).append(queryParams).toString(); 

		return this;
	}

	@SneakyThrows
	public InappInfoRequest doRequest(boolean longConnection) {
		// Cleared so a failed request leaves execute with nothing to parse.
		response = null;
		long cur = 0L;
		int timeout = 10000;
		// Logs the first timeout only; a retry at 60000 is not logged here.
		TadLog.warn(">InappInfo=" + url + ", timeout=" + timeout + "\"");

		try {
			// A malformed address is turned into an IOException below, which keeps only the
			// message.
			final URL url = new URL(this.url);
			HttpURLConnection client = null;
			do {
				try {

					cur = SystemClock.elapsedRealtime();
					client = openConnection(url, timeout);
					final int responseCode = client.getResponseCode();

					if (responseCode == HttpURLConnection.HTTP_OK) {
						response = readStream(client.getInputStream());
						TadLog.warn("<InappInfo messageText=" + response + ",responseCode" + responseCode);
					} else {
						throw new IOException("<response code=" + responseCode + ",response msg=" + client.getResponseMessage());
					}
					return this;
				} catch (IOException whatever) {
					// Example: with longConnection, a failure after 12000 ms skips this throw and
					// retries at 60000. Without longConnection, any failure throws at once.
					if (!longConnection || timeout == 60000 || (SystemClock.elapsedRealtime() - cur) <= timeout) {
						throw new IOException("SystemClock.elapsedRealtime()-cur) <= timeout"); // short timeout
					}
				} finally {
					if (client != null) client.disconnect();
				}

				// retry with a longer timeout
				timeout = 60000;
			} while (longConnection);
		} catch (MalformedURLException e) {
			throw new IOException(e.getMessage());
		} catch (IOException e) {
			// Rethrown unchanged, with no logging, unlike the ad request.
			throw e;
		}

		// Not reached: every attempt returns or throws, the longer retry included.
		return this;
	}

	/**
	 * Null until parseInfo has run on a non-empty reply. Set even when that parse threw.
	 */
	public AppStatusResponse getInfo() {
		return this.info;
	}
}
