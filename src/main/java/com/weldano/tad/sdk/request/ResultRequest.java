package com.weldano.tad.sdk.request;

import com.weldano.tad.sdk.ResponseData;

/**
 * 기본 {@link Request} 구현 클래스.
 */
@SuppressWarnings("serial")
public abstract class ResultRequest extends Request {

	/**
	 * Protected so only subclasses create instances.
	 */
	protected ResultRequest() {
	}

	/**
	 * 연산 결과 값을 가져오기 위한 메서드
	 * @return  연산 결과 값을 반환
	 */
	public abstract ResponseData getResult();

}
