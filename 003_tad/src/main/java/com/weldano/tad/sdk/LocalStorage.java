/*
 * StorageLocation that targets the app's private files directory, chosen when external storage is
 * not mounted.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import java.io.File;

/**
 * SDK Jar 다운로드 파일의 위치 지정할 때 Local에 저장되도록 정보를 가진다.
 * <br/>Sdcard 가 mount 되어 있지 않을 때는 local 파일 시스템에 write 하도록 해 준다. 
 */
class LocalStorage extends StorageLocation {

    private Context context;
    private String fileName;
        
    final SdkUpdater owner3;

    public LocalStorage(SdkUpdater updater, Context context, String fileName) {
		super(updater);
		this.owner3 = updater;
		
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public String getDirectory() {
        File file;
        // getFileStreamPath only builds the absolute path under the private files directory; the
        // file need not exist yet. The path is cached through setPath.
        file = context.getFileStreamPath(fileName);
        setPath(file.getAbsolutePath());
        return getPath();
    }

    @Override
    public StorageType getStorageType() {
        return StorageType.Local;
    }
}
