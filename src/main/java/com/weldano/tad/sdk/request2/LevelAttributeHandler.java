package com.weldano.tad.sdk.request2;

import org.xml.sax.Attributes;

/**
 * Adapter for AttributesHandler that passes each received attribute set unchanged to the
 * ResponseParser's parseLevel method.
 */
class LevelAttributeHandler implements AttributesHandler {
    final ResponseParser parser;

    LevelAttributeHandler(ResponseParser parser) {
        this.parser = parser;
    }

    @Override
    public void handle(Attributes attr) {
        parser.parseLevel(attr);
    }

}
