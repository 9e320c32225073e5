/*
 * Builds the query string for an ad request as key=value pairs, each followed by '&'. The
 * constructor reads device fields from Build and writes the fixed parameters once into query,
 * including whatever the subclass adds in appendParams. Each call to build copies that prefix and
 * adds the values set through the setters, the network type and the subclass's appendExtras
 * output, then stores the text for getResult. The setters must therefore run before build, and
 * getResult returns null until build has run.
 */
package com.weldano.tad.sdk.response;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.weldano.tad.sdk.BitmapUtils;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.message.NetworkType;

public abstract class AbstractRequestBuilder implements RequestBuilder {
    /**
     * Fixed prefix written only during construction; build reads it but never changes it, so build
     * can run any number of times.
     */
    private final StringBuffer query = new StringBuffer();
    String cookie;
    String vendor;
    String deviceName;
    String osVersion;
    String carrier;
    String appId;
    AdCheck mode;
    String appCategoryId;
    String sdkVersion;
    private String userId;
    private String resourceId;
    String result;

    public AbstractRequestBuilder(Context ctx, String appId, AdCheck mode,
                                  String appCategoryId, String sdkVer) {
        super();
        this.mode = mode;
        this.appId = appId;
        this.appCategoryId = appCategoryId;
        this.sdkVersion = sdkVer;
        // Device fields must be filled before appendCommonParams, which writes them into the
        // prefix.
        initDeviceInfo(ctx);
        // appendCommonParams ends by calling the abstract appendParams, which therefore runs
        // before the subclass constructor body, while subclass fields still hold their defaults.
        appendCommonParams(ctx);
    }

    private void initDeviceInfo(Context ctx) {
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceName = Build.MODEL;
        this.vendor = Build.MANUFACTURER;
    }

    private void appendCommonParams(Context ctx) {
        // Values are appended as they are, without URL encoding; mode goes through its toString,
        // and a null field such as appCategoryId is written as the text null.
        query.append("MODE").append('=').append(mode);
        query.append('&');

        if (!BitmapUtils.isBlank(appId)) {
            query.append("AppID").append('=').append(orEmpty(appId));
            query.append('&');
        }

        query.append("AppCategoryID").append('=').append(appCategoryId);
        query.append('&');
        query.append("SDK").append('=').append(sdkVersion);
        query.append('&');

        query.append("DevName").append('=').append(deviceName);
        query.append('&');

        if (!TextUtils.isEmpty(vendor)) {
            query.append("Vendor").append('=').append(orEmpty(vendor));
            query.append('&');
        }

        query.append("OsName").append('=')
                .append("Android");
        query.append('&');

        query.append("OsVer").append('=').append(osVersion);
        query.append('&');
        appendParams(ctx, query);
    }

    @Override
    public void build(Context ctx) {
        // A fresh buffer per call keeps per-request values out of the shared prefix.
        final StringBuffer sb = new StringBuffer(query.toString());

        if (!BitmapUtils.isBlank(carrier)) {
            sb.append("Carrier").append('=').append(carrier);
            sb.append('&');
        }

        if (!BitmapUtils.isBlank(userId)) {
            sb.append("UserId").append('=').append(userId);
            sb.append('&');
        }

        // unknown and mobile connections are reported as WCDMA, everything else as WIFI
        try {
            ConnectivityManager connMgr =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, and the lookup
            // fails without network-state permission; either way the catch writes an empty value,
            // giving Network=&.
            final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            final String typeName = activeNetwork.getTypeName();
            String net;
            if (TextUtils.isEmpty(typeName)) {
                net = NetworkType.WCDMA.name();
            } else {
                if (typeName.equalsIgnoreCase("MOBILE")) {
                    net = NetworkType.WCDMA.name();
                } else {
                    net = NetworkType.WIFI.name();
                }
            }
            sb.append("Network").append('=').append(net);
        } catch (Exception e) {
            Logger.debug("!E0064: Missing Permission:" + e.getLocalizedMessage());
            Logger.error("!E0064: Missing Permission:", e);
            sb.append("Network").append('=').append("");
        }
        sb.append('&');

        if (!BitmapUtils.isBlank(getCookie())) {
            sb.append("Cookie").append('=').append(getCookie());
            sb.append('&');
        }

        // Always written, so without setResourceId the result contains ResourceId=null&.
        sb.append("ResourceId").append('=').append(getResourceId());
        sb.append('&');

        appendExtras(sb);
        result = sb.toString();
    }

    /**
     * Called once from the constructor with the prefix buffer, so whatever it appends comes before
     * every per-request value.
     */
    protected abstract void appendParams(Context ctx, StringBuffer sb);

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Called at the end of each build, after ResourceId, with that call's buffer.
     */
    protected abstract void appendExtras(StringBuffer sb);

    @Override
    public String getResult() {
        return result;
    }

    public String getCookie() {
        return cookie;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setUserId(String uid) {
        this.userId = uid;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    /**
     * Turns null or an empty string into an empty string, so null is never written as text.
     */
    protected String orEmpty(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s;
    }
}
