package com.weldano.tad.sdk.exception;

/**
 * 서버 응답을 해석하지 못했을 때의 checked exception.
 */
public class ParseException extends RequestException {
    /**
     * ResponseParser wraps any failure of a parse in this, with the original as cause.
     */
    public ParseException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
