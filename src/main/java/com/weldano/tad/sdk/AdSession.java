/*
 * Fields shared by every ad in a response: a type fixed by the subclass, a display index, a
 * duration, ids for events, and an ordered list of landing items.
 */
package com.weldano.tad.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 광고 응답의 광고 하나. 종류(getType)는 하위 클래스와 일치한다: Image(AdImageData),
 * Text(AdTextData), Popup(PopupAdData).
 */
public abstract class AdSession {
	/**
	 * Each subclass constructor passes its own AdType, and it never changes after that.
	 */
	private final AdType type;
	private int index;
	/** 노출 시간(초) */
	private int duration;
	/** 노출, 클릭 이벤트를 보낼 주소 */
	private String adId;
	private String trackingId;
	/**
	 * Items stay in the order they were added; getItem throws for any index outside 0 to
	 * getItemCount() − 1.
	 */
	private final List<AdItem> items = new ArrayList<AdItem>();

	protected AdSession(AdType type) {
		this.type = type;
	}

	public AdType getType() {
		return type;
	}

	/** 표시 순서 (0부터) */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getTrackingId() {
		return trackingId;
	}

	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	public int getItemCount() {
		return items.size();
	}

	public AdItem getItem(int index) {
		return items.get(index);
	}

	public void addItem(AdItem item) {
		items.add(item);
	}
}
