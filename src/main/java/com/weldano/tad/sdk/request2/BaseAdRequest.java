package com.weldano.tad.sdk.request2;

import android.content.Context;

import com.weldano.tad.sdk.ImageUtils;

/**
 * Ad request params: the T store status follows the fixed params, and after ResourceId come
 * PrivacyFlag, AdParams and Category (each only when set), then the ad position last.
 */
public abstract class BaseAdRequest extends BaseRequest {
    private String privacyFlag;
    private String adParams;
    private String category;

    public BaseAdRequest(Context context) {
        super(context);
    }

    public void setPrivacyFlag(String privacyFlag) {
        this.privacyFlag = privacyFlag;
    }

    public void setAdParams(String adParams) {
        this.adParams = adParams;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Runs from the BaseRequest constructor, so only the context may be used.
     */
    protected abstract void appendTstoreStatus(Context context, StringBuffer buf);

    /**
     * Appends the last field, with no trailing '&'.
     */
    protected abstract void appendAdPosition(StringBuffer buf);

    @Override
    protected void appendContext(Context context, StringBuffer buf) {
        // Runs from the BaseRequest constructor, while this class's fields are still null.
        appendTstoreStatus(context, buf);
    }

    @Override
    protected void appendSpecific(StringBuffer buf) {
        append(buf, "PrivacyFlag", privacyFlag);
        append(buf, "AdParams", adParams);
        append(buf, "Category", category);
        appendAdPosition(buf);
    }

    private void append(StringBuffer buf, String name, String value) {
        // Blank values add neither the name nor an '&'. Each pair ends with '&' because
        // appendAdPosition always follows as the last field. Values are appended as given, with no
        // encoding.
        if (!ImageUtils.isBlank(value)) {
            buf.append(name).append('=').append(value);
            buf.append('&');
        }
    }
}
