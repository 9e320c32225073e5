/*
 * Carries an image banner's URLs, click target and bitmaps, which are filled through its setters.
 * prepare hands the banner to one loader shared by all instances to load its content. execute
 * recycles both bitmaps and clears the references, so after it the getters return null until new
 * bitmaps are set.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/** The 2.31 SDK's image banner (this tree calls it ImageAd; sdk.ImageBanner is 003's built copy). */
public class ImageAd extends AdBanner {
  /**
   * Static, so one loader serves every ImageAd.
   */
  private static final BannerLoader loader = new ImageBannerLoader();
  private String imageUrl2;
  private String clickUrl;
  private Bitmap image;
  private Bitmap thumbnail;
  boolean ready = true;

  public ImageAd() {
    super(BannerType.Image);
  }

  public ImageAd(BannerType adType) {
    super(adType);
  }

  public String getImageUrl2() {
    return imageUrl2;
  }

  @Override
  public void prepare(Context context) throws IOException, InterruptedException {
    loader.loadBanner(this, context);
  }

  public void setImage(Bitmap image) {
    this.image = image;
  }

  public void setImageUrl2(String imageUrl2) {
    this.imageUrl2 = imageUrl2;
  }

  public String getClickUrl() {
    return clickUrl;
  }

  public void setThumbnail(Bitmap thumbnail) {
    this.thumbnail = thumbnail;
  }

  public void setClickUrl(String clickUrl) {
    this.clickUrl = clickUrl;
  }

  public Bitmap getImage() {
    return image;
  }

  public Bitmap getThumbnail() {
    return thumbnail;
  }

  @Override
  public void execute() {
    // Each bitmap is recycled before its field is nulled, so no getter hands out a recycled
    // bitmap.
    BitmapUtils.recycleBitmap(getThumbnail());
    setThumbnail(null);
    BitmapUtils.recycleBitmap(getImage());
    setImage(null);
  }

  public int getExposureSeconds() {
    // Exposure time is simply the duration kept by the base class.
    return getDuration();
  }

  public boolean isReady() {
    return ready;
  }

}
