package com.weldano.tad.sdk.request2;

/**
 * SdkContext가 제공하는 요청 값의 출처. PolicyRequest.init은 여기서 정책 버전을 읽는다.
 */
public interface ParamsSource extends VersionProvider {
}
