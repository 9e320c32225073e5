/*
 * Base for a displayable banner. It keeps the link, click, tracking and extra URLs, a sort order,
 * a duration, a position, enter and exit animation types, and an ordered list of AdContent items.
 * Subclasses supply fetch(Context) and close2(), which BannerSet calls on each of its non-null
 * banners.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.view.AnimationType;

import java.util.ArrayList;

public abstract class Banner {
    /**
     * Items keep their insertion order and are read back by index. getItem throws
     * IndexOutOfBoundsException for an index outside 0 to getItemCount()-1.
     */
    private final ArrayList items = new ArrayList(1);
    AdPosition position;
    /**
     * Both animation types start as SlideInFromRightToLeft. Within this class, only animationType
     * has setters.
     */
    AnimationType animationType = AnimationType.SlideInFromRightToLeft;
    AnimationType exitAnimationType = AnimationType.SlideInFromRightToLeft;
    private String linkUrl;
    private String clickUrl;
    private String trackingUrl;
    private String extraUrl;
    private BannerType bannerType;
    private int sortOrder;
    private int duration;

    public Banner(BannerType paramBannerType) {
        this.bannerType = paramBannerType;
    }

    public BannerType getBannerType() {
        return this.bannerType;
    }

    public void setLinkUrl(String paramString) {
        this.linkUrl = paramString;
    }

    public void setSortOrder(int paramInt) {
        this.sortOrder = paramInt;
    }

    public void setDuration(int paramInt) {
        this.duration = paramInt;
    }

    public int getDuration() {
        return this.duration;
    }


    public void setClickUrl(String paramString) {
        this.clickUrl = paramString;
    }

    /**
     * A null item is ignored, so getItemCount counts only real contents.
     */
    public void addItem(AdContent paramAdContent) {
        if (paramAdContent != null)
            this.items.add(paramAdContent);
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public String getClickUrl() {
        return this.clickUrl;
    }

    public AdContent getItem(int paramInt) {
        return (AdContent) this.items.get(paramInt);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public abstract void fetch(Context paramContext);

    public abstract void close2();

    /**
     * Alias of setAnimationType; it writes the same field.
     */
    public void setRollingAnimationType(AnimationType paramAnimationType) {
        setAnimationType(paramAnimationType);
    }

    /**
     * Returns the same value as getBannerType().
     */
    public BannerType getType() {
        return getBannerType();
    }

    public void setAnimationType(AnimationType paramAnimationType) {
        this.animationType = paramAnimationType;
    }

    public AnimationType getAnimationType() {
        return this.animationType;
    }

    public void setPosition(AdPosition paramAdPosition) {
        this.position = paramAdPosition;
    }

    public AdPosition getPosition() {
        return this.position;
    }

    public void setExtraUrl(String paramString) {
        this.extraUrl = paramString;
    }

    public void setTrackingUrl(String paramString) {
        this.trackingUrl = paramString;
    }
}
