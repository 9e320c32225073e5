/*
 * A banner whose content is a thumbnail and, for the FULL position, a full-size image. fetch()
 * hands the banner to one ImageBannerLoader shared by all instances, which downloads the bitmaps
 * and stores them through the setters. close2() recycles both bitmaps.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageBanner extends Banner {
    private static final AdContentLoader loader = new ImageBannerLoader();
    private String imageUrl;
    private String fullImageUrl;
    private Bitmap thumbnail;
    private Bitmap fullBitmap;

    public ImageBanner() {
        super(BannerType.Image);
    }

    public void setImageUrl(String paramString) {
        this.imageUrl = paramString;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setThumbnail(Bitmap paramBitmap) {
        this.thumbnail = paramBitmap;
    }

    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public void setFullImageUrl(String paramString) {
        this.fullImageUrl = paramString;
    }

    public String getFullImageUrl() {
        return this.fullImageUrl;
    }

    public void setFullBitmap(Bitmap paramBitmap) {
        this.fullBitmap = paramBitmap;
    }

    public Bitmap getFullBitmap() {
        return this.fullBitmap;
    }

    /**
     * Clearing each reference after recycling keeps the getters from handing out a recycled
     * bitmap.
     */
    @Override
    public void close2() {
        AdUtils.recycleBitmap(getFullBitmap());
        setFullBitmap(null);

        AdUtils.recycleBitmap(getThumbnail());
        setThumbnail(null);
    }

    @Override
    public void fetch(Context paramContext) {
        loader.attachContext(this, paramContext);
    }
}
