/*
 * Builds a query string that starts with '?' and carries the policy version and, when present, a
 * UTF-8 URL-encoded user id. init() captures both values and build() formats them, so init() must
 * be called first.
 */
package com.weldano.tad.sdk.request2;

import android.content.Context;

import java.net.URLEncoder;

import com.weldano.tad.sdk.ImageUtils;
import com.weldano.tad.sdk.TadLog;

public class PolicyRequest implements ParamProvider {
    private String queryString;
    private String policyVersion;
    private String userId;

    public PolicyRequest() {
    }

    public PolicyRequest init(VersionProvider policyVer, AdRequestConfig adRequetConfig ){
        if(policyVer != null){
            this.policyVersion = policyVer.getVersion();
        }

        if(adRequetConfig != null){
            try {
                userId = adRequetConfig.getUserId();
                // If getUserId() returns null, encode throws, and the catch then drops the user id
                // instead of failing.
                userId = URLEncoder.encode(userId, "utf-8");
            } catch (Throwable e) {
                userId = null;
                TadLog.error("!E0191:enc", e);
            }
        }

        return this;
    }


    @Override
    public ParamProvider build(Context context) {
        StringBuffer buf = new StringBuffer();

        buf.append('?');

        // Always present; with no version set this writes policyVer=null.
        buf.append("policyVer").append('=').append(policyVersion);

        if(!ImageUtils.isBlank(userId)) {
            buf.append('&');
            buf.append("userId").append('=').append(userId);
        }


        queryString = buf.toString();

        return this;
    }

    @Override
    public String getQuery() {
        return queryString;
    }
}
