/*
 * Background thread that fetches a file from downloadUrl and writes it where the FileLocator says.
 * On success it records packageName and the file name in SdkStorage. run() downloads and then
 * notifies the optional listener. A failure deletes the partial file and leaves the stored package
 * name and path unchanged.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.storage.SdkStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 백그라운드에서 추가 SDK 라이브러리 다운로드를 담당하는 클래스
 */
class SdkDownloadThread extends Thread {

	final AdCacheManager owner;
	Context context;
	FileLocator sdkInfo;
	String downloadUrl;
	String packageName;
	private boolean running;
	/**
	 * Null when the five-argument constructor is used, in which case run() notifies no one.
	 */
	DownloadListener listener;

	/**
	 * 다운로드하기 위한 Thread 생성하면서 필요한 정보 초기화
	 * 
	 * @param owner
	 * @param context
	 *            android.content.Context
	 * @param sdkInfo
	 *            다운로드받은 후 저장될 파일 명과 저장소 종류
	 * @param downloadUrl
	 *            다운로드 링크
	 * @param packageName
	 *            다운로드 완료 후 저장할 패키지 명
	 */
	public SdkDownloadThread(AdCacheManager owner, Context context, FileLocator sdkInfo, String downloadUrl, String packageName) {
		this.owner = owner;
		this.context = context;
		this.sdkInfo = sdkInfo;
		this.downloadUrl = downloadUrl;
		this.packageName = packageName;
	}

	/**
	 * 완료 리스너와 함께 Thread 생성하면서 필요한 정보 초기화
	 * 
	 * @param owner
	 * @param context
	 *            android.content.Context
	 * @param sdkInfo
	 *            다운로드받은 후 저장될 파일 명과 저장소 종류
	 * @param downloadUrl
	 *            다운로드 링크
	 * @param packageName
	 *            다운로드 완료 후 저장할 패키지 명
	 * @param listener
	 *            다운로드 완료한 후 동작하게 될 리스너
	 */
	public SdkDownloadThread(AdCacheManager owner, Context context, FileLocator sdkInfo, String downloadUrl, String packageName, DownloadListener listener) {
		this(owner, context, sdkInfo, downloadUrl, packageName);
		this.listener = listener;
	}

	/**
	 * downloadUrl에 접속한 후 저장할 설정에 따라 내부 또는 SD카드에 저장한다.
	 */
	private void downloadSdk() {
		URL remoteSource = null;
		HttpURLConnection remoteSourceConnection = null;
		FileOutputStream output = null;
		InputStream byteReader = null;
		int unitReadSize = 0;
		// Data is copied in 1024-byte chunks.
		byte buffer[] = new byte[1024];
		File downloadTarget = null;

		String sdkFileName = sdkInfo.getName();
		StorageType type = sdkInfo.getStorageType();

		try {
			remoteSource = new URL(downloadUrl);
			remoteSourceConnection = (HttpURLConnection) remoteSource.openConnection();
			remoteSourceConnection.setRequestMethod("GET");
			remoteSourceConnection.setDoOutput(true);
			remoteSourceConnection.setUseCaches(false);

			// create a new file at the storage type (SDCARD or Internal)
			switch (type) {
			case Sdcard:
				// For Sdcard, the locator's name is used as a file path exactly as given.
				File sdCardTarget = new File(sdkFileName);
				downloadTarget = sdCardTarget;
				if (sdCardTarget.exists())
					sdCardTarget.delete();
				output = new FileOutputStream(sdCardTarget, false);
				break;
			default:
				// Otherwise the name is resolved inside the app's private files directory.
				File filesDir = context.getFileStreamPath(sdkFileName);
				downloadTarget = filesDir;
				if (filesDir.exists())
					filesDir.delete();
				output = context.openFileOutput(filesDir.getAbsolutePath(), Context.MODE_PRIVATE);
				break;
			}

			byteReader = new BufferedInputStream(remoteSource.openStream());

			// Each write uses the count actually read, so a short final chunk is not padded from
			// the previous one.
			while ((unitReadSize = byteReader.read(buffer)) != -1) {
				output.write(buffer, 0, unitReadSize);
			}

			output.flush();
			Logger.debug("*live downloaded complete");

		} catch (Exception e) {
			Logger.error("!E0048: failed to download new sdk version", e);
			// The partial file is removed. The return skips the SdkStorage updates, so the
			// previously recorded package name and path stay in place.
			if (downloadTarget != null)
				downloadTarget.delete();
			return;
		} finally {
			// These run after both success and the early return. Close failures are ignored, so
			// one failure does not stop the others from closing.
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
				}
			}
			if (byteReader != null) {
				try {
					byteReader.close();
				} catch (Exception e) {
				}

			}
			if (remoteSourceConnection != null) {
				remoteSourceConnection.disconnect();
			}
		}

		// Reached only after the full copy and flush have succeeded.
		SdkStorage.getInstance().savePackageName(context, packageName);
		SdkStorage.getInstance().saveInstalledPath(context, sdkFileName);
		Logger.debug("!storage type:" + type);
		Logger.debug("!installed path:" + sdkFileName);
	}

	@Override
	public void run() {
		downloadSdk();
		running = false;
		// The listener is notified after both success and failure, and is not told which one
		// happened.
		if (listener != null) {
			listener.onComplete();
		}
	}
}
