package com.weldano.tad.sdk.request2;

import org.xml.sax.Attributes;

/**
 * Adapter for AttributesHandler that passes each received attribute set unchanged to the
 * ResponseParser's parseOwner method.
 */
class OwnerAttributeHandler implements AttributesHandler {
    final ResponseParser parser;

    OwnerAttributeHandler(ResponseParser parser) {
        this.parser = parser;
    }

    @Override
    public void handle(Attributes attr) {
        parser.parseOwner(attr);
    }

}
