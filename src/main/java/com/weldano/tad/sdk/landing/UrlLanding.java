/*
 * Base class for landings that act on one url string. It stores the url, and isLaunchable decides
 * whether a launch may happen from the url's presence and the connection state. execute opens the
 * url by its scheme. Subclasses rewrite the url in their constructors with appendTrackingParams
 * and check isLaunchable before calling execute. appendTimeParam adds a time-of-day parameter to
 * http urls each time they are opened.
 */
package com.weldano.tad.sdk.landing;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.request.Request;

import java.text.SimpleDateFormat;
import java.util.Calendar;

abstract class UrlLanding extends ActionHandler {
	private String landingUrl;

	public UrlLanding(Context context, LandType type, String landingUrl, String adId) {
		super(context, type, adId);
		this.landingUrl = landingUrl;
	}

	/**
	 * Returns true only for a non-empty url with a connection state of CONNECTED or UNKNOWN. Every
	 * other state returns false.
	 */
	protected boolean isLaunchable() {
		boolean launchable = false;
		if (!isEmptyUrl(getLandingUrl())) {
			NetworkInfo.State state = Request.getConnectionState(getContext());
			switch (state) {
			case CONNECTED:
			case UNKNOWN:
				launchable = true;
				break;
			default:
				break;
			}
		}
		return launchable;
	}

	/**
	 * landing url 가져오는 함수.
	 */
	public String getLandingUrl() {
		return landingUrl;
	}

	/**
	 * landing url 설정하는 함수.
	 */
	protected void setLandingUrl(String url) {
		this.landingUrl = url;
	}

	/** url 이 있는 ad item click 시 실행 함수 */
	@Override
	public void execute() {
		// This method does not check the connection itself. Subclasses call isLaunchable before
		// calling it.
		if (!isEmptyUrl(getLandingUrl())) {
			final Uri uri = Uri.parse(landingUrl);
			Intent intent;
			if (uri.getScheme().equalsIgnoreCase("http")) {
				// Only an exact http scheme gets the time parameter. An https url fails this
				// case-insensitive match and is opened unchanged by the last branch.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appendTimeParam(landingUrl)));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.getContext().startActivity(intent);
			}else
			if (uri.getScheme().equalsIgnoreCase("tel")) {
				intent = new Intent(Intent.ACTION_DIAL);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(landingUrl));
				this.getContext().startActivity(intent);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.getContext().startActivity(intent);
			}
		}
	}

	protected boolean isEmptyUrl(String url) {
		return TextUtils.isEmpty(url);
	}

	protected String appendTimeParam(String url) {
		String newValue = null;
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// insert parameter time into uri
		StringBuffer sb = new StringBuffer();
		if (url.endsWith("/")) {
			url = url.substring(0, url.lastIndexOf('/'));
		}
		if (url.endsWith("&")) {
			url = url.substring(0, url.lastIndexOf('&'));
		}
		if (url.endsWith("?")) {
			url = url.substring(0, url.lastIndexOf('?'));
		}
		int delimiter = '?';
		// A question mark at index 0 still counts as no query, so a question mark is used as the
		// delimiter.
		if ((url.indexOf(delimiter)) > 0) {
			delimiter = '&';
		}
		sb.append(url);
		sb.append((char) delimiter);
		Calendar c = Calendar.getInstance();
		// The stamp is the local time of day to the second, so two launches within the same second
		// produce the same url.
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		sb.append("time=" + sdf.format(c.getTime()));

		TadLog.info("* make new String - cause by browser cache : " + sb.toString());

		newValue = sb.toString();
		return newValue;
	}

	/**
	 * landing url에 tracking id 추가
	 */
	protected String appendTrackingParams(String original, String trackingId) {
		// An empty original returns null, and an empty tracking id returns the original unchanged,
		// without the trimming below.
		String newUri = null;
		if (TextUtils.isEmpty(original)) {
			return null;
		} else if (TextUtils.isEmpty(trackingId)) {
			return original;
		}
		StringBuffer sb = new StringBuffer();
		String origin = original;
		if (origin.endsWith("/")) {
			origin = origin.substring(0, origin.lastIndexOf('/'));
		}
		if (origin.endsWith("&")) {
			origin = origin.substring(0, origin.lastIndexOf('&'));
		}
		if (origin.endsWith("?")) {
			origin = origin.substring(0, origin.lastIndexOf('?'));
		}

		int delimiter = '?';
		if ((origin.indexOf(delimiter)) > 0) {
			delimiter = '&';
		}
		// 호출한 Application의 id 가져옴
		String appId = getCookie();

		sb.append(origin);

		if (!TextUtils.isEmpty(appId)) {
			try {
				// appId 의 앞 22자만 사용 (더 짧으면 전부)
				sb.append((char) delimiter).append("ca").append('=').append(appId.substring(0, Math.min(22, appId.length()))).append('_')
						.append(trackingId);

			} catch (Throwable e) {
				// If appending fails, the trimmed url built so far is still returned.
				TadLog.error("!E0165: invalid configuration about uri", e);
			}
		}
		newUri = sb.toString();
		return newUri;
	}

}
