/*
 * Base type for where a downloaded jar is written. Subclasses compute the path in getDirectory and
 * cache it through setPath.
 */
package com.weldano.tad.sdk;

/**
 * 실제 저장 될 파일의 info (Storage type, install path, file name) 을 나타낸다.
 * <br/>Sdcard 가 mount 되어 있지 않을 때는 local 파일 시스템에 write 하도록 해 준다.
 */
abstract class StorageLocation {
    
	private String path;		// 저장 될 파일 path
	
	final SdkUpdater owner;
	
    StorageLocation(SdkUpdater updater) {
    	this.owner = updater;
    }

    /**
     * 실제 파일이 저장 될 경로를 설정하고 반환한다.
     */
    public abstract String getDirectory();
    
    /**
     * @see StorageType
     */
    public abstract StorageType getStorageType();
    
    /**
     * Returns null until getDirectory has run on this instance.
     */
    public String getPath() {
        return path;
    }
    
    protected void setPath(String path) {
        this.path = path;
    }
}
