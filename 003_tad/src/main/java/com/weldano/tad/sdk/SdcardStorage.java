/*
 * StorageLocation that places the jar in an inappad folder on external storage.
 */
package com.weldano.tad.sdk;

import android.os.Environment;

import java.io.File;

/**
 * SDK Jar 다운로드 파일의 위치 지정할 때 Sdcard 에 write하도록 정보를 저장한다.
 */
class SdcardStorage extends StorageLocation {
    private String fileName;
    final SdkUpdater owner2;

    public SdcardStorage(SdkUpdater updater, String fileName) {
		super(updater);
		this.owner2 = updater;
		
        this.fileName = fileName;
    }

    @Override
    public String getDirectory() {
        File file;
        
        // The folder is used if it exists or can be created. Otherwise the jar goes directly in
        // the external storage root. Example: the name T_AD_2.46.jar becomes the external root,
        // then /inappad/T_AD_2.46.jar, and that full path is also stored through setPath.
        file = new File(Environment.getExternalStorageDirectory(), "inappad");
        String path = null;
        if(file.exists()){
            path = file.getAbsolutePath();
        }
        else if(file.mkdir()){
            path = file.getAbsolutePath();
        }
        else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        
        StringBuffer sb = new StringBuffer(path);
        sb.append('/').append(this.fileName);
        setPath(sb.toString());
        
        return getPath();
        
    }

    @Override
    public StorageType getStorageType() {
        return StorageType.Sdcard;
    }
}
