package com.weldano.tad.sdk.request2;

import org.xml.sax.Attributes;

/**
 * Adapter for AttributesHandler that passes each received attribute set unchanged to the
 * ResponseParser's parseItem method.
 */
class ItemAttributeHandler implements AttributesHandler {
    final ResponseParser parser;

    ItemAttributeHandler(ResponseParser parser) {
        this.parser = parser;
    }

    @Override
    public void handle(Attributes attr) {
        parser.parseItem(attr);
    }

}
