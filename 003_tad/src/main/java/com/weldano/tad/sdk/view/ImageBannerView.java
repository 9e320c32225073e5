package com.weldano.tad.sdk.view;

import android.content.Context;

import com.weldano.tad.sdk.action.BaseAdHandler;

/** The bar view of an image banner (view.ImageBanner, named apart from the sdk.ImageBanner it shows). */
public class ImageBannerView extends ImageBanner {

	public ImageBannerView(Context context, BaseAdHandler clickHandler, com.weldano.tad.sdk.ImageBanner banner,
			BannerDelegate delegate) {
		super(context, clickHandler, banner, delegate);
	}
}
