/*
 * Loads the two images of an ImageBanner and its landing icon, each sized by a screen side. The
 * images are attached to the banner only once all three loads succeed. On failure, the images
 * already decoded are recycled before the error is rethrown.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;

public class ImageBannerLoader extends BannerLoader {
    @Override
    public void loadBanner(AdBanner a_banner, Context context) throws IOException, InterruptedException {
        if (a_banner == null) {
            throw new IOException("E0127:banner is null");
        }
        // The load source is set before the type check, so a banner of the wrong type is still
        // marked Remote when the IOException is thrown.
        a_banner.setLoadSource(ResourceType.Remote);
        if (!(a_banner instanceof ImageBanner)) {
            throw new IOException("E0126:banner is not instance of ImageBanner");
        }
        ImageBanner banner = (ImageBanner) a_banner;
        Bitmap imageBitmap = null;
        Bitmap thumbBitmap = null;
        try {
            // Fails only when both URLs are empty; with one present, loading continues.
            if (TextUtils.isEmpty(banner.getImageUrl2()) && TextUtils.isEmpty(banner.getClickUrl())) {
                throw new IOException("!E0123: both Image urls are null");
            }
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            int i = 0;
            int j = 0;
            // i takes the longer screen side and j the shorter, whatever the orientation: a 1080
            // by 1920 screen gives j = 1080 and i = 1920 either way.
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
        banner.setImage(imageBitmap);
        banner.setThumbnail(thumbBitmap);
    }
}
