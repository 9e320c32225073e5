/*
 * An ImageBanner variant that shows a fixed local image instead of a model's thumbnail. The image
 * is loaded from an assets path, scaled to the screen width, and has no click listener attached.
 * loadBitmapImage loads and shows the bitmap and keeps a reference to it, onDetachedFromWindow
 * releases it, and each refresh sets a one-minute exposure.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView.ScaleType;

import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.TadLog;

import java.io.IOException;

public class HouseBanner extends ImageBanner implements AdView {

	Bitmap bitmap2;

	public HouseBanner(Context context, BannerDelegate delegate) {
		super(context, delegate);
		setScaleType(ScaleType.FIT_CENTER);
		setOnClickListener(null);
	}

	@Override
	public ResourceType resourceType() {
		return ResourceType.House;
	}

	/**
	 * Loads the image scaled to the current screen width in pixels and shows it. On any of the
	 * three failures the field is cleared, the error is logged with its own code, and it is
	 * rethrown unchanged so the caller still sees it.
	 */
	protected void loadBitmapImage() throws IOException, InterruptedException, OutOfMemoryError {
		try {
			DisplayMetrics metric = getResources().getDisplayMetrics();
			bitmap2 = BitmapLoader.getInstance().loadScaledBitmap("assets/house_banner_1424x120.png",
																														metric.widthPixels);
			setImageBitmap(bitmap2);
		} catch(IOException ie) {
			this.bitmap2 = null;
			TadLog.logError("!E0138: HouseBanner.loadBitmapImage.IOException", ie);
			throw ie;
		} catch(InterruptedException ie) {
			this.bitmap2 = null;
			TadLog.logError("!E0139: HouseBanner.loadBitmapImage.InterruptedException", ie);
			throw ie;
		} catch(OutOfMemoryError ee) {
			this.bitmap2 = null;
			TadLog.logError("!E0140: HouseBanner.loadBitmapImage.OutOfMemoryError", ee);
			throw ee;
		}
	}

	/**
	 * Clears the drawable before recycling so the view no longer draws the bitmap once it is
	 * recycled. super then runs ImageBanner's detach, which notifies the delegate.
	 */
	@Override
	public void onDetachedFromWindow() {
		setImageDrawable(null);
		BitmapLoader.getInstance().recycleBitmap(bitmap2);
		this.bitmap2 = null;
		setImageBitmap(null);
		super.onDetachedFromWindow();
	}

	/**
	 * Sets a 60,000 ms exposure on the delegate before the delegated refresh, so each refresh uses
	 * one minute.
	 */
	@Override
	public void refreshTimer() {
		this.setDurationOfExposure(60 * 1000);
		super.refreshTimer();
	}
	
}
