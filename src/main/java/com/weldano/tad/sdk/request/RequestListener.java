package com.weldano.tad.sdk.request;

/**
 * 데이터가 추가되는 과정의 변동 사항을 알리기 위한 리스너 인터페이스.
 */
@SuppressWarnings("EmptyMethod")
public interface RequestListener {
	/**
	 * 상태에 변화가 있을 때 콜백하는 메서드. 데이터가 추가되는 부분에 적합. 
	 */
	public void onChanged();
}
