/*
 * Locates the download file in the app's private files directory through
 * Context.getFileStreamPath, records that absolute path as the locator's path and reports Local
 * storage.
 */
package com.weldano.tad.sdk;

import android.content.Context;

class InternalFileLocator extends FileLocator {
    final AdCacheManager owner;
    private String fileName;
    private Context context;

    public InternalFileLocator(AdCacheManager owner, Context context, String fileName) {
        super(owner);
        this.owner = owner;
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public String resolvePath() {
        setPath(context.getFileStreamPath(fileName).getAbsolutePath());
        return getPath();
    }

    @Override
    public StorageType getStorageType() {
        return StorageType.Local;
    }
}
