package com.weldano.tad.sdk.exception;

/**
 * Checked exception whose three constructors take no message, a message, or a message with a
 * cause.
 */
public class SdkException extends Exception {
    public SdkException() {}

    public SdkException(String detailMessage) {
        super(detailMessage);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
