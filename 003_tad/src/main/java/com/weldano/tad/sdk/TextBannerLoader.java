package com.weldano.tad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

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
        // Only the thumbnail URL is required. Title and description are not checked here.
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

        localTextBanner.setThumbnail(bitmap);
    }
}
