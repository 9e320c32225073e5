/*
 * Loads banner bitmaps through one shared instance whose methods all lock on that instance, so
 * loads and recycling run one at a time. A URL starting with "res" goes to the local loader and
 * any other non-empty URL to the remote one. A null or empty URL gives null.
 */
package com.weldano.tad.sdk;

import java.io.IOException;
import android.graphics.Bitmap;
import android.text.TextUtils;

public final class ImageLoader {
	
	private final static ImageLoader instance = new ImageLoader();
	
	private ImageLoader() {
		
	}

	public static final ImageLoader getInstance() {
		return instance;
	}
	
	public Bitmap loadBitmap(String imageUrl) throws IOException, InterruptedException {
		Bitmap bitmap = null;
		
		synchronized(this) {
			try {
				
				if (!TextUtils.isEmpty(imageUrl)) {
					
					if (imageUrl.startsWith("res")) {
						bitmap = BitmapUtils.loadBitmap(imageUrl);
					} else {
						bitmap = BitmapUtils.loadRemoteBitmap(imageUrl);
					}
				}
				
			} catch (Exception e) {
				// InappropriateDeclared: the loaders do not declare InterruptedException, so it is picked out here
				if (e instanceof InterruptedException) {
					Logger.error("!E0119: AdUtilities.allocImage", e);
				}
				// rethrow passes the original exception on unchanged, checked or not, so callers
				// see the same IOException or InterruptedException the loader raised rather than a
				// wrapper.
				throw ImageLoader.<RuntimeException>rethrow(e);
			} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					BitmapUtils.recycleBitmap(bitmap); bitmap = null;
				}
				
				Logger.error("!E0120: AdUtilities.allocImage", e);
				throw e;
			} 
		}
		
		return bitmap;
	}
	
	/**
	 * Uses the same routing as loadBitmap but scales to width, and has no catch, so every failure
	 * propagates without logging.
	 */
	public Bitmap loadBitmap(String imageUrl, int width) throws IOException, InterruptedException {
		Bitmap bitmap = null;
		
		synchronized(this) {
			if (!TextUtils.isEmpty(imageUrl)) {
				if (imageUrl.startsWith("res")) {
					bitmap = BitmapUtils.loadScaledBitmap(imageUrl, width);
				} else {
					bitmap = BitmapUtils.loadRemoteScaledBitmap(imageUrl, width);
				}
			}
		}
		
		return bitmap;		
	}
	
	public boolean recycleBitmap(Bitmap bitmap) {
		synchronized(this) {
			BitmapUtils.recycleBitmap(bitmap);
		}
		
		return true;
	}
	
	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
