/*
 * Background thread that fetches an SDK jar over HTTP into the location given by a
 * StorageLocation, then records the new version and installed path. run calls download and
 * afterwards notifies the listener, whether or not the download succeeded. The target path is
 * computed once at the start of download by getDirectory, which also stores it on the
 * StorageLocation.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.config.AdConfigManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * SDK Jar 파일을 다운로드하여 저장한다. 
 */
class DownloadThread extends Thread {
    
	final SdkUpdater owner;

    Context context;
    
    /** 실제 저장 될 파일의 info (Storage type, install path, file name) */
    StorageLocation storage;
    
    /** 다운로드받을 URL */
    String url;
    
    /** 다운로드 받을 SDK Jar 파일의 버전 */
    String version;
    
    /** 다운로드가 완료 후 리스너 */
    DownloadListener listener;
    
    /**
     * 현재 Thread 실행에 대한 상태.
     * <br/>false: Thread 실행 완료 됐을 때
     */
    private boolean downloading;

    public DownloadThread(SdkUpdater updater, Context context, StorageLocation storage, String url, String version) {
    	this.owner = updater;
        this.context = context;
        this.storage = storage;
        this.url     = url;
        this.version = version;
    }
    
    public DownloadThread(SdkUpdater updater, Context context, StorageLocation storage, String url, String version, DownloadListener listener) {
    	this(updater, context, storage, url, version);
    	this.listener = listener;
    }

    @Override
    public void run() {
        download();
        
        // The listener fires after a failure as well as after a success, since download returns
        // normally after logging its error. This call alone does not tell the listener which of
        // the two happened.
        downloading = false;
        if(listener != null) {
        	listener.onComplete();
        }
    }
    
    /**
     * SDK Jar 파일을 다운로드한다. 
     */
    private void download() {
        HttpURLConnection connector = null;
        InputStream in = null;
        FileOutputStream out = null;
        int bytesRead = -1;
        
        byte[] buffer = new byte[1024];
        String target = storage.getDirectory();
        StorageType type = storage.getStorageType();
        File file = null;
        
        try {
            URL u = new URL(url);
            connector = (HttpURLConnection) u.openConnection();
            connector.setRequestMethod("GET");
            connector.setDoOutput(true);
            connector.setUseCaches(false);
            
            switch(type){
                // An Sdcard target is written at the full path from getDirectory and replaces any
                // earlier file there.
                case Sdcard :
                    file = new File(target);
                    if (file.exists()){
                        file.delete();
                    }
                    out = new FileOutputStream(file, false);
                    break;
                    
                default:
                    // Every other storage type keeps only the file name and writes into the app's
                    // private files directory through openFileOutput, which takes a bare name
                    // without separators.
                    file = context.getFileStreamPath(new File(target).getName());
                    if(file.exists()){
                        file.delete();
                    }
                    out = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
            }
            
            TadLog.logInfo("*live before BufferedInputStream" + u.toString());
            in = new BufferedInputStream(u.openStream());
            while((bytesRead = in.read(buffer)) != -1){
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
            TadLog.logInfo("*live downloaded complete");
        }
        catch(Exception e) {
            TadLog.logError("!E0048: failed to download new sdk version", e);
            // A failed transfer deletes the partial file and returns before the version and path
            // are saved, so a half-written jar is never recorded as installed.
            if (file != null) file.delete();
            return;
        }
        finally {
            try { if (out != null) out.close(); } catch (Exception e) {}
            try { if (in != null) in.close(); } catch (Exception e) {}
            if (connector != null) connector.disconnect();
        }
        
        // 성공적으로 다운로드 됐으면, 버전정보 저장하고 파일저장소 설정값을 갱신한다
        AdManager.getInstance().saveSdkVersion(context, version);
        AdConfigManager.getInstance().saveInstalledPath(context, target);
        TadLog.logInfo("!storage type:" + type);
        TadLog.logInfo("!installed path:" + target);
    }
}
