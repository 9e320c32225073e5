package com.weldano.tad.sdk;

import android.content.Context;

/** Also the 2.31 SDK's BannerLoader: the same loaders fill its AdBanner types (loadBanner). */
abstract class AdContentLoader extends BannerLoader {

	public abstract void attachContext(Banner requestInfo, Context context);

}
