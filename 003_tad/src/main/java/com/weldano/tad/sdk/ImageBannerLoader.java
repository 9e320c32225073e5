/*
 * Loads the bitmaps of an image banner, scaled to the device screen. attachContext checks the
 * banner's type and URLs, then loads the thumbnail and, only for a FULL position, the full image.
 * It stores them only after every load has succeeded. On IOException, OutOfMemoryError or
 * InterruptedException it recycles whatever was loaded so far and rethrows. loadBanner follows the
 * same pattern for an ImageAd, marking it as remote-loaded and also loading a landing icon.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;

import lombok.SneakyThrows;

public class ImageBannerLoader extends AdContentLoader {
    @Override
    @SneakyThrows
    public void attachContext(Banner paramBanner, Context paramContext) {
        if (paramBanner == null)
            throw new IOException("E0127:banner is null");
        if (!(paramBanner instanceof ImageBanner)) {
            throw new IOException("E0126:banner is not instance of ImageBanner");
        }
        ImageBanner localImageBanner = (ImageBanner) paramBanner;
        // Passes if either URL is non-empty.
        if ((TextUtils.isEmpty(localImageBanner.getImageUrl())) && (TextUtils.isEmpty(localImageBanner.getFullImageUrl()))) {
            throw new IOException("!E0123: both Image urls are null");
        }

        Bitmap thumbnail = null;
        Bitmap fullBitmap = null;
        try {
            DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
            // thumbnail is scaled to the shorter screen side, the full image to the longer one
            int longSide = localDisplayMetrics.widthPixels > localDisplayMetrics.heightPixels ? localDisplayMetrics.widthPixels : localDisplayMetrics.heightPixels;
            // Example: widthPixels 1080 and heightPixels 1920 give longSide 1920 and shortSide
            // 1080. A 1920x1080 landscape screen yields the same pair.
            int shortSide = localDisplayMetrics.widthPixels > localDisplayMetrics.heightPixels ? localDisplayMetrics.heightPixels : localDisplayMetrics.widthPixels;
            thumbnail = BitmapLoader.getInstance().loadScaledBitmap(localImageBanner.getImageUrl(), shortSide);
            // The position must already be set. A null position throws NullPointerException here,
            // which the catch blocks below do not intercept.
            if (paramBanner.getPosition().equals(AdPosition.FULL))
                fullBitmap = BitmapLoader.getInstance().loadScaledBitmap(localImageBanner.getFullImageUrl(), longSide);
        } catch (IOException localIOException) {
            // Partial loads are recycled before the rethrow, so a failed attach leaves the
            // banner's existing bitmaps unchanged.
            AdUtils.recycleBitmap(thumbnail);
            AdUtils.recycleBitmap(fullBitmap);
            throw localIOException;
        } catch (OutOfMemoryError localOutOfMemoryError) {
            AdUtils.recycleBitmap(thumbnail);
            AdUtils.recycleBitmap(fullBitmap);
            throw localOutOfMemoryError;
        } catch (InterruptedException localInterruptedException) {
            AdUtils.recycleBitmap(thumbnail);
            AdUtils.recycleBitmap(fullBitmap);
            throw localInterruptedException;
        }
        // These setters run only when every load succeeded. For a banner that is not FULL, the
        // full bitmap is set to null.
        localImageBanner.setThumbnail(thumbnail);
        localImageBanner.setFullBitmap(fullBitmap);
    }

    /** The 2.31 SDK's load of its own banner types (001's copy of this class). */
    @Override
    public void loadBanner(AdBanner a_banner, Context context) throws IOException, InterruptedException {
        if (a_banner == null) {
            throw new IOException("E0127:banner is null");
        }
        // The load source is set before the type check, so even a banner of the wrong type is
        // marked Remote before the IOException.
        a_banner.setLoadSource(ResourceType.Remote);
        if (!(a_banner instanceof ImageAd)) {
            throw new IOException("E0126:banner is not instance of ImageBanner");
        }
        ImageAd banner = (ImageAd) a_banner;
        Bitmap imageBitmap = null;
        Bitmap thumbBitmap = null;
        try {
            // This check sits inside the try, so its IOException passes through the catch while
            // both bitmaps are still null.
            if (TextUtils.isEmpty(banner.getImageUrl2()) && TextUtils.isEmpty(banner.getClickUrl())) {
                throw new IOException("!E0123: both Image urls are null");
            }
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            int i = 0;
            int j = 0;
            // i takes the longer screen side and j the shorter; for 1080x1920 or 1920x1080, i is
            // 1920 and j is 1080.
            if (metric.widthPixels > metric.heightPixels) {
                i = metric.widthPixels;
                j = metric.heightPixels;
            } else {
                i = metric.heightPixels;
                j = metric.widthPixels;
            }
            imageBitmap = ImageLoader.getInstance().loadBitmap(banner.getImageUrl2(), j);
            thumbBitmap = ImageLoader.getInstance().loadBitmap(banner.getClickUrl(), i);
            loadLandingIcon(banner, j);
        } catch (IOException e) {
            BitmapUtils.recycleBitmap(imageBitmap);
            BitmapUtils.recycleBitmap(thumbBitmap);
            throw e;
        } catch (OutOfMemoryError e2) {
            BitmapUtils.recycleBitmap(imageBitmap);
            BitmapUtils.recycleBitmap(thumbBitmap);
            throw e2;
        } catch (InterruptedException e3) {
            BitmapUtils.recycleBitmap(imageBitmap);
            BitmapUtils.recycleBitmap(thumbBitmap);
            throw e3;
        }
        // Reached only after both loads and the landing icon have completed without throwing.
        banner.setImage(imageBitmap);
        banner.setThumbnail(thumbBitmap);
    }
}
