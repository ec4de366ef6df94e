/*
 * Holds a policy response's result, version and policy URL. Subclasses fill these by implementing
 * parseBody, and the static parse() is the entry point that first rejects a null parser or empty
 * data.
 */
package com.weldano.tad.sdk.request2;

import android.text.TextUtils;

import com.weldano.tad.sdk.ImageUtils;
import com.weldano.tad.sdk.exception.SdkException;

public abstract class PrivateInfoParser {
    PolicyResultCode result;
    String version;
    String policyUrl;

    public static final void parse(PrivateInfoParser parser, String data) throws SdkException {
        if( (parser == null) || TextUtils.isEmpty(data) ) {
            throw new SdkException("!E0145: not required message");
        }

        parser.parseBody(data);
    }

    public PolicyResultCode getResult() {
        return result;
    }


    public void setResult(PolicyResultCode result) {
        this.result = result;
    }

    /**
     * Text maps by position: blank gives NoRecentVersion and "1" gives RecentVersion; non-numbers
     * throw NumberFormatException and values outside 0 to 2 throw ArrayIndexOutOfBoundsException.
     */
    public void setResultCode(String resultStr) {
        if(ImageUtils.isBlank(resultStr) ) {
            this.result = PolicyResultCode.NoRecentVersion;
        } else {
            int resultInt = Integer.parseInt(resultStr);
            this.result = PolicyResultCode.fromIndex(resultInt);
        }
    }



    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    abstract void parseBody(String resBody) throws SdkException;

    /**
     * Formats all three fields as key=value pairs with a trailing '&'; unset fields print as null.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("result=").append(getResult()).append("&");
        buf.append("version=").append(getVersion()).append("&");
        buf.append("policyUrl=").append(getPolicyUrl()).append("&");

        return buf.toString();
    }

}
