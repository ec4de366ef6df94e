/*
 * Pulls the text inside Cookie elements out of an XML string with a SAX parse and passes each text
 * chunk to a CookieHolder. Start and end tags are looked up by local name in two action maps, and
 * the Cookie actions switch textState on and off. characters() forwards text only while textState
 * is on. One shared instance keeps the holder and this state in fields, so parse calls must not
 * run at the same time.
 */
package com.weldano.tad.sdk.request2;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.weldano.tad.sdk.CookieHolder;
import com.weldano.tad.sdk.TadLog;

public class CookieParser extends DefaultHandler {
    private static final CookieParser INSTANCE = new CookieParser();
    private CookieHolder holder;
    private Map<String, Action> startActions = new HashMap<String, Action>();
    private Map<String, Action> endActions = new HashMap<String, Action>();

    // 1 while inside a <Cookie> element, -1 otherwise
    private int textState = -1;

    private CookieParser() {
        startActions.put("Cookie", new CookieStartAction(this));

        endActions.put("Cookie", new CookieEndAction(this));
    }

    public static final CookieParser getInstance() {
        return INSTANCE;
    }

    final void enableText() {
        this.textState = 1;
    }

    final void disableText() {
        this.textState = -1;
    }

    public void parse(String str, CookieHolder holder) {
        // Replaces the holder from the previous call on the shared instance, and leaves any
        // <Cookie> that a failed earlier parse did not close.
        this.holder = holder;
        disableText();

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Needed so that startElement and endElement receive a non-empty localName for the map
            // lookups.
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            XMLReader parser = saxParser.getXMLReader();
            parser.setContentHandler(this);
            parser.parse( new InputSource(new StringReader(str)) );
        } catch ( Throwable e) {
            TadLog.error("E0074: failed to parse data:", e);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver the text of one element in several chunks, so the holder can receive
        // onCookieText more than once per Cookie.
        switch (textState) {
        case 1:
            holder.onCookieText(String.valueOf(ch, start, length));
            break;

        default:
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Tags other than Cookie have no action and are ignored.
        Action action = endActions.get(localName);
        if( action != null ) {
            action.execute();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attr) {
        Action action = startActions.get(localName);
        if( action != null ) {
            action.execute();
        }
    }

}
