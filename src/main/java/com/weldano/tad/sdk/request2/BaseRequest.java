/*
 * Assembles a request query string of key=value pairs, each followed by '&'. The constructor takes
 * app data from the SDK context and device data from Build, then writes the fixed pairs into
 * params once. build() copies that prefix and adds the per-call values set through the setters
 * (carrier, user id, cookie, resource id) plus the current network type. It then lets the subclass
 * append its own pairs and stores the result for getQuery(). The setters must therefore be called
 * before build(), and values are appended as they are, with no encoding.
 */
package com.weldano.tad.sdk.request2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.weldano.tad.sdk.ImageUtils;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;

public abstract class BaseRequest implements ParamProvider {
    /**
     * Fixed prefix written once by the constructor; build() copies it, so repeated builds never
     * duplicate pairs.
     */
    private final StringBuffer params = new StringBuffer();

    String appId;
    String carrier;
    String sdkVersion;
    AppStatus status;
    String categoryId;
    private String userId;
    String cookie;
    private String resourceId;
    /**
     * Result of the last build(); null until build() has run.
     */
    String query;
    String deviceModel, manufacturer, osVersion;

    public BaseRequest(Context context) {
        SdkContext sdkCtx = SdkContext.getInstance();

        // 1. app info
        appId = sdkCtx.getAppId();
        // status and categoryId come from the cached response and are appended later even when
        // null, which gives the text null.
        status = sdkCtx.getCachedResponse().getStatus();
        categoryId = sdkCtx.getCachedResponse().getCategoryId();
        sdkVersion = sdkCtx.getSdkVersion();

        // 2. device info
        initDeviceInfo(context);

        // 3. insert fixed param here
        initParams(context);
    }

    private void initDeviceInfo(Context context) {
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
    }

    /**
     * Optional pairs (AppID, DevName, Vendor) are skipped when blank; the other pairs are always
     * written.
     */
    private void initParams(Context context) {
        params.append("MODE"). append('='). append(status);
        params.append('&');

        if( !ImageUtils.isBlank(appId) ) {
            params.append("AppID"). append('=').append(appId);
            params.append('&');
        }

        params.append("AppCategoryID").append('=').append(categoryId);
        params.append('&');

        params.append("SDK"). append('=').append(sdkVersion);
        params.append('&');

        if( !ImageUtils.isBlank(deviceModel) ) {
            params.append("DevName"). append('=').append(deviceModel);
            params.append('&');
        }

        if( !ImageUtils.isBlank(manufacturer) ) {
            params.append("Vendor"). append('=').append(manufacturer);
            params.append('&');
        }

        params.append("OsName").append('=').append("Android");
        params.append('&');
        params.append("OsVer").append('=').append(osVersion);
        params.append('&');

        // Runs the subclass hook from inside the superclass constructor, so subclass fields still
        // hold their default values here.
        appendContext(context, params);
    }

    protected abstract void appendContext(Context context, StringBuffer buf);

    @Override
    public ParamProvider build(Context context) {
        StringBuffer buf = new StringBuffer(params.toString());

        if( !ImageUtils.isBlank(carrier) ) {
            buf.append("Carrier").append('=').append(carrier);
            buf.append('&');
        }

        if( !ImageUtils.isBlank(userId) ) {
            buf.append("UserId").append('=').append(userId);
            buf.append('&');
        }

        // Reports WCDMA for an empty type name or for MOBILE in any case, and WIFI for any other
        // name; for example WIFI stays WIFI and mobile maps to WCDMA.
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
            String netType =  netInfo.getTypeName();
            if( TextUtils.isEmpty(netType)) {
                netType = NetworkType.WCDMA.name();
            } else {
                netType = netType.trim();
                if( netType.equalsIgnoreCase("MOBILE") ) {
                    netType = NetworkType.WCDMA.name();
                } else {
                    netType = NetworkType.WIFI.name();
                }
            }
            buf.append("Network").append('=').append(netType);
        } catch(Exception e){
            TadLog.verbose("!E0064: Missing Permission:"+e.getLocalizedMessage());
            TadLog.error("!E0064: Missing Permission:", e);
            buf.append("Network").append('=').append("");
        }

        buf.append('&');

        if(!ImageUtils.isBlank(getCookie())) {
            buf.append("Cookie").append('=').append(getCookie());
            buf.append('&');
        }

        // Always written, so it gives ResourceId=null if no resource id was set.
        buf.append("ResourceId").append('=').append(getResourceId());
        buf.append('&');

        // Subclass pairs come last, after the shared pairs that each end in '&'.
        appendSpecific(buf);

        query = buf.toString();
        return this;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    protected abstract void appendSpecific(StringBuffer buf);

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String getQuery() {
        return query;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }
}
