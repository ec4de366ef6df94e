package com.weldano.tad.sdk;

import android.graphics.Bitmap;

/**
 * 이미지 광고. primary(세로 화면용)와 secondary(가로 화면용) 이미지 주소를 가지며,
 * ResponseData.download가 각각 main, sub 비트맵으로 받는다.
 */
public class AdImageData extends AdSession {
	/**
	 * Addresses only; the bitmaps stay null until ResponseData.download fills them.
	 */
	private String primaryImage;
	private String secondaryImage;
	/**
	 * mainBitmap comes from primaryImage and subBitmap from secondaryImage.
	 */
	private Bitmap mainBitmap;
	private Bitmap subBitmap;
	/** 빈 값이면 세로 화면으로 고정한다 */
	private String orientation;
	/** 0보다 크면 클릭 시 landing을 실행한다 */
	private int actionType;

	public AdImageData() {
		// The type is fixed here and matches AdType.Image.
		super(AdType.Image);
	}

	public String getPrimaryImage() {
		return primaryImage;
	}

	public void setPrimaryImage(String primaryImage) {
		this.primaryImage = primaryImage;
	}

	public String getSecondaryImage() {
		return secondaryImage;
	}

	public void setSecondaryImage(String secondaryImage) {
		this.secondaryImage = secondaryImage;
	}

	public Bitmap getMainBitmap() {
		return mainBitmap;
	}

	public void setMainBitmap(Bitmap mainBitmap) {
		this.mainBitmap = mainBitmap;
	}

	public Bitmap getSubBitmap() {
		return subBitmap;
	}

	public void setSubBitmap(Bitmap subBitmap) {
		this.subBitmap = subBitmap;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
}
