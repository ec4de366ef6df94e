/*
 * Stand-in for the KakaoTalk link library (com.kakao.api.KakaoLink), which no registry serves.
 * It holds only the members that KakaoTalkActivity calls. build() makes a kakaolink:// VIEW intent
 * whose query carries the builder's values, URL-encoded in the given encoding, and throws when a
 * required value is missing. isAvailable() asks the PackageManager whether any activity handles it.
 */
package com.kakao.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KakaoLink {
	private final Context context;
	private final Intent intent;

	private KakaoLink(Context context, String uri) {
		this.context = context;
		this.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	public boolean isAvailable() {
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public Intent getIntent() {
		return intent;
	}

	@SuppressWarnings("unchecked")
	private static abstract class Builder<T extends Builder<T>> {
		private final Context context;
		private final StringBuilder query = new StringBuilder();
		private String appId, appName, appVersion, encoding, url;

		Builder(Context context) {
			this.context = context;
		}

		public T setAppId(String appId) { this.appId = appId; return (T) this; }
		public T setAppName(String appName) { this.appName = appName; return (T) this; }
		public T setAppVersion(String appVersion) { this.appVersion = appVersion; return (T) this; }
		public T setEncoding(String encoding) { this.encoding = encoding; return (T) this; }
		public T setUrl(String url) { this.url = url; return (T) this; }

		/** Appends one value, or throws when a required one is missing. */
		void put(String key, String value) throws UnsupportedEncodingException {
			if (value == null || value.length() == 0) throw new IllegalArgumentException(key + " is required");
			if (encoding == null) throw new IllegalArgumentException("encoding is required");
			query.append(query.length() == 0 ? '?' : '&').append(key).append('=').append(URLEncoder.encode(value, encoding));
		}

		KakaoLink build(String action, String apiVersion) throws UnsupportedEncodingException {
			put("appid", appId);
			put("appname", appName);
			put("appver", appVersion);
			put("url", url);
			put("apiver", apiVersion);
			return new KakaoLink(context, "kakaolink://" + action + query);
		}
	}

	/** A link that sends a piece of data with its MIME type. */
	public static class BuilderV1 extends Builder<BuilderV1> {
		private String data, type;

		public BuilderV1(Context context) {
			super(context);
		}

		public BuilderV1 setObjectData(String data, String type) {
			this.data = data;
			this.type = type;
			return this;
		}

		public KakaoLink build() throws UnsupportedEncodingException {
			put("data", data);
			put("type", type);
			return build("sendurl", "1.0");
		}
	}

	/** A link that sends a message, with install and execute metadata per OS. */
	public static class BuilderV2 extends Builder<BuilderV2> {
		private String message;
		private ArrayList<Map<String, String>> metadata;

		public BuilderV2(Context context) {
			super(context);
		}

		public BuilderV2 setMessage(String message) {
			this.message = message;
			return this;
		}

		public BuilderV2 setMetadata(ArrayList<Map<String, String>> metadata) {
			this.metadata = metadata;
			return this;
		}

		public KakaoLink build() throws UnsupportedEncodingException {
			put("msg", message);
			JSONArray meta = new JSONArray();
			if (metadata != null) {
				for (Map<String, String> entry : metadata) meta.put(new JSONObject(entry));
			}
			put("metainfo", meta.toString());
			return build("sendapp", "2.0");
		}
	}
}
