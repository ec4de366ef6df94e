package com.weldano.tad.sdk;

/**
 * 약관 "상세" 버튼이 여는 웹 페이지. closeable이면 닫을 수 있는 웹 팝업으로 연다.
 */
public class PolicyPageItem extends WebAdItem {

	/**
	 * Only maps closeable onto WebAdItem's popup flag.
	 */
	public void setCloseable(boolean closeable) {
		setPopup(closeable);
	}
}
