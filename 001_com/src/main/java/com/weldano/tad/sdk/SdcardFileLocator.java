/*
 * Places the download file in an "inappad" folder at the top of external storage and reports
 * Sdcard storage.
 */
package com.weldano.tad.sdk;

import android.os.Environment;

import java.io.File;

class SdcardFileLocator extends FileLocator {
    final AdCacheManager owner;
    private String fileName;

    public SdcardFileLocator(AdCacheManager owner, String fileName) {
        super(owner);
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public String resolvePath() {
        // mkdir creates only this one folder. When the folder neither exists nor can be created,
        // the file goes directly in the storage root, so the result is
        // "<root>/inappad/T_AD_1.3.tad" or else "<root>/T_AD_1.3.tad".
        File dir = new File(Environment.getExternalStorageDirectory(), "inappad");
        String dirName = null;
        if (dir.exists()) {
            dirName = dir.getAbsolutePath();
        } else if (dir.mkdir()) {
            dirName = dir.getAbsolutePath();
        }
        if (dirName == null) {
            dirName = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        StringBuffer sb = new StringBuffer(dirName);
        sb.append('/').append(fileName);
        setPath(sb.toString());
        return getPath();
    }

    @Override
    public StorageType getStorageType() {
        return StorageType.Sdcard;
    }
}
