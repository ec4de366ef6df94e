/*
 * Starts cookie-text capture in its parser when an opening Cookie element is read.
 */
package com.weldano.tad.sdk.request2;

class CookieStartAction implements Action {
    final CookieParser parser;

    CookieStartAction(CookieParser parser) {
        this.parser = parser;
    }

    @Override
    public void execute() {
        parser.enableText();
    }

}
