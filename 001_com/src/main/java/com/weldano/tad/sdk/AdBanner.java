/*
 * Holds one ad banner's description and loaded resources: size, image URL, landing and
 * landing-icon URLs, display duration, enter animation, a callback and a list of child items.
 * Loaders fill it through the protected setters, recording where the data came from and handing in
 * a decoded bitmap. Subclasses implement prepare, which loads content for a Context, and execute.
 * The bitmap leaves the banner only once, through takeBitmap.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.weldano.tad.sdk.view.AnimationType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class AdBanner {

    /**
     * Both animations default to sliding in from right to left; only the enter animation has a
     * setter here.
     */
    AnimationType enterAnimation = AnimationType.SlideInFromRightToLeft;
    AnimationType exitAnimation = AnimationType.SlideInFromRightToLeft;
    AdPosition callback;
    Bitmap bitmap;
    private ResourceType loadSource;
    private BannerType owner;
    private int width;
    private int height;
    private String imageUrl;
    private String landingUrl;
    private String landingIconUrl;
    private String thumbUrl;
    private int duration;
    /**
     * Untyped list of child items; addItem drops nulls, so every element read back through getItem
     * or the iterator is a non-null AdItem.
     */
    private final ArrayList items = new ArrayList(1);

    public AdBanner(BannerType adType) {
        this.owner = adType;
    }

    public abstract void prepare(Context context2) throws IOException, InterruptedException;

    public void addItem(AdItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    protected void setLoadSource(ResourceType loadFrom) {
        this.loadSource = loadFrom;
    }

    public void setCallback(AdPosition bannerCallback) {
        this.callback = bannerCallback;
    }

    public void setEnterAnimation(AnimationType animationIn) {
        this.enterAnimation = animationIn;
    }

    protected void setBitmap(Bitmap thumbnail) {
        this.bitmap = thumbnail;
    }

    public void setWidth(int width2) {
        this.width = width2;
    }

    public void setLandingUrl(String landingUrl2) {
        this.landingUrl = landingUrl2;
    }

    public abstract void execute();

    public void setHeight(int height2) {
        this.height = height2;
    }

    public void setImageUrl(String adImageUrl) {
        this.imageUrl = adImageUrl;
    }

    public void setLandingIconUrl(String landingIconType) {
        this.landingIconUrl = landingIconType;
    }

    /**
     * Casts the stored element back to AdItem; an index outside 0 to getItemCount() minus one
     * throws IndexOutOfBoundsException.
     */
    public AdItem getItem(int index) {
        return (AdItem) items.get(index);
    }

    public void setThumbUrl(String thumbUrl2) {
        this.thumbUrl = thumbUrl2;
    }

    public BannerType getOwner() {
        return owner;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Iterator iterateItems() {
        return items.iterator();
    }

    public int getItemCount() {
        return items.size();
    }

    /** Exposure seconds (DurTime). */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Alias of getLoadSource, just as getLinkCount is an alias of getItemCount.
     */
    public ResourceType getResourceType() {
        return getLoadSource();
    }

    public int getLinkCount() {
        return getItemCount();
    }

    public ResourceType getLoadSource() {
        return loadSource;
    }

    public AnimationType getEnterAnimation() {
        return enterAnimation;
    }

    public String getLandingIconUrl() {
        return landingIconUrl;
    }

    /**
     * Transfers ownership: it returns the current bitmap and clears the field, so a second call
     * returns null and the caller becomes responsible for recycling it.
     */
    public Bitmap takeBitmap() {
        Bitmap b = bitmap;
        bitmap = null;
        return b;
    }
}
