/*
 * Pull-parses a policy response body into the inherited result, version and policyUrl fields. The
 * root element is skipped, and result, version and policyUrl may each appear once and are read
 * with nextText(). Any other element ends the parse. A missing result is rejected at the end.
 * Every failure, including these checks, is thrown again wrapped in a single invalid-response
 * SdkException.
 */
package com.weldano.tad.sdk.request2;

import android.text.TextUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.weldano.tad.sdk.exception.SdkException;

public class PrivateInfo extends PrivateInfoParser {
    @Override
    public void parseBody(String resBody) throws SdkException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(resBody));

            int type = -1;
            String name = null;

            for( type = parser.getEventType();
                    type != XmlPullParser.END_DOCUMENT;
                    type = parser.next() ) {
                switch (type) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();

                    if( "IFC_PRIVATE_RESPONSE".equals(name) ) {
                        continue;
                    } else if( "result".equals(name)) {
                        // The duplicate checks read the inherited fields, so reusing an instance
                        // that already parsed a result throws here.
                        if ( this.result != null) {
                            throw new SdkException("!E0147:only one result is allowed ");
                        }

                        // A blank result becomes NoRecentVersion; non-numeric or out-of-range text
                        // throws and ends up as the wrapped error.
                        this.setResultCode(parser.nextText());
                        continue;
                    } else if( "version".equals(name)) {
                        // An empty version does not count as set, so an empty version element
                        // followed by a second version is accepted.
                        if (!TextUtils.isEmpty(this.version)) {
                            throw new SdkException("!E0148:only one version is allowed ");
                        }

                        this.setVersion(parser.nextText());
                        continue;
                    } else if( "policyUrl".equals(name)) {
                        if (!TextUtils.isEmpty(this.policyUrl)) {
                            throw new SdkException("!E0149:only one policyUrl is allowed ");
                        }

                        this.setPolicyUrl(parser.nextText());
                        continue;
                    } else {
                        // Unknown elements are rejected rather than skipped.
                        throw new SdkException("!E0152:unknown field '"+ name +"' in person record");
                    }

                case XmlPullParser.END_TAG: // do nothing
                case XmlPullParser.END_DOCUMENT: // do nothing
                case XmlPullParser.TEXT: // do nothing
                    break;
                }
            }

            if ( this.result == null ) {
                throw new SdkException("!E0151:only one result is required ");
            }

            return;
        } catch (Throwable e) {
            throw new SdkException("!E0154: invalid response message", e);
        }

    }

}
