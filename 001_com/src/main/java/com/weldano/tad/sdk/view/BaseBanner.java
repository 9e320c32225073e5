package com.weldano.tad.sdk.view;

import android.content.Context;

import com.weldano.tad.sdk.SdkContext;

import java.io.IOException;

/**
 * Base of the 2.31 SDK's banner drawers (LogoBanner): initialize, then drawLogo resets and draws
 * into the parent set beforehand.
 */
public abstract class BaseBanner {

	public abstract void initialize(Context context);

	protected abstract void reset();

	protected abstract boolean draw(Context context, SdkContext sdkContext);

	public boolean drawLogo(Context context, SdkContext sdkContext) throws IOException, InterruptedException {
		reset();
		return draw(context, sdkContext);
	}
}
