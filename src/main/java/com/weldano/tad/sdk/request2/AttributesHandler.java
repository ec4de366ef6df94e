package com.weldano.tad.sdk.request2;

import org.xml.sax.Attributes;

/**
 * Callback that receives one SAX element's attributes; each implementation passes them on to a
 * ResponseParser method.
 */
interface AttributesHandler {
    public void handle(Attributes attr);
}
