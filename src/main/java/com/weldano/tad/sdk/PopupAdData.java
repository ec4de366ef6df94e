/*
 * Keeps a Popup session's contents in the order they were added, with adUrl and adParam held as
 * separate fields that only their setters change.
 */
package com.weldano.tad.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 전면 팝업 광고: 재생할 내용들. 첫 내용의 url(과 param)이 adUrl, adParam으로 옮겨져 쓰인다.
 */
public class PopupAdData extends AdSession {
	private final List<PopupContent> contents = new ArrayList<PopupContent>();
	private String adUrl;
	private String adParam;

	public PopupAdData() {
		super(AdType.Popup);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1, and for any index
	 * when the list is empty.
	 */
	public PopupContent getContent(int index) {
		return contents.get(index);
	}

	/**
	 * Returns the list itself, so additions made through it go into this session.
	 */
	public List<PopupContent> getContents() {
		return contents;
	}

	public void addContent(PopupContent content) {
		contents.add(content);
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getAdParam() {
		return adParam;
	}

	public void setAdParam(String adParam) {
		this.adParam = adParam;
	}
}
