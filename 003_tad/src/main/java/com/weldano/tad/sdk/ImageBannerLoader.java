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
        // This fails only when both URLs are empty. One empty URL is still passed to the loader
        // below.
        if ((TextUtils.isEmpty(localImageBanner.getImageUrl())) && (TextUtils.isEmpty(localImageBanner.getFullImageUrl()))) {
            throw new IOException("!E0123: both Image urls are null");
        }

        Bitmap thumbnail = null;
        Bitmap fullBitmap = null;
        try {
            DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
            // thumbnail is scaled to the shorter screen side, the full image to the longer one
            int longSide = localDisplayMetrics.widthPixels > localDisplayMetrics.heightPixels ? localDisplayMetrics.widthPixels : localDisplayMetrics.heightPixels;
            // For a 1080x1920 screen, shortSide is 1080 and longSide is 1920 in either
            // orientation.
            int shortSide = localDisplayMetrics.widthPixels > localDisplayMetrics.heightPixels ? localDisplayMetrics.heightPixels : localDisplayMetrics.widthPixels;
            thumbnail = BitmapLoader.getInstance().loadScaledBitmap(localImageBanner.getImageUrl(), shortSide);
            // The full image loads only for the FULL position. Otherwise fullBitmap stays null and
            // is stored as null.
            if (paramBanner.getPosition().equals(AdPosition.FULL))
                fullBitmap = BitmapLoader.getInstance().loadScaledBitmap(localImageBanner.getFullImageUrl(), longSide);
        } catch (IOException localIOException) {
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
        // The banner is updated only after every load has succeeded.
        localImageBanner.setThumbnail(thumbnail);
        localImageBanner.setFullBitmap(fullBitmap);
    }
}
