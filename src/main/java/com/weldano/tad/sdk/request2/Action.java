package com.weldano.tad.sdk.request2;

/**
 * Single no-argument callback that the cookie parser runs when an element starts or ends.
 */
interface Action {
    public void execute();
}
