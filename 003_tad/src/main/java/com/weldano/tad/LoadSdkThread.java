package com.weldano.tad;

import dalvik.system.DexClassLoader;

/** Opens the downloaded SDK file with a class loader for the controller. */
class LoadSdkThread implements Runnable {
	final AdController owner;
	final String apkPath;
	final String dexDir;

	LoadSdkThread(AdController owner, String apkPath, String dexDir) {
		this.owner = owner;
		this.apkPath = apkPath;
		this.dexDir = dexDir;
	}

	public void run() {
		owner.classLoader = new DexClassLoader(apkPath, dexDir, null, ClassLoader.getSystemClassLoader());
	}
}
