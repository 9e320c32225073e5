package com.weldano.tad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.filesystem.AdStorageSystemManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * In AdHook, it has several utilities to handle images or get SDK Information.
 * 
 */
public final class AdUtilites {
	private static long time;
	public static final int IO_BUFFER_SIZE = 1024;

	private AdUtilites() {

	}

	/**
	 * Returns time elapsed in millisecond since that this method is invoked
	 * last, when this class is loaded for the first time, the measured elapsed
	 * time is useless.
	 * 
	 * @return The elapsed time in millisecond.
	 */
	public static final long elapsedTime() {
		// Milliseconds from the monotonic clock. time starts at 0, so the first result is the raw
		// clock value.
		long cur = System.nanoTime() / 1000000;
		long e = cur - time;
		time = cur;
		return e;
	}

	/**
	 * File path for the portrait band banner; none is provided.
	 * 
	 * @return always null.
	 */
	public static final String getPortaitHouseBannerFilePathForBandBanner() {
		return null;
	}

	
	/**
	 * Invokes bitmap.recycle and set null for the android OS memory management.
	 */	
	public static final void finalizeBitmap(Bitmap b) {
		if (b != null) {
			// The check prevents recycling the same bitmap twice.
			if (b.isRecycled() == false) {
				b.recycle();
			}
			b = null;
		}
	}
	

	public static final Bitmap makeNewLocalBitmap(String url) throws IOException {
		Bitmap bitmap = null;
		if (url == null) {
			return null;
		}
		byte[] binary = getBytesFromLocalResource(url);

		if (binary == null) {
			throw new IOException("E0041: image binary == null");
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;

		bitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length, opts);
		if (bitmap == null) {
			throw new IOException("E0040: bitmap == null");
		}
		return bitmap;
	}
	
