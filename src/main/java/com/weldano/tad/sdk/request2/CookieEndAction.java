/*
 * Ends cookie-text capture in its parser; the parser registers it for the closing Cookie tag.
 */
package com.weldano.tad.sdk.request2;

class CookieEndAction implements Action {
    final CookieParser parser;

    CookieEndAction(CookieParser parser) {
        this.parser = parser;
    }

    @Override
    public void execute() {
        parser.disableText();
    }
}
