package com.weldano.tad.sdk.view;

import android.content.Context;

import com.weldano.tad.sdk.AdInfo;

/**
 * TAD 뷰를 생성하는 기본 클래스.
 * 
 */
public abstract class BannerBase {

	/**
	 * 하위 클래스가 초기 설정에 사용할 수 있다.
	 */
	protected void attach(Context context) {
	}

	/**
	 * 배너용 뷰를 화면에 표시한다.
	 * 
	 * @param context Context
	 * @param banner the ad data
	 * @return true, if successful
	 */
	public boolean display(Context context, AdInfo banner) {
		this.prepare();
		return doDisplay(context, banner);
	}
	
	/**
	 * 표시 전에 필요한 값이 준비되었는지 점검한다.
	 */
	protected abstract void prepare();
	
	/**
	 * AdData를 이용해 실제 뷰를 생성하는 작업.
	 * 
	 * @param context Context
	 * @param banner AdData
	 * @return banner display
	 */
	protected abstract boolean doDisplay(Context context, AdInfo banner);
}
