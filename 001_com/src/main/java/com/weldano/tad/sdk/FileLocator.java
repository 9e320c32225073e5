package com.weldano.tad.sdk;

/** Where a downloaded SDK file goes (003's StorageLocation, under AdCacheManager). */
abstract class FileLocator {
	private String path;
	final AdCacheManager cacheManager;

	FileLocator(AdCacheManager owner) {
		this.cacheManager = owner;
	}

	public abstract String resolvePath();

	public abstract StorageType getStorageType();

	public String getPath() {
		return path;
	}

	protected void setPath(String path) {
		this.path = path;
	}

	/** The full path of the file to write. */
	public String getName() {
		return resolvePath();
	}
}
