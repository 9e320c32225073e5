/*
 * Loads bitmaps by source: sources starting with "assets" are read through AdUtils' local loaders,
 * all others are downloaded. One shared instance synchronizes every method, so only one load or
 * recycle runs at a time. A null or empty source gives null.
 */
package com.weldano.tad.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

public final class BitmapLoader {
	private static final BitmapLoader instance = new BitmapLoader();
    private BitmapLoader() {}

	public static final BitmapLoader getInstance() { 
		return instance;
	}
	
	/**
	 * Exceptions from AdUtils pass through unchanged.
	 */
	public synchronized Bitmap loadScaledBitmap(String imgsrc, int resizewidth) throws java.io.IOException, InterruptedException {
		if (TextUtils.isEmpty(imgsrc)) return null;
		
    	Bitmap loadedImage = null;
    	if (imgsrc.startsWith("assets") ) {
    		loadedImage = AdUtils.loadScaledBitmap(imgsrc, resizewidth);
    	} else {
    		loadedImage = AdUtils.downloadScaledBitmap(imgsrc, resizewidth);
    	}
    	return loadedImage;
    }
	
	public synchronized Bitmap loadBitmap(String imgsrc) throws java.io.IOException, InterruptedException {
		if (TextUtils.isEmpty(imgsrc)) return null;
    	Bitmap loadedImage = null;
    	try {
    		if (imgsrc.startsWith("assets") ) {
    			loadedImage = AdUtils.loadBitmap(imgsrc);
    		} else {
    			loadedImage = AdUtils.downloadBitmap(imgsrc);
    		}
    	} catch (OutOfMemoryError e) {
    		if (loadedImage != null) {
    			AdUtils.recycleBitmap(loadedImage);
    			loadedImage = null;
    		}
    		TadLog.logError("!E0120: AdUtilities.allocImage",e);
    		throw e;
    	} catch (Exception e) {
    		// Only interrupts are logged; every exception is rethrown as is.
    		if (e instanceof InterruptedException) {
    			TadLog.logError("!E0119: AdUtilities.allocImage",e);
    		}
    		// rethrown unchanged, without declaring the checked exception
    		throw BitmapLoader.<RuntimeException>rethrow(e);
    	}
    	
    	return loadedImage;
	}

	/**
	 * Always returns true.
	 */
	public synchronized boolean recycleBitmap(Bitmap bitmap) {
		AdUtils.recycleBitmap(bitmap);
		return true;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
