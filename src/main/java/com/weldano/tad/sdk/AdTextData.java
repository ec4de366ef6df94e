/*
 * A text ad's values: title and subtitle with their colours, a background number, an icon address
 * and the icon image, each held through plain getters and setters.
 */
package com.weldano.tad.sdk;

import android.graphics.Bitmap;

/**
 * 텍스트 광고: 아이콘, 제목, 흐르는 부제목, 그리고 SDK 내장 배경(assets/ret_ad_textbanner_bg_NN.png)의 번호.
 */
public class AdTextData extends AdSession {
	private String title;
	/**
	 * Colours are int values and stay 0 until they are set.
	 */
	private int titleColor;
	private String subText;
	private int subTextColor;
	/**
	 * This selects which built-in background to use; it is 0 if never set.
	 */
	private int backgroundIndex;
	private String iconUrl;
	/**
	 * This is null until a bitmap is set through setIconBitmap, separately from iconUrl.
	 */
	private Bitmap iconBitmap;

	public AdTextData() {
		super(AdType.Text);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public String getSubText() {
		return subText;
	}

	public void setSubText(String subText) {
		this.subText = subText;
	}

	public int getSubTextColor() {
		return subTextColor;
	}

	public void setSubTextColor(int subTextColor) {
		this.subTextColor = subTextColor;
	}

	public int getBackgroundIndex() {
		return backgroundIndex;
	}

	public void setBackgroundIndex(int backgroundIndex) {
		this.backgroundIndex = backgroundIndex;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}
}
