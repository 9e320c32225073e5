/*
 * A banner made of a title, a description, a line limit, two colours and a thumbnail. fetch()
 * passes it to a shared TextBannerLoader, which downloads the image at thumbnailUrl and stores it
 * through setThumbnail; close2() recycles and clears that bitmap. getExposureSeconds reads the
 * base class duration.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

public class TextBanner extends Banner {
    private static final AdContentLoader loader = new TextBannerLoader();
    private String title;
    private String description;
    /**
     * The int fields stay 0 until their setters run, and nothing here checks their range.
     */
    private int maxLines;
    private int titleColor;
    private int descriptionColor;
    private String thumbnailUrl;
    private Bitmap thumbnailBitmap;

    public TextBanner() {
        super(BannerType.Text);
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String paramString) {
        this.description = paramString;
    }

    public String getDescription() {
        return this.description;
    }

    public void setMaxLines(int paramInt) {
        this.maxLines = paramInt;
    }

    public int getMaxLines() {
        return this.maxLines;
    }

    public void setTitleColor(int paramInt) {
        this.titleColor = paramInt;
    }

    public int getTitleColor() {
        return this.titleColor;
    }

    public void setDescriptionColor(int paramInt) {
        this.descriptionColor = paramInt;
    }

    public int getDescriptionColor() {
        return this.descriptionColor;
    }

    public void setThumbnailUrl(String paramString) {
        this.thumbnailUrl = paramString;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public Bitmap getThumbnail() {
        return this.thumbnailBitmap;
    }

    public void setThumbnail(Bitmap paramBitmap) {
        this.thumbnailBitmap = paramBitmap;
    }

    /**
     * Clearing the reference after recycling keeps getThumbnail from returning a recycled bitmap.
     */
    @Override
    public void close2() {
        AdUtils.recycleBitmap(getThumbnail());
        setThumbnail(null);
    }

    /**
     * Loader failures come out of here as IOException or InterruptedException, although fetch
     * declares neither.
     */
    @Override
    public void fetch(Context paramContext) {
        loader.attachContext(this, paramContext);
    }

    /**
     * Returns the same value as getDuration(), so setDuration controls both.
     */
    public int getExposureSeconds() {
        return getDuration();
    }
}
