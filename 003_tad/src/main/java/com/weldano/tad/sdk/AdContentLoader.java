package com.weldano.tad.sdk;

import android.content.Context;

abstract class AdContentLoader {

	public abstract void attachContext(Banner requestInfo, Context context);

}
