/*
 * An ImageBanner that shows a bundled image with no click handling. It starts with a one-second
 * exposure. Its refreshTimer sets the exposure to sixty seconds before restarting, and that
 * duration also applies to later timer starts.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.ImageLoader;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.ResourceType;

import java.io.IOException;

import lombok.SneakyThrows;

public class HouseBanner extends ImageBanner implements AdContent {

	Bitmap houseBitmap;

	public HouseBanner(Context context, Message message) {
		super(context, message);
		setScaleType(ScaleType.FIT_CENTER);
		setOnClickListener(null);
		setResourceType(ResourceType.House);
		setDurationOfExposure(1000);
	}

	/**
	 * Also turns repeating on, so the base refreshTimer clears elapsed time and starts the timer
	 * again.
	 */
	public HouseBanner(Context context, Message message, int timerMs) {
		this(context, message);
		setDurationOfExposure(timerMs);
		setRepeatedly(true);
	}

	/**
	 * SneakyThrows lets the checked exceptions be rethrown without being declared. Each failure
	 * path clears houseBitmap before rethrowing.
	 */
	@SneakyThrows
	protected void loadBitmapImage() {
		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();

			String houseImage = "res/drawable/house_banner_1424x120.png";

			houseBitmap = ImageLoader.getInstance().loadBitmap(houseImage, dm.widthPixels);
			// With only a landscape bitmap, the base class switches the scale type to CENTER_CROP
			// and sets fillHeight, replacing the FIT_CENTER set in the constructor.
			setImageBitmaps(houseBitmap, null);
		} catch (IOException io) {
			houseBitmap = null;
			Logger.error("!E0138: HouseBanner.loadBitmapImage.IOException", io);
			throw io;
		} catch (InterruptedException intrr) {
			houseBitmap = null;
			Logger.error("!E0139: HouseBanner.loadBitmapImage.InterruptedException", intrr);
			throw intrr;
		} catch (OutOfMemoryError e) {
			houseBitmap = null;
			Logger.error("!E0140: HouseBanner.loadBitmapImage.OutOfMemoryError", e);
			throw e;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		this.setImageDrawable(null);
		ImageLoader.getInstance().recycleBitmap(houseBitmap);
		houseBitmap = null;
		// Clears the base class's bitmap fields, so the base detach has no references left to
		// recycle.
		setImageBitmaps(null, null);
		super.onDetachedFromWindow();
	}

	// 노출 시간을 60초로 바꾸고 타이머를 다시 시작
	@Override
	public void refreshTimer() {
		setDurationOfExposure(60000);
		super.refreshTimer();
	}
}
