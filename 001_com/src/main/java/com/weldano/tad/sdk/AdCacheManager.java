/*
 * Process-wide singleton that starts a background download of an ad package when the offered
 * version is newer than the stored one. startDownload checks the stored version and builds the
 * target file name. It then picks external storage when it is mounted and app-private storage
 * otherwise, and hands a locator for that file to an SdkDownloadThread. The thread reference stays
 * in downloader, so while it is set, later calls start nothing.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.weldano.tad.sdk.storage.SdkStorage;

import java.io.File;
import java.util.StringTokenizer;

public class AdCacheManager {
    private static final AdCacheManager instance = new AdCacheManager();
    SdkDownloadThread downloader;

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        return instance;
    }

    /**
     * For version "1.3" the name is "T_AD_1.3.tad".
     */
    private String buildFileName(String version) {
        StringBuffer sb = new StringBuffer("T_AD_");
        sb.append(version).append(".tad");
        return sb.toString();
    }

    // Newer only when the first parts match and the second part of newVersion is higher
    public static boolean isNewerVersion(String oldVersion, String newVersion) {
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion)) {
            return false;
        }
        // Splits on dots and spaces and compares only the first two parts. "1.2" to "1.3" gives
        // true, while "1.3" to "1.3" and "1.2" to "2.0" give false. "1.2.5" to "1.2.9" is also
        // false because third parts are ignored. A second part that is not a number makes
        // Integer.parseInt throw NumberFormatException.
        StringTokenizer tokOld = new StringTokenizer(oldVersion, ". ");
        StringTokenizer tokNew = new StringTokenizer(newVersion, ". ");
        if (tokOld.hasMoreElements() && tokNew.hasMoreElements()) {
            String o0 = tokOld.nextToken();
            String n0 = tokNew.nextToken();
            if (TextUtils.isEmpty(o0) || TextUtils.isEmpty(n0)) {
                return false;
            }
            if (o0.equals(n0) && tokOld.hasMoreElements() && tokNew.hasMoreElements()) {
                String o1 = tokOld.nextToken();
                String n1 = tokNew.nextToken();
                if (TextUtils.isEmpty(o1) || TextUtils.isEmpty(n1)) {
                    return false;
                }
                int oi1 = Integer.parseInt(o1);
                int result;
                if (Integer.parseInt(n1) > oi1) {
                    result = 1;
                } else {
                    result = -1;
                }
                if (result > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    public void startDownload(Context context, String url, String version,
            DownloadListener downloadListener) {
        FileLocator fl;
        if (downloader == null
                && isNewerVersion(SdkStorage.getInstance().getStoredVersion(context), version)) {
            String fileName = buildFileName(version);
            // Rejects a version that would put a path separator into the name, because the bare
            // name must equal its own last path segment.
            if (!fileName.equals(new File(fileName).getName())) {
                return;
            }
            if (isSdcardMounted()) {
                fl = new SdcardFileLocator(this, fileName);
            } else {
                fl = new InternalFileLocator(this, context, fileName);
            }
            downloader = new SdkDownloadThread(this, context, fl, url, version, downloadListener);
            downloader.start();
        }
    }
}
