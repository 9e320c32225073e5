/*
 * Base for banner loaders: each subclass implements loadBanner, and all share loadLandingIcon,
 * which fetches the banner's landing icon and stores it as the banner's bitmap.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.weldano.tad.sdk.view.LandingIcon;

import java.io.IOException;

abstract class BannerLoader {

    public abstract void loadBanner(AdBanner adBanner, Context context) throws IOException, InterruptedException;

    /**
     * An empty landing icon URL throws IOException. Otherwise the icon is requested at the size
     * LandingIcon.widthHeight derives from basisWidth, and any failure from the loader propagates
     * with the banner's bitmap left unset.
     */
    protected void loadLandingIcon(AdBanner banner, int basisWidth) throws IOException, InterruptedException {
        Bitmap thumb = null;
        boolean failed = true;
        try {
            if (TextUtils.isEmpty(banner.getLandingIconUrl())) {
                throw new IOException("!E0190: Landing Icon Url is null");
            }
            int size = LandingIcon.widthHeight(basisWidth);
            thumb = ImageLoader.getInstance().loadBitmap(banner.getLandingIconUrl(), size);
            banner.setBitmap(thumb);
            failed = false;
        } finally {
            // Only release the icon when it could not be handed to the banner
            if (failed && thumb != null) {
                BitmapUtils.recycleBitmap(thumb);
                banner.setBitmap(null);
            }
        }
    }
}
