/*
 * An image button for closing an ad. It sizes and places itself from the screen's shorter side,
 * loads a normal and a pressed bitmap scaled to that size, swaps them on touch down and up, and
 * recycles them when detached. loadImages reads the width set by initLayout, so it can only run
 * after construction. If loading fails, it recycles whatever was already loaded, logs the error
 * and rethrows it.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.TadLog;

import java.io.IOException;

public class CloseImageButton extends ImageButton {
    /**
     * Returned as-is by getLayoutParams. It holds the tiered square size and the top and right
     * margins.
     */
    RelativeLayout.LayoutParams layoutParams;
    Bitmap normalBitmap;
    Bitmap selectedBitmap;

    public CloseImageButton(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
        setBackgroundColor(Color.TRANSPARENT);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The shorter side keeps the tier the same whatever the orientation.
        int length = metrics.widthPixels < metrics.heightPixels ?
                metrics.widthPixels : metrics.heightPixels;

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // No padding, so the bitmap fills the whole square.
        this.setPadding(0, 0, 0, 0);

        if (length <= 240) {
            layoutParams.width = layoutParams.height = 22;
            layoutParams.rightMargin = 4;
            layoutParams.topMargin = 5;
        } else if (length <= 320) {
            layoutParams.width = layoutParams.height = 23;
            layoutParams.topMargin = 7;
        } else if (length <= 480) {
            layoutParams.width = layoutParams.height = 39;
            layoutParams.rightMargin = 5;
            layoutParams.topMargin = 7;
        } else if (length <= 600) {
            layoutParams.width = layoutParams.height = 49;
            layoutParams.rightMargin = 6;
            layoutParams.topMargin = 10;
        } else if (length <= 640) {
            layoutParams.width = layoutParams.height = 42;
            layoutParams.rightMargin = 8;
            layoutParams.topMargin = 10;
        } else if (length <= 768) {
            layoutParams.width = layoutParams.height = 64;
            layoutParams.rightMargin = 14;
            layoutParams.topMargin = 14;
        } else {
            layoutParams.width = layoutParams.height = 64;
            layoutParams.rightMargin = 10;
            layoutParams.topMargin = 14;
        }
    }

    protected void loadImages()
        throws OutOfMemoryError, IOException, InterruptedException {
        try {
            // The tiered width is the target size for both bitmaps; for example, a 480-pixel short
            // side gives 39 pixels.
            int size = getLayoutParams().width;
            normalBitmap = BitmapLoader.getInstance().loadScaledBitmap("assets/t_ad_esc.png", size);
            selectedBitmap = BitmapLoader.getInstance().loadScaledBitmap("assets/t_ad_esc_sel.png", size);
            setImageBitmap(normalBitmap);
        } catch (OutOfMemoryError e) {
            // Releases any bitmap loaded before the failure. For example, if the pressed image
            // fails, the normal image already loaded is recycled.
            recycleBitmaps();
            TadLog.logError("!E0062: OutOfMemoryError", e);
            throw e;
        } catch (IOException e) {
            recycleBitmaps();
            TadLog.logError("!E0063: IOException", e);
            throw e;
        } catch (InterruptedException e) {
            recycleBitmaps();
            TadLog.logError("!E0124: InterruptedException", e);
            throw e;
        }
    }

    /**
     * The null checks let this run after a partial load. Clearing the fields means later touch
     * events and detach find no bitmap.
     */
    private void recycleBitmaps() {
        if (normalBitmap != null) {
            BitmapLoader.getInstance().recycleBitmap(normalBitmap);
            normalBitmap = null;
        }
        if (selectedBitmap != null) {
            BitmapLoader.getInstance().recycleBitmap(selectedBitmap);
            selectedBitmap = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each swap is skipped when its bitmap is absent, for example before loadImages has run or
        // after detach.
        if (event.getAction() == MotionEvent.ACTION_DOWN
            && selectedBitmap != null) {
            setImageBitmap(selectedBitmap);
        } else if (event.getAction() == MotionEvent.ACTION_UP
            && normalBitmap != null) {
            setImageBitmap(normalBitmap);
        }
        // The superclass still handles the event, so clicks and the pressed state work as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The image is cleared before recycling so the view stops drawing a bitmap that is about
        // to be freed.
        setImageBitmap(null);
        BitmapLoader.getInstance().recycleBitmap(selectedBitmap);
        BitmapLoader.getInstance().recycleBitmap(normalBitmap);
        normalBitmap = null;
        selectedBitmap = null;
        super.onDetachedFromWindow();
    }
}
