/*
 * An image view sized as a small square with top and right margins chosen from the screen's
 * shorter side. It keeps the bitmap it shows so it can recycle it on detach. A static helper
 * returns the same tiered size and keeps it in a static field.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.BitmapLoader;

public class ScaledImageView extends ImageView {
    RelativeLayout.LayoutParams layoutParams;

    private Bitmap bitmap;
    /**
     * Zero means not yet computed. After the first call to widthHeight, it holds that call's
     * result.
     */
    private static int cachedSize = 0;

    public static final int widthHeight(int screenSize) {
        // Only the first call computes the size. Later calls return the cached value whatever
        // screenSize they pass; for example, widthHeight(480) followed by widthHeight(800) gives
        // 24 both times.
        if (cachedSize < 1) {
            if (screenSize <= 240) {
                cachedSize = 12;
            } else if (screenSize <= 320) {
                cachedSize = 16;
            } else if (screenSize <= 480) {
                cachedSize = 24;
            } else if (screenSize <= 600) {
                cachedSize = 30;
            } else if (screenSize <= 640) {
                cachedSize = 32;
            } else if (screenSize <= 768) {
                cachedSize = 39;
            } else {
                cachedSize = 40;
            }
        }

        return cachedSize;
    }

    public ScaledImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setAdjustViewBounds(true);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenSize = metrics.widthPixels < metrics.heightPixels ?
                metrics.widthPixels : metrics.heightPixels;

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Uses the same size tiers as widthHeight; for example, a 600-pixel short side gives 30
        // pixels, with a top margin of 8 and a right margin of 23.
        if (screenSize <= 240) {
            layoutParams.width = layoutParams.height = 12;
            layoutParams.topMargin = 4;
            layoutParams.rightMargin = 15;
        } else if (screenSize <= 320) {
            layoutParams.width = layoutParams.height = 16;

            layoutParams.topMargin = 4;
            layoutParams.rightMargin = 14;
        } else if (screenSize <= 480) {
            layoutParams.width = layoutParams.height = 24;

            layoutParams.topMargin = 7;
            layoutParams.rightMargin = 18;
        } else if (screenSize <= 600) {
            layoutParams.width = layoutParams.height = 30;

            layoutParams.topMargin = 8;
            layoutParams.rightMargin = 23;
        } else if (screenSize <= 640) {
            layoutParams.width = layoutParams.height = 32;

            layoutParams.topMargin = 8;
            layoutParams.rightMargin = 21;
        } else if (screenSize <= 768) {
            layoutParams.width = layoutParams.height = 39;

            layoutParams.topMargin = 10;
            layoutParams.rightMargin = 27;
        } else {
            layoutParams.width = layoutParams.height = 40;

            layoutParams.topMargin = 11;
            layoutParams.rightMargin = 30;
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Null is ignored, so this method never clears the image. onDetachedFromWindow calls the
        // superclass directly for that.
        if (bm == null) {
            return;
        }

        // Keeps the most recent bitmap so detach can recycle it.
        this.bitmap = bm;
        super.setImageBitmap(bitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Calls the superclass to get past the null guard above, so the view stops drawing the
        // bitmap before it is recycled.
        super.setImageBitmap(null);
        BitmapLoader.getInstance().recycleBitmap(bitmap);
        bitmap = null;
        super.onDetachedFromWindow();
    }
}
