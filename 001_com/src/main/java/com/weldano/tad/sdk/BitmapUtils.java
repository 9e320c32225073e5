/*
 * Static helpers for decoding ad images either from class-path resources or from HTTP URLs, at
 * full size or scaled toward a target width. They also recycle bitmaps, read manifest metadata and
 * check strings and permissions. Resource bytes come through loadResourceBytes and readStream, and
 * remote bytes through downloadBytes and readAll. Both go to BitmapFactory directly or through
 * decodeScaled, and transfer or decode failures surface as IOException with an error code in the
 * message.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldano.tad.AdRenderManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes a class-path resource at full size, since sample size 1 keeps every pixel. An empty
     * path returns null, while a missing body or undecodable bytes throw IOException.
     */
    static final Bitmap loadBitmap(String path) throws IOException {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            byte[] b = loadResourceBytes(path);
            if (b == null) {
                throw new IOException("E0041: image binary == null");
            }
            Options options = new Options();
            int sampleSize = 1;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
            if (bitmap == null) {
                throw new IOException("E0040: bitmap == null");
            }
        }
        return bitmap;
    }

    static final Bitmap loadScaledBitmap(String path, int a_width) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        byte[] binary = loadResourceBytes(path);
        return decodeScaled(binary, a_width);
    }

    /**
     * A first pass with inJustDecodeBounds fills only the source width into opt; the second pass
     * decodes for real with its own options.
     */
    private static Bitmap decodeScaled(byte[] image, int a_width) throws IOException {
        if (image == null) {
            throw new IOException("E0039: binary == null");
        }
        Options opt = new Options();
        opt.inJustDecodeBounds = true;
        opt.inPurgeable = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, opt);
        Options decOpts = new Options();
        // Scale through the density so the decoded width follows the requested width
        double sc = (double) ((double) a_width / (double) opt.outWidth) + 0.3;
        if (sc < 0.5) {
            sc = 0.5;
        }
        // A factor above 1.0, reached when a_width exceeds 0.7 of the source width, leaves density
        // scaling off, so the image decodes at its native size and is not enlarged.
        if (sc <= 1.0) {
            decOpts.inScaled = true;
            decOpts.inDensity = 240;
            decOpts.inTargetDensity = ((int) (240.0 * sc));
        }
        decOpts.inPurgeable = true;
        Bitmap scaled = BitmapFactory.decodeByteArray(image, 0, image.length, decOpts);
        if (scaled == null) {
            throw new IOException("!E0038:bitmap == null");
        }
        image = null;
        return scaled;
    }

    /**
     * Accepts null and already recycled bitmaps and does nothing for them, so cleanup paths can
     * pass whatever they hold.
     */
    static final void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * A SQLiteException raised while logging is reported as a missing storage permission and
     * rethrown as RuntimeException.
     */
    protected static final void logVersionAndAppId(String version, String appId) {
        try {
            Logger.d(new StringBuilder().append("!Version is ").append(version).toString());
            Logger.d(new StringBuilder().append("!App ID set to ").append(appId).toString());
        } catch (SQLiteException eg) {
            Logger.d("!E0004:Requires Permission WRITE_EXTERNAL_STORAGE: add the permission android.permission.WRITE_EXTERNAL_STORAGE in AndroidManifest.xml");
            throw new RuntimeException("!Requires Permission WRITE_EXTERNAL_STORAGE: add the permission android.permission.WRITE_EXTERNAL_STORAGE in AndroidManifest.xml");
        }
    }

    /**
     * True for null, empty or whitespace-only text, judged by trim(): " \t" is blank, " a " is
     * not.
     */
    public static boolean isBlank(CharSequence str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        if (str.toString().trim().length() > 0) {
            return false;
        }
        return true;
    }

    public static boolean hasPermission(String packageName, String permission, PackageManager packageManager) {
        if (packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Reads the stream through a SafeInputStream wrapper in 1024-byte chunks until end of stream
     * and returns all bytes; the given stream is left for the caller to close.
     */
    private static final byte[] readAll(InputStream in) throws IOException {
        InputStream sin = new SafeInputStream(in);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        byte[] b = new byte[1024];
        try {
            while (true) {
                int len = sin.read(b);
                if (len < 0) {
                    return baos.toByteArray();
                }
                baos.write(b, 0, len);
            }
        } finally {
            if (baos != null) {
                baos.close();
            }
        }
    }

    /**
     * Returns a two-slot array indexed by the DeviceInfoKey ordinals AdId and IsDebug, so those
     * ordinals must stay below 2. The app id comes from TAD_APP_ID and falls back to Tad_AD_ID
     * when that key is absent; values keep the type the manifest gave them. Null comes back for a
     * null context, a missing ApplicationInfo or metadata bundle, or an unknown package name.
     */
    protected static final Object[] readMetaData(Context context) {
        if (context == null) {
            return null;
        }
        Object[] data = new Object[2];
        Context appContext = context.getApplicationContext();
        PackageManager packageManager = appContext.getPackageManager();
        String packageName = appContext.getPackageName();
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai == null) {
                Logger.d("!E0001:There is not any meta tag in your AndroidManifest.xml");
                return null;
            }
            Bundle metaData = ai.metaData;
            if (metaData == null) {
                Logger.d("!E0000:There is not any meta tag in your AndroidManifest.xml");
                return null;
            }
            data[DeviceInfoKey.AdId.ordinal()] = metaData.get("TAD_APP_ID");
            if (data[DeviceInfoKey.AdId.ordinal()] == null) {
                data[DeviceInfoKey.AdId.ordinal()] = metaData.get("Tad_AD_ID");
            }
            data[DeviceInfoKey.IsDebug.ordinal()] = metaData.get("Tad_DEBUG_MODE");
            return data;
        } catch (NameNotFoundException e) {
            Logger.d("!E0005: Unknown error to get The ApplicationInfo");
            return null;
        }
    }

    /**
     * Downloads and decodes at full size; null or whitespace-only paths return null, and
     * undecodable bytes throw IOException.
     */
    static Bitmap loadRemoteBitmap(String path) throws IOException {
        Bitmap bitmap = null;
        if (path != null) {
            try {
                if (!path.trim().equals("")) {
                    byte[] b = downloadBytes(path);
                    if (b == null) {
                        throw new IOException("!E0037: binary == null");
                    }
                    bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    if (bitmap == null) {
                        throw new IOException("!E0036: bitmap == null");
                    }
                    b = null;
                }
            } catch (IOException e) {
                throw e;
            }
        }
        return bitmap;
    }

    /**
     * Downloads the bytes and scales them toward a_width through decodeScaled; null, empty or
     * whitespace-only paths return null.
     */
    static Bitmap loadRemoteScaledBitmap(String path, int a_width) throws IOException {
        if (!TextUtils.isEmpty(path) && !path.trim().equals("")) {
            byte[] b = downloadBytes(path);
            Bitmap bitmap = decodeScaled(b, a_width);
            b = null;
            return bitmap;
        }
        return null;
    }

    private static final byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        byte[] b = new byte[1024];
        try {
            while (true) {
                int len = in.read(b);
                if (len < 0) {
                    break;
                }
                baos.write(b, 0, len);
            }
            return baos.toByteArray();
        } finally {
            if (baos != null) {
                baos.close();
            }
        }
    }

    /**
     * Resolves the path with the class loader of AdRenderManager, so it names a class-path
     * resource rather than a file; the opened stream is closed at the end, with close errors
     * ignored.
     */
    private static final byte[] loadResourceBytes(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream in = null;
        try {
            ClassLoader loader = AdRenderManager.class.getClassLoader();
            URL url = loader.getResource(path);
            in = url.openStream();
            if (in == null) {
                return null;
            }
            return readStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Uses 10-second connect and read timeouts. Any Throwable on the way is logged, and both that
     * case and any status other than 200 end in one IOException after the stream and connection
     * are closed. An empty URL returns null without connecting.
     */
    @SuppressWarnings("resource")
	private static byte[] downloadBytes(String a_url) throws IOException {
        byte[] image = null;
        boolean failed = false;
        if (TextUtils.isEmpty(a_url)) {
            return image;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            URL url = new URL(a_url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                failed = true;
            } else {
                in = connection.getInputStream();
                image = readAll(in);
            }
        } catch (Throwable th) {
            Logger.error("!E0035:failed to connect to the server to get images.", th);
            failed = true;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (!failed) {
            return image;
        }
        throw new IOException("!E0034: failed to connect the server to get banner image");
    }
}
