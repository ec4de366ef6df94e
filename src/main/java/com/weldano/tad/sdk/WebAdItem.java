/*
 * Holds a Web landing's url and how it opens; popup starts false and both spans start 0 until set.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.landing.LandType;

/**
 * 웹 페이지 landing. popup이면 AdPopupView의 웹 팝업(rowSpan x colSpan)으로, 아니면 브라우저로 연다.
 */
public class WebAdItem extends AdItem {
	private String url;
	private boolean popup;
	/**
	 * Both spans are stored exactly as given, with no range check in this class.
	 */
	private int rowSpan;
	private int colSpan;

	public WebAdItem() {
		super(LandType.Web);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isPopup() {
		return popup;
	}

	/**
	 * PolicyPageItem sets this flag through its setCloseable.
	 */
	public void setPopup(boolean popup) {
		this.popup = popup;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
}
