/*
 * An ImageButton that sizes itself from the screen's shorter side and shows one bitmap normally
 * and another while pressed. It recycles both bitmaps through ImageLoader when it leaves the
 * window. The constructor fixes the size and margins in layoutParams, which getLayoutParams always
 * returns. loadImages must run after the constructor, because it uses that width as the bitmap
 * size.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.ImageLoader;
import com.weldano.tad.sdk.Logger;

import java.io.IOException;

public class CloseButton extends ImageButton {

	RelativeLayout.LayoutParams layoutParams;
	Bitmap pressedBitmap;
	Bitmap normalBitmap;

	public CloseButton(Context context) {
		super(context);

		initLayout();
	}

	private void initLayout() {
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
		setBackgroundColor(Color.TRANSPARENT);

		DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
		// The shorter side, in pixels, picks a size bucket whatever the orientation. Example: 720
		// x 1280 gives 720, which falls in the 768 bucket: a 64 px square with 14 px right and top
		// margins.
		int screenSize = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

		//패딩값 추가
		setPadding(0,0,0,0);

		// The buckets are upper bounds checked in order. The 320 bucket sets no rightMargin, so it
		// stays 0. A 640 screen gets 42 px, below the 49 px of the 600 bucket.
		if (screenSize <= 240) {
			layoutParams.width = 22;
			layoutParams.height = 22;
			layoutParams.rightMargin = 4;
			layoutParams.topMargin = 5;
		} else if (screenSize <= 320) {
			layoutParams.width = 23;
			layoutParams.height = 23;
			layoutParams.topMargin = 7;
		} else if (screenSize <= 480) {
			layoutParams.width = 39;
			layoutParams.height = 39;
			layoutParams.rightMargin = 5;
			layoutParams.topMargin = 7;
		} else if (screenSize <= 600) {
			layoutParams.width = 49;
			layoutParams.height = 49;
			layoutParams.rightMargin = 6;
			layoutParams.topMargin = 10;
		} else if (screenSize <= 640) {
			layoutParams.width = 42;
			layoutParams.height = 42;
			layoutParams.rightMargin = 8;
			layoutParams.topMargin = 10;
		} else if (screenSize <= 768) {
			layoutParams.width = 64;
			layoutParams.height = 64;
			layoutParams.rightMargin = 14;
			layoutParams.topMargin = 14;
		} else {
			layoutParams.width = 64;
			layoutParams.height = 64;
			layoutParams.rightMargin = 10;
			layoutParams.topMargin = 14;
		}
	}

	/**
	 * Runs when a load fails, so a partial load (normal image loaded, pressed image not) leaves no
	 * bitmap held.
	 */
	private void recycleBitmaps() {
		if (normalBitmap != null) {
			ImageLoader.getInstance().recycleBitmap(normalBitmap);
			normalBitmap = null;
		}
		if (pressedBitmap != null) {
			ImageLoader.getInstance().recycleBitmap(pressedBitmap);
			pressedBitmap = null;
		}
	}

	/**
	 * Always returns the params built in initLayout, not whatever was last passed to
	 * setLayoutParams.
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * Loads both images as squares of the button's width from fixed resource paths. On
	 * out-of-memory, I/O failure or interruption it frees whatever loaded, logs, and rethrows the
	 * same throwable to the caller.
	 */
	protected void loadImages() {
		try {
			int bitmapSize = getLayoutParams().width;
			normalBitmap = ImageLoader.getInstance().loadBitmap("res/drawable/t_ad_esc.png", bitmapSize);
			pressedBitmap = ImageLoader.getInstance().loadBitmap("res/drawable/t_ad_esc_sel.png", bitmapSize);

			this.setImageBitmap(normalBitmap);
		} catch (OutOfMemoryError e) {
			recycleBitmaps();
			Logger.error("!E0062: OutOfMemoryError", e);
			throw e;
		} catch (IOException e) {
			recycleBitmaps();
			Logger.error("!E0063: IOException", e);
			throw sneakyThrow(e);
		} catch (InterruptedException e) {
			recycleBitmaps();
			Logger.error("!E0124: InterruptedException", e);
			throw sneakyThrow(e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared first, so the view no longer refers to the bitmaps about to be recycled.
		setImageBitmap(null);
		ImageLoader.getInstance().recycleBitmap(pressedBitmap);
		ImageLoader.getInstance().recycleBitmap(normalBitmap);

		normalBitmap = null;
		pressedBitmap = null;

		super.onDetachedFromWindow();
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Shows the pressed image on touch-down and the normal one on touch-up, then lets
		// ImageButton handle the event as usual. A null bitmap leaves the current image in place.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (pressedBitmap != null) {
				setImageBitmap(pressedBitmap);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (normalBitmap != null) {
				setImageBitmap(normalBitmap);
			}
		}

		return super.onTouchEvent(event);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the checked exception propagates unchanged. Callers
		// write throw sneakyThrow(e) so the compiler sees that branch end.
		throw (T) thrown;
	}
}
