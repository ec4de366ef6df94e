package com.weldano.tad.sdk.request2;

import org.xml.sax.Attributes;

/**
 * Adapter for AttributesHandler that passes each received attribute set unchanged to the
 * ResponseParser's parseQuery method.
 */
class QueryAttributeHandler implements AttributesHandler {
    final ResponseParser parser;

    QueryAttributeHandler(ResponseParser parser) {
        this.parser = parser;
    }

    @Override
    public void handle(Attributes attr) {
        parser.parseQuery(attr);
    }

}
