/*
 * Loads the single thumbnail bitmap of a text banner. attachContext requires a TextBanner with a
 * non-empty thumbnail URL, loads that image with no target size, and sets it only if the load
 * succeeds. IOException, OutOfMemoryError and InterruptedException recycle any partial result and
 * are rethrown. loadBanner does the same for a BannerAd, taking the image URL from getAdsId and
 * also loading a landing icon sized to the shorter screen side.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;

import lombok.SneakyThrows;

public class TextBannerLoader extends AdContentLoader {
    @Override
    @SneakyThrows
    public void attachContext(Banner paramBanner, Context paramContext) {
        if (paramBanner == null)
            throw new IOException("E0205:banner is null");
        if (!(paramBanner instanceof TextBanner)) {
            throw new IOException("!E0129: banner is not instance of TextBanner");
        }
        TextBanner localTextBanner = (TextBanner) paramBanner;
        if (TextUtils.isEmpty(localTextBanner.getThumbnailUrl())) {
            throw new IOException("!E0128: Thumbnail image urls are null");
        }

        Bitmap bitmap = null;
        try {
            bitmap = BitmapLoader.getInstance().loadBitmap(localTextBanner.getThumbnailUrl());
        } catch (IOException localIOException) {
            AdUtils.recycleBitmap(bitmap);
            throw localIOException;
        } catch (OutOfMemoryError localOutOfMemoryError) {
            AdUtils.recycleBitmap(bitmap);
            throw localOutOfMemoryError;
        } catch (InterruptedException localInterruptedException) {
            AdUtils.recycleBitmap(bitmap);
            throw localInterruptedException;
        }

        // Reached only if the download returned without throwing; otherwise the banner keeps its
        // previous thumbnail.
        localTextBanner.setThumbnail(bitmap);
    }

    /** The 2.31 SDK's load of its own banner types (001's copy of this class). */
    @Override
    public void loadBanner(AdBanner banner, Context context) throws IOException, InterruptedException {
        // A null banner or null context returns quietly here, whereas attachContext throws for a
        // null banner.
        if (banner != null && context != null) {
            Bitmap imageBitmap = null;
            // The load source is set before the type check, so a banner that is not a BannerAd is
            // marked Remote before the IOException at the end.
            banner.setLoadSource(ResourceType.Remote);
            if (banner instanceof BannerAd) {
                BannerAd textBanner = (BannerAd) banner;
                try {
                    if (TextUtils.isEmpty(textBanner.getAdsId())) {
                        throw new IOException("!E0128: Thumbnail image urls are null");
                    }
                    int j;
                    imageBitmap = ImageLoader.getInstance().loadBitmap(textBanner.getAdsId());
                    DisplayMetrics metric = context.getResources().getDisplayMetrics();
                    // j becomes the shorter screen side, for example 1080 on either a 1080x1920 or
                    // a 1920x1080 screen.
                    if (metric.widthPixels > metric.heightPixels) {
                        j = metric.heightPixels;
                    } else {
                        j = metric.widthPixels;
                    }
                    loadLandingIcon(textBanner, j);
                } catch (IOException e) {
                    BitmapUtils.recycleBitmap(imageBitmap);
                    throw e;
                } catch (OutOfMemoryError e2) {
                    BitmapUtils.recycleBitmap(imageBitmap);
                    throw e2;
                } catch (InterruptedException e3) {
                    BitmapUtils.recycleBitmap(imageBitmap);
                    throw e3;
                }
                // Set only after both the image and the landing icon loaded without throwing.
                textBanner.setImage(imageBitmap);
            } else {
                throw new IOException("!E0129: banner is not instance of TextBanner");
            }
        }
    }
}
