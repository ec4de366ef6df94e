/*
 * Fetches an in-app ad by POSTing the built params to the fixed URL from SdkConfig and parsing the
 * reply into ResponseData. Calls run in order: configure (setParams builds the body), sendRequest
 * (doRequest keeps the raw reply), then execute (parseResult turns the reply into result and
 * clears it). getResult then returns the parsed data. On a long connection, doRequest can retry
 * once with a 60-second timeout.
 */
package com.weldano.tad.sdk.request;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.weldano.tad.sdk.ResponseData;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.ParseException;
import com.weldano.tad.sdk.request2.ParamProvider;
import com.weldano.tad.sdk.request2.ResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 앱 내 광고 정보를 요청하고, 결과를 {@link ResponseData} 객체에 전달하기 위한 클래스.
 */
@SuppressWarnings("serial")
public class InappAdRequest extends ResultRequest {
	private URL url;
	private String params;
	private String response;

	private ResponseData result;

	/**
	 * If SdkConfig.inappRequestUrl is malformed, url stays null and the error is only logged.
	 */
	public InappAdRequest() {
		try {
			url = new URL(SdkConfig.inappRequestUrl);
		} catch (MalformedURLException e) {
			TadLog.error(getClass().getName(), e);
			url = null;
		}
	}

	private String readStream(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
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
			writer = new OutputStreamWriter(os);
			writer.write(body);
			writer.flush();
		} finally {
			if (writer != null) writer.close();
		}
	}

	@Override
	public Request execute() throws ParseException {
		return parseResult();
	}

	@Override
	public Request configure(Context context, String baseUrl, ParamProvider params) {
		return setParams(context, baseUrl, params);
	}

	@Override
	public Request sendRequest(boolean longConnection) throws IOException {
		return doRequest(longConnection);
	}

	/**
	 * The built query becomes the POST body that doRequest writes.
	 */
	public InappAdRequest setParams(Context context, String baseUrl, ParamProvider params) {
		this.params = params.build(context).getQuery();
		return this;
	}

	public InappAdRequest doRequest(boolean longConnection) throws IOException {
		// Cleared first, so a failed request leaves nothing for parseResult to parse.
		response = null;
		long cur = 0L;
		try {
			HttpURLConnection urlConnection = null;
			// The first attempt uses 10 seconds.
			int timeout = 10000;
			do {
				try {
					// Wall time since boot, so the elapsed check below also counts the time spent
					// waiting on the network.
					cur = SystemClock.elapsedRealtime();
					urlConnection = openConnection(url, timeout);

					TadLog.warn(">InappAd url=" + SdkConfig.inappRequestUrl + ", timeout='" + timeout + "\", >InappAd message=" + params);
					TadLog.debug(">InappAd");
					writeBody(urlConnection.getOutputStream(), params);

					final int responseCode = urlConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						response = readStream(urlConnection.getInputStream());
						TadLog.debug("<InappAd");
						TadLog.warn("<InappAd message=" + response + "responseCode:" + responseCode);
					} else {
						throw new IOException("<response code=" + responseCode + ",response msg=" + urlConnection.getResponseMessage());
					}
					return this;
				} catch (IOException e) {
					// A failure that arrives within the timeout counts as a real error and is
					// rethrown without a retry; only a long connection's first attempt that failed
					// after its whole timeout is retried, once.
					if (!longConnection || timeout == 60000 || (SystemClock.elapsedRealtime() - cur) <= timeout) {
						// The new exception has a fixed message and does not carry the original
						// one. Example: with longConnection, a failure after 12000 ms (more than
						// 10000) skips this throw, and the loop retries at 60000. A second failure
						// always throws, because timeout is then 60000.
						throw new IOException("SystemClock.elapsedRealtime()-cur) <= timeout"); // short timeout
					}
				} finally {
					// Runs on both success and failure, before any retry opens a new connection.
					if (urlConnection != null) urlConnection.disconnect();
				}

				// retry with a longer timeout
				timeout = 60000;
			} while (longConnection);
			return this;
		} catch (IOException whatever) {
			TadLog.error("!E0087: connection(adRequest): failed to connect to the server", whatever);
			// Logs the failure and rethrows the same exception, so the caller still sees it.
			throw whatever;
		}
	}

	@Override
	public ResponseData getResult() {
		return result;
	}

	public InappAdRequest parseResult() throws ParseException {
		// Reset so that an empty reply does not leave the previous result in place.
		result = null;
		// An empty reply, a null reply or the literal text "null" in any case gives a null result
		// without parsing.
		if (TextUtils.isEmpty(response)|| response.toLowerCase().equalsIgnoreCase("null")) {
			result = null;
		} else {
			final ResponseData result = new ResponseData();
			try {
				// A ParseException still propagates, but the finally block stores the partly
				// filled result and clears response. A second call therefore yields a null result.
				ResponseParser.getInstance().parse(response, result);
			} finally {
				response = null;
				this.result = result;
			}
		}

		return this;
	}


}
