package com.weldano.tad.sdk;

/**
 * 이벤트 응답의 &lt;Cookie&gt; 글자를 모은다. SAX가 글자를 여러 번에 나눠 줄 수 있어 이어 붙인다.
 */
public class CookieHolder {
	/**
	 * Null until the first text arrives, so getCookie can tell a missing cookie from an empty one.
	 */
	private StringBuilder cookie;

	public void onCookieText(String part) {
		if (cookie == null) {
			cookie = new StringBuilder();
		}
		cookie.append(part);
	}

	/** 받은 쿠키, 없으면 null */
	public String getCookie() {
		return cookie == null ? null : cookie.toString();
	}
}
