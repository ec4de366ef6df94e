/*
 * Checked exception that carries a message and, optionally, an underlying cause.
 */
package com.weldano.tad.sdk.exception;

public class RequestException extends Exception {
    public RequestException(String detailMessage) {
        super(detailMessage);
    }

    public RequestException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
