package com.weldano.tad.sdk;

/**
 * 개인정보 수집 약관에 대한 사용자의 상태(TermsQueryMode). 저장되지 않고 switch와 ==로만 쓰인다.
 */
public enum AgreementMode {
	/** 아직 결정 없음 */
	None,
	/** 저장소가 없거나 개발자용 빌드: 아무것도 저장하지 않는다 */
	NoneNoWriting,
	/** 영구 철회 */
	NoneUnlimitDateUser,
	/** 거부하고 15일 동안 보지 않기 */
	NoneAfter15User,
	/** 처음 사용자 */
	TheOpening,
	/** 전체 약관 동의 (flag M) */
	AgreeingOnTerms,
	/** T ad 약관만 동의 (flag T) */
	AgreeingOnlyTad,
	/** 동의했던 사용자의 거부 */
	DisagreeTerms,
	/** 동의한 사용자(flag M)의 상태 조회 */
	InquryToWitdrawTerms,
	/** 동의한 사용자(flag T)의 상태 조회 */
	InquryToWitdrawTermsTad
}
