/*
 * Fetches private info with one GET to baseUrl + SdkConfig.privateInfoPath + query, using
 * 10-second timeouts and no retry. It keeps the raw body and parses it into a PrivateInfo, which
 * getInfo returns. Calls run in order: configure, then sendRequest, then execute. @SneakyThrows
 * lets I/O exceptions pass out of the helpers and doRequest without being declared.
 */
package com.weldano.tad.sdk.request;

import android.content.Context;

import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.request2.ParamProvider;
import com.weldano.tad.sdk.request2.PrivateInfo;
import com.weldano.tad.sdk.request2.PrivateInfoParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import lombok.SneakyThrows;

/**
 * 개인 정보를 요청하고 그 응답을 처리하기 위한 클래스.
 */
@SuppressWarnings("unused")
public class PrivateInfoRequest extends Request {
	private String url;
	private String response;
	private PrivateInfoParser info;

	/**
	 * The IOException from reading or closing passes to the caller undeclared.
	 */
	@SneakyThrows
	private String readStream(InputStream is) {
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

	@SneakyThrows
	private HttpURLConnection openConnection(String url) {
		final HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();

		urlConnection.setConnectTimeout(10000);
		urlConnection.setReadTimeout(10000);
		urlConnection.setDoInput(true);
		urlConnection.setUseCaches(false);
		urlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
		urlConnection.setRequestProperty("Accept-Charset", "utf-8");
		urlConnection.setRequestMethod("GET");
		return urlConnection;
	}

	@Override
	public Request execute() {
		return parseMessage();
	}

	@Override
	public Request configure(Context context, String baseUrl, ParamProvider params) {
		return setParams(context, baseUrl, params);
	}

	@Override
	public Request sendRequest(boolean longConnection) {
		return doRequest(longConnection);
	}

	public PrivateInfoRequest parseMessage() {
		// Always replaced with a fresh PrivateInfo, so getInfo is non-null after execute even if
		// the request failed.
		info = null;
		info = new PrivateInfo();

		try {
			// response may be null here after a failed request. Any Exception from parsing is
			// logged and swallowed, leaving info partly filled.
			PrivateInfoParser.parse(info, response);
		} catch (Exception e) {
			TadLog.error("!E0161: parseMessage" + response, e);
		}
		return this;
	}

	public PrivateInfoRequest setParams(Context context, String baseUrl, final ParamProvider params) {
		final String queryParams = params.build(context).getQuery();
		// The three parts are joined with no separator between them.
		url = new StringBuffer(baseUrl).append(SdkConfig.privateInfoPath).append(queryParams).toString();
		return this;
	}

	@SneakyThrows
	public PrivateInfoRequest doRequest(boolean longConnection) {
		HttpURLConnection urlConnection = null;

		// Cleared first, so a failure leaves parseMessage with a null response.
		response = null;
		TadLog.warn(">PrivateInfo=" + url + "timeout='10000'");

		try {
			urlConnection = openConnection(url);
			final int responseCode = urlConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {

				response = readStream(urlConnection.getInputStream());
				TadLog.warn("<Private responseCode=" + responseCode + " message=" + response);

			} else {
				// Caught and rethrown below, after finally has disconnected.
				throw new IOException("<response code=" + responseCode + ",response msg=" + urlConnection.getResponseMessage());
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return this;
	}

	public PrivateInfoParser getInfo() {
		return info;
	}

	public Request getRequest() {
		return this;
	}

}
