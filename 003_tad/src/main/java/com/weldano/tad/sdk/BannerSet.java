/*
 * Collects banners together with set-wide settings: a cookie, the SDK version and URL, a rolling
 * flag and animation, a gap, and a duration time. The bulk operations loadAll, setPositionAll and
 * closeAll walk the banners in insertion order and skip null entries, calling fetch, setPosition
 * or close2 on each. toString renders the settings and then each banner.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.view.AnimationType;

import java.util.ArrayList;
import java.util.Iterator;

public class BannerSet {
    /**
     * addBanner accepts null entries, which each bulk loop skips.
     */
    private final ArrayList banners = new ArrayList(1);
    private String sdkVersion = "1.0";
    private String cookie;
    private boolean rollingBanner;
    private AnimationType rollingAnimationType = AnimationType.SlideInFromRightToLeft;
    private String sdkUrl;
    private int durationTime = 10;
    private int gap;

    public void setRollingBanner(boolean paramBoolean) {
        this.rollingBanner = paramBoolean;
    }

    public void setRollingAnimationType(AnimationType paramAnimationType) {
        this.rollingAnimationType = paramAnimationType;
    }

    public AnimationType getRollingAnimationType() {
        return this.rollingAnimationType;
    }

    public void setGap(int paramInt) {
        this.gap = paramInt;
    }

    public int getGap() {
        return this.gap;
    }

    public void setSdkUrl(String paramString) {
        this.sdkUrl = paramString;
    }

    public void setSdkVersion(String paramString) {
        this.sdkVersion = paramString;
    }

    public String getSdkUrl() {
        return this.sdkUrl;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public int getBannerCount() {
        return this.banners.size();
    }

    public Banner getBanner(int paramInt) {
        return (Banner) this.banners.get(paramInt);
    }

    /**
     * The iterator runs over the live list, so adding a banner during iteration makes the next
     * step throw ConcurrentModificationException.
     */
    public Iterator getBannerIterator() {
        return this.banners.iterator();
    }

    public void setCookie(String paramString) {
        this.cookie = paramString;
    }

    public String getCookie() {
        return this.cookie;
    }

    public void setDurationTime(int paramInt) {
        this.durationTime = paramInt;
    }

    public int getDurationTime() {
        return this.durationTime;
    }

    public void addBanner(Banner paramBanner) {
        this.banners.add(paramBanner);
    }

    /**
     * An exception from one close2() ends the loop and propagates, so the banners after it are not
     * reached.
     */
    public void closeAll() {
        Banner localBanner = null;

        Iterator localIterator = getBannerIterator();
        while (localIterator.hasNext()) {
            localBanner = (Banner) localIterator.next();
            if (localBanner == null) {
                continue;
            }
            localBanner.close2();
        }
    }

    /**
     * Gives every non-null banner the same position. ImageBannerLoader reads that position to
     * decide whether to load a full image, and throws NullPointerException if it was never set, so
     * this must run before loadAll when the set holds image banners.
     */
    public void setPositionAll(AdPosition paramAdPosition) {
        Banner localBanner = null;

        Iterator localIterator = getBannerIterator();
        while (localIterator.hasNext()) {
            localBanner = (Banner) localIterator.next();
            if (localBanner == null) {
                continue;
            }
            localBanner.setPosition(paramAdPosition);
        }
    }

    public void loadAll(Context paramContext) throws java.io.IOException, InterruptedException {
        Banner localBanner = null;

        Iterator localIterator = getBannerIterator();
        while (localIterator.hasNext()) {
            localBanner = (Banner) localIterator.next();
            if (localBanner == null) {
                continue;
            }
            localBanner.fetch(paramContext);
        }
    }

    /**
     * Builds a multi-line dump: one name:value line per setting, the banner count, then each
     * banner's own toString on its own line.
     */
    public String toString() {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("mCookie:").append(this.cookie).append('\n');
        localStringBuffer.append("mDurationTime:").append(this.durationTime).append('\n');
        localStringBuffer.append("mIsRollingBanner:").append("").append(this.rollingBanner).append('\n');
        localStringBuffer.append("mRollingAnimationType:").append(this.rollingAnimationType).append('\n');
        localStringBuffer.append("mSdkUrl:").append(this.sdkUrl).append('\n');
        localStringBuffer.append("mSdkVersion:").append(this.sdkVersion).append('\n');
        localStringBuffer.append("banners:").append(this.banners.size()).append('\n');

        Iterator localIterator = this.banners.iterator();
        while (localIterator.hasNext()) {
            Banner localBanner = (Banner) localIterator.next();
            localStringBuffer.append(localBanner.toString()).append('\n');
        }
        return localStringBuffer.toString();
    }
}
