/*
 * Process-wide singleton that decides whether a newer SDK jar should be fetched and starts one
 * DownloadThread to fetch it. startUpdate compares the installed version from AdManager with the
 * offered one and builds the jar name. It then picks external or private storage by mount state
 * and hands everything to the thread.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.util.StringTokenizer;

/**
 * Tad Native SDK 업데이트 해 준다. 
 */
public final class SdkUpdater {
    private static final SdkUpdater instance = new SdkUpdater();
    
    /** Singleton */
    private SdkUpdater() {    
    }
    
    public static SdkUpdater getInstance() {
        return instance;
    }
    
    DownloadThread downloadThread;
    
    /**
     * 버전 값을 각각 나눠서 첫 번째 값이 같고 두 번째 값이 old 보다 클 때만 새로운 버전으로 인식하여 true 
     */
    public static boolean isNewerVersion(String oldVer, String newVer){
        StringTokenizer oTkn;
        StringTokenizer nTkn;
        
        // check null value
        if(TextUtils.isEmpty(oldVer) || TextUtils.isEmpty(newVer)) {
        	return false;
        }
    
        oTkn = new StringTokenizer(oldVer, ". ");
        nTkn = new StringTokenizer(newVer, ". ");
        
        if(oTkn.hasMoreElements() && nTkn.hasMoreElements()){
            String o;
            String n;
            o = oTkn.nextToken();
            n = nTkn.nextToken();
            
            if (TextUtils.isEmpty(o) || TextUtils.isEmpty(n)) {
            	return false;
            }
            
            if (o.equals(n) && (oTkn.hasMoreElements() && nTkn.hasMoreElements())) {
                o = oTkn.nextToken();
                n = nTkn.nextToken();
                
                if (TextUtils.isEmpty(o) || TextUtils.isEmpty(n)) {
                	return false;
                }
                
                int oldNum = Integer.parseInt(o);
                if (Integer.parseInt(n) > oldNum) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * url 로부터 SDK jar 파일 다운로드 받아 업데이트 해 준다.
     * 
     * params context     	Application Context
     * params url 			다운로드 받을 파일 Path
     * params newSdkVersion 새로운 sdk version.
     * params listener		다운로드 Thread 가 끝났을 때 리스너를 실행 한다.
     */
    public void startUpdate(Context context, String url, String newSdkVersion, DownloadListener listener) {
        // Once a thread has been assigned, every later call returns here for as long as the field
        // stays set. So at most one download starts through this method.
        if(downloadThread != null){
            return;
        }
        
        String oldAdId    = AdManager.getInstance().getSdkVersion();
        String newAdId    = newSdkVersion;
        
        // 새로운 버전으로 다운로드 해야하는지 확인
        if(!isNewerVersion(oldAdId, newAdId)) {
        	return;
        }
        
        String fileName   = buildJarFileName(newSdkVersion);
        StorageLocation storage = null;
        
        // External storage is chosen only when its state is exactly MEDIA_MOUNTED. Read-only or
        // removed media fall back to private storage.
        if(isSdcardMounted()) {
        	storage = new SdcardStorage(this, fileName);
        } else {
        	storage = new LocalStorage(this, context, fileName);
        }
        
        downloadThread 	= new DownloadThread(this, context, storage, url, newSdkVersion, listener);
        downloadThread.start();
    }
    
    private boolean isSdcardMounted() {
    	String status = Environment.getExternalStorageState();
    	if (status.equals(Environment.MEDIA_MOUNTED)) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    private String buildJarFileName(String ad_v) {
        StringBuffer sb = new StringBuffer();
        // Example: version 2.46 gives T_AD_2.46.jar.
        sb.append("T_AD_").append(ad_v).append('.').append("jar");  
        return sb.toString();
    }
}