	public static final byte[] getBytesFromLocalResource(String imageUrl)
			throws IOException {
		if (imageUrl != null) {
			InputStream is = null;
			try {				
				URL url = AdUtilites.class.getClassLoader().getResource(imageUrl);
				is = url.openStream();
				if (is != null) {
					return streamToBytes(is);
				}

			} catch (IOException e) {
				throw e;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// do nothing..
					}
				}
			}
		}
		// Reached only when imageUrl is null.
		return null;
	}	

	public static final Bitmap makeNewLocalBitmap(String url, int height)
			throws IOException {
		if (url == null) {
			return null;
		}
		byte[] binary = getBytesFromLocalResource(url);
		Bitmap bitmap = makeNewBitmapSampled(binary, height);
		return bitmap;
	}

	public static Bitmap makeNewRemoteBitmap(String url, int height)
			throws IOException, InterruptedException {
		if (url == null) {
			return null;
		}
		// A blank URL returns null instead of making a network request.
		if (url.trim().equals("")) {
			return null;
		}
		byte[] binary = getBytesFromRemoteResource(url);
		Bitmap bitmap = makeNewBitmapSampled(binary, height);
		binary = null;
		return bitmap;
	}

	/**
	 * By this method, we can make a bitmap which has a fixed height size.
	 * 
	 * @param binary
	 * @param height
	 * @return
	 * @throws IOException
	 */
	private static Bitmap makeNewBitmapSampled(byte[] binary, int height)
			throws IOException {
		if (binary == null) {
			throw new IOException("E0039: binary == null");
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first pass only fills outWidth/outHeight; no pixels are allocated.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(binary, 0, binary.length, o);

		// sample size is taken from the height ratio, allowing 10% tolerance,
		// and limited to the range 1..3
		int samplePivot = 1;
		if (height > 0) {
			// Integer division floors the ratio: outHeight 250 with height 100 gives 2, and 50
			// with 100 gives 0, which is raised to 1 below.
			samplePivot = Math.abs(o.outHeight / height);

			float inaccurateFactor = 0.1f;
			// Allows 10% of the image height as tolerance. With outHeight 300 and height 100 this
			// gives 100 - 30 = 70, so 300 / 70 = 4.29 rounds to 4, which then becomes 3 after the
			// upper clamp.
			float maxBoundRealHeight = height - o.outHeight * inaccurateFactor;
			// A tolerance larger than the target (height 20, outHeight 300: 20 - 30 = -10) would
			// give a zero or negative divisor, so the plain target height is used instead.
			if (maxBoundRealHeight < 1f) {
				maxBoundRealHeight = height;
			}
			float inaccurateHeight = Math.abs(o.outHeight / maxBoundRealHeight);
			int sampleMaxBound = Math.round(inaccurateHeight);
			if (samplePivot < 1) {
				samplePivot = 1;
			}
			if (sampleMaxBound > samplePivot) {
				samplePivot = sampleMaxBound;
			}

			// The sample size is kept in the range 1..3, so an image is shrunk by at most a factor
			// of three, whatever the requested height.
			if (samplePivot > 3) {
				samplePivot = 3;
			}
		}

		o = null;
		// A fresh Options object has inJustDecodeBounds false, so this pass returns a real bitmap.
		o = new BitmapFactory.Options();
		o.inSampleSize = samplePivot;

		Bitmap bitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length,
				o);

		if (bitmap == null) {
			throw new IOException("E0038:bitmap == null");
		}
		binary = null;

		return bitmap;
	}

	/**
	 * Downloads an image from the url and makes an bitmap.
	 * 
	 * @param url
	 *            String
	 * @return Bitmap A bitmap for the url.
	 * @throws IOException
	 *             Error occurred to get image or create bitmap.
	 * @throws InterruptedException
	 */
	public static Bitmap makeNewRemoteBitmap(String url) throws IOException,
			InterruptedException {
		Bitmap bitmap = null;
		if (url == null) {
			return null;
		}
		if (url.trim().equals("")) {
			return null;
		}
		byte[] binary = getBytesFromRemoteResource(url);
		if (binary == null) {
			throw new IOException("E0037: binary == null");
		}
		bitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length);

		if (bitmap == null) {
			throw new IOException("E0036: bitmap == null");
		}
		binary = null;

		return bitmap;
	}

	private static Bitmap makeNewRemoteScaledBitmap(String url, int density,
			double scaleRatio) throws IOException, InterruptedException {
		Bitmap bitmap = null;
		if (url == null) {
			return null;
		}
		if (url.trim().equals("")) {
			return null;
		}
		byte[] binary = getBytesFromRemoteResource(url);
		if (binary == null) {
			throw new IOException("binary == null");
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = true;
		opts.inDensity = 240; // original density;
		// With scaleRatio 0.5 the target density is 120, so the image decodes at half of its
		// 240-dpi size.
		opts.inTargetDensity = (int) ((double) 240 * scaleRatio);
		AdLog.println("opts.inDensity:" + opts.inDensity);
		AdLog.println("opts.inTargetDensity:" + opts.inTargetDensity);

		bitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length, opts);

		if (bitmap == null) {
			throw new IOException("bitmap == null");
		}
		// Only the density tag is set here; the pixel size fixed by the decode is unchanged.
		bitmap.setDensity(density);

		return bitmap;
	}

	public static byte[] getBytesFromRemoteResource(String imageUrl)
			throws IOException, InterruptedException {
		byte[] image = null;
		InputStream is = null;
		URL url = null;
		HttpURLConnection conn = null;
		boolean isFailed = true;

		if (imageUrl == null) {
			return image;
		}

		// Makes at most 3 attempts and stops after the first HTTP 200; any other status code
		// counts as a failure.
		for (int count = 0; count < 3 && isFailed; count++) {
			try {
				url = new URL(imageUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(3000);// Sets a specified timeout value,
												// in milliseconds.
				conn.setReadTimeout(3000);
				conn.setDoInput(true);
				conn.connect();

				int responseCode = conn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
					image = readRemoteStream(is);
					isFailed = false;
				} else {
					isFailed = true;
				}
				try {
					// Sleeps one second after every attempt that completes, including a successful
					// one.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt aborts all remaining attempts; the finally block still closes
					// the stream and disconnects.
					throw e;
				}
			} catch (IOException e) {
				// IOExceptions, including the 3000 ms connect and read timeouts, are only logged
				// so that the loop goes on to the next attempt.
				AdLog.println("E0035:failed to connecto the server to get images. try("+(count +1)+"):", e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// do nothing..
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		// Reached after three failed attempts, so the caller gets an IOException, never null, for
		// a non-null URL.
		if (isFailed) {
			throw new IOException(
					"E0034: failed to connect the server to get banner image");
		}
		return image;
	}

	private static byte[] readRemoteStream(InputStream is) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream(IO_BUFFER_SIZE);
		byte[] buffer = new byte[IO_BUFFER_SIZE];
		int len;
		while ((len = is.read(buffer)) >= 0) {
			os.write(buffer, 0, len);
		}
		return os.toByteArray();
	}

	private static final byte[] streamToBytes(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream(IO_BUFFER_SIZE);
		byte[] buffer = new byte[IO_BUFFER_SIZE];
		try {
			int len;
			// A read error is logged, and the bytes read so far are returned. Callers may
			// therefore get a short or empty array, but never null.
			while ((len = is.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			AdLog.println(
					"E0033: failed to read byte streams:"
							+ e.getLocalizedMessage(), e);
		}
		return os.toByteArray();
	}

	/**
	 * Check the basic information to execute AdHook SDK and returns the result.
	 * This method initialize appId properties
	 * 
	 * @param contextActivity
	 *            Context
	 * @return boolean If SDK information existed successfully, return true.
	 */
	protected static final boolean initPropertiesFromMeataData(
			Context contextActivity) {

		if (contextActivity == null) {
			return false;
		}
		Context appCtx = contextActivity.getApplicationContext();

		PackageManager pm = appCtx.getPackageManager();
		// The context must be an Activity; any other Context fails this cast.
		Activity act = (Activity) contextActivity;
		String packageName = act.getComponentName().getPackageName();
		ApplicationInfo appi;
		try {
			appi = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			AdLog.printlnPublic("!E0005: Unknown error to get ApplicationInfo");
			AdLog.println("!E0005: Unknown error to get ApplicationInfo", e);
			return false;
		}
		if (appi != null) {
			Bundle bundle = appi.metaData;
			if (bundle == null) {
				AdLog.printlnPublic("!E0000:There is not any meta tag in your AndroidManifest.xml");			
				return false;		
			} else {
				// The TAD_APP_ID meta-data must be a string; a value of another type fails this
				// cast.
				String applicationId = (String) bundle.get("TAD_APP_ID");
				return initializeProperties(contextActivity, applicationId);	
			}
		} else {
			AdLog.printlnPublic("!E0001:There is not any meta tag in your AndroidManifest.xml");
			return false;
		}
	}

	/**
	 * Initializes AdHook SDK Properties
	 * 
	 * @param ctx
	 * @param appId
	 *            String
	 * @return If the values are set properly, this method returns true.
	 *         Otherwise the method returns false.
	 */
	private static boolean initializeProperties(Context ctx, String appId) {
		boolean isSuccessful = true;
		// Null and blank ids are both rejected; only a non-blank id reaches storage.
		if (appId == null) {
			appId = "";
			AdLog
					.printlnPublic("!E0002:not allowed that the application id is null. ");
			isSuccessful = false;
		}
		if (appId != null && appId.trim().equals("")) {
			appId = "";
			AdLog
					.printlnPublic("!E0003:not allowed that the application id is empty. ");
			isSuccessful = false;
		}
		if (isSuccessful) {
			AdStorageSystemManager.putAppId(ctx, appId);
		}
		return isSuccessful;
	}

	/**
	 * Prints out the important settings to execute AdHook AD SDK to build the
	 * Log on LogCat.
	 * 
	 * @param ctx
	 *            Context
	 */
	protected static final void printSdkProperties(Context ctx) {
		try {
			String sdkVersion = AdStorageSystemManager.getSdkVersion(ctx);
			AdLog.printlnPublic("!Version is " + sdkVersion);
			String appId = AdStorageSystemManager.getAppID(ctx);
			AdLog.printlnPublic("!App ID set to " + appId);

		} catch (SQLiteException e) {
			AdLog
					.printlnPublic("!E0004:Requires Permission WRITE_EXTERNAL_STORAGE: add the permission android.permission.WRITE_EXTERNAL_STORAGE in AndroidManifest.xml");
			throw new RuntimeException("!Requires Permission WRITE_EXTERNAL_STORAGE: add the permission android.permission.WRITE_EXTERNAL_STORAGE in AndroidManifest.xml");
		}
	}



}
