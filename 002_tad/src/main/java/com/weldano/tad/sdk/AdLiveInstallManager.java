/*
 * Downloads a newer SDK apk in the background when the offered version is newer than the stored
 * one. startDownload checks the one-thread guard and the version, builds the file name, picks
 * external or app-private storage by mount state, and starts a LiveUpdater thread. LiveUpdater
 * asks the storage object for the target path and streams the URL into that file. Only after a
 * complete copy does it write the new version and path through AdStorageSystemManager; the
 * completion listener runs after either outcome.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Environment;

import com.weldano.tad.sdk.filesystem.AdStorageSystemManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Description: 업데이트된 apk 파일을 백그라운드로 다운로드한다.
 * 업데이트 대상 버전과 현재 버전 정보를 비교하여 새 버전일 때만 다운로드한다.
 */
public class AdLiveInstallManager {
	/**
	 * Description: apk파일을 저장할 때 사용하는 접두/접미사.
	 */
	private static final String PREFIX_OF_APK = new String("T_AD_");
	private static final String SUFFIX_OF_APK = new String(".apk");
	
	/**
	 * Description: 다운로드 스레드가 한 번 시작되면 null이 아님.
	 */
	LiveUpdater updater;
	
	/**
	 * Description: 싱글톤으로만 사용되도록 생성자를 private scope로 둔다.
	 */
	private AdLiveInstallManager(){}
	/**
	 * Created eagerly; the one-thread guard in startDownload works only because every caller
	 * shares this instance through instance().
	 */
	private static final AdLiveInstallManager downloader = new AdLiveInstallManager();
	
	protected static AdLiveInstallManager instance(){
		return downloader;
	}
	
	/**
	 * Description: 입력 변수인 2개의 버전 정보를 비교한다.
	 * major 버전이 같고 새 버전의 minor 버전이 더 클 때만 true이다.
	 * <br> versionCur = "1.20.3.3"
	 * <br> isNewVersion(versionCur, "1.23.3.3") -> true.
	 * <br> isNewVersion(versionCur, "2.0.1.2") -> false.
	 */
	protected static boolean isNewVersion(String versionCur, String versionNew) {
		// A null on either side counts as "not newer", so no download starts.
		if (versionCur == null || versionNew == null) return false;
		// Dots and spaces both split tokens, so "1.0.0_51" yields "1", "0" and "0_51".
		StringTokenizer stCur = new StringTokenizer(versionCur, ". ");
		StringTokenizer stNew = new StringTokenizer(versionNew, ". ");
		if (!stCur.hasMoreElements() || !stNew.hasMoreElements()) return false;
		String majorCur = stCur.nextToken();
		String majorNew = stNew.nextToken();
		if (majorCur == null || majorNew == null) return false;
		if (!majorCur.equals(majorNew)) return false;
		if (!stCur.hasMoreElements() || !stNew.hasMoreElements()) return false;
		String minorCur = stCur.nextToken();
		String minorNew = stNew.nextToken();
		if (minorCur == null || minorNew == null) return false;
		int r = String.CASE_INSENSITIVE_ORDER.compare(minorNew, minorCur);
		return (r > 0); 
	}
	
	enum StorageType {
		Sdcard,
		Local,
	};
	
	/**
	 * Storage strategy: doAction resolves and caches the absolute target path, and type tells
	 * download how to open the output stream for that path.
	 */
	abstract class StorageIndividuality {
		private String mAbsoluteFilePath;
		public String getAbsoluteFilePath() {
			return mAbsoluteFilePath;
		}
		protected void setAbsoluteFilePath(String mAbsoluteFilePath) {
			this.mAbsoluteFilePath = mAbsoluteFilePath;
		}
		public abstract StorageType type();
		public abstract String doAction();
	}
	
	/**
	 * Description: 쓰기권한 요청없이 디폴트 권한만으로 사용 가능함.
	 *
	 */
	class OnlyForInnerStorage extends StorageIndividuality {
		private String fName;
		private Context ctx;
		
		public OnlyForInnerStorage (Context context, String fileName) {
			ctx = context;
			fName = fileName;
		}
		
		@Override
		public StorageType type() {
			return StorageType.Local;
		}
		
		public String doAction() {
			// getFileStreamPath points into the app's private files directory, where
			// openFileOutput also writes, so the recorded path matches the file that download
			// creates.
			File file = ctx.getFileStreamPath(fName);
			String path = file.getAbsolutePath();
			setAbsoluteFilePath(path);
			return getAbsoluteFilePath();
		}
	}
	
	/**
	 * Description: 외부 스토리지에 apk를 저장할 폴더 이름.
	 */
	static final String PARENT_FOLDER_NAME_OF_FILE = "inappad";
	
	/**
	 * Description: 쓰기 2가지 권한을 별도로 요청하여야 사용 가능함(READ_EXTERNAL_STORAGE, 
	 * WRITE_EXTERNAL_STORAGE).
	 *
	 */
	class OnlyForExternalStorage extends StorageIndividuality {
		
		private String fName;
		
		public OnlyForExternalStorage (String fileName) {
			fName = fileName;
		}
		
		@Override
		public StorageType type() {
			return StorageType.Sdcard;
		}
		
		public String doAction() {
			// Target folder under the external storage root; if it is missing and mkdir fails, the
			// file goes straight into the root instead.
			File dir = new File(Environment.getExternalStorageDirectory(), PARENT_FOLDER_NAME_OF_FILE);
			String fileDir = null;
			if (dir.exists()) {
				fileDir = dir.getAbsolutePath();
			} else {
				boolean isSuccess = dir.mkdir();
				if (isSuccess) {
					fileDir = dir.getAbsolutePath();
				} else {
					fileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
			}
			StringBuffer buff = new StringBuffer(fileDir);
			buff.append('/');
			buff.append(fName);
			String path = buff.toString();
			setAbsoluteFilePath(path);
			return getAbsoluteFilePath();
		}
	}
	
	/**
	 * Only MEDIA_MOUNTED counts; a read-only mount or any other state sends the download to
	 * internal storage.
	 */
	private boolean isAvailableSdcard() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Description: 버전을 포함한 파일 이름을 prefix/suffix로 감싸서 생성한다.
	 */
	private String makeNewSdkFileName(String sdkVer) {
		// Example: version "1.23" gives "T_AD_1.23.apk".
		StringBuffer buff = new StringBuffer(PREFIX_OF_APK);
		buff.append(sdkVer);
		buff.append(SUFFIX_OF_APK);
		return buff.toString();
	}
	
	/**
	 * Description: 새 버전일 경우 다운로드 스레드를 시작한다.
	 * 이미 스레드가 시작된 적이 있으면 새 스레드를 만들지 않는다.
	 */
	protected void startDownload(Context context, String apkLink, String newVersion, AdLiveInstallOnComplete completionListener) {
		if (updater != null) return; // do not allow two or more threads.
		String verCur = AdStorageSystemManager.getSdkVersion(context);
		boolean r = isNewVersion(verCur, newVersion); // "1.0.0_51" vs. "1.1". 하지만 예외는 나오지 않음.
		// When the version check rejects the pair, updater stays null, so a later call with
		// another version can still start a download.
		if (!r) return;
		
		/**
		 * Description: 다운로드 파일이름 생성 (prefix:suffix)
		 */
		String apkName = makeNewSdkFileName(newVersion);
		
		/**
		 * Description: sdcard 마운트 여부에 따라 저장소를 선택함.
		 */
		StorageIndividuality storage = null;
		// Only the storage kind is chosen here; the path itself is resolved later, on the download
		// thread, by doAction.
		if (isAvailableSdcard()) {
			storage = new OnlyForExternalStorage(apkName);
		} else {
			storage = new OnlyForInnerStorage(context, apkName);
		}
		
		// Assigning updater before start makes every later call return early, whether this
		// download succeeds or fails.
		updater = new LiveUpdater(context, storage, apkLink, newVersion, completionListener);
		updater.start();
	}
	
	/**
	 * Description: 실시간으로 TAD SDK를 다운로드하는 역할을 수행한다.
	 */
	class LiveUpdater extends Thread {
		
		Context context;
		StorageIndividuality storage;
		AdLiveInstallOnComplete on;
		String urlNew;
		String verNew;
		private boolean isDownloading;
		
		/**
		 * Without a listener, on stays null and run skips the callback.
		 */
		public LiveUpdater(Context context, StorageIndividuality storage, String downUrl, String versionNew) {
			this.storage = storage;
			this.context = context;
			urlNew = downUrl;
			verNew = versionNew;
		}
		
		public LiveUpdater(Context context, StorageIndividuality storage, String downUrl, String versionNew,
				AdLiveInstallOnComplete completionListener) {
			this(context, storage, downUrl, versionNew);
			on = completionListener;
		}
		
		@Override
		public void run() {
			// download catches its own exceptions, so onComplete is always reached, on this
			// background thread, after both success and failure.
			download();
			isDownloading = false;
			if (on != null) {
				on.onComplete();
			}
		}
 		
		private void download() {
			File outFile = null;
			HttpURLConnection conn = null;
			InputStream inStream = null;
			FileOutputStream outStream = null;
			int readed = -1;
			byte[] binary = new byte[1024];
			// doAction runs on the worker thread and may create the external folder as a side
			// effect.
			String filePath = storage.doAction();
			StorageType storageType = storage.type();
			
			try {
				URL url = new URL(urlNew);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				
				switch (storageType) {
				case Local:
					// filePath is already absolute; openFileOutput only accepts a bare file name
					outFile = new File(filePath);
					// An older file of the same name is deleted first, so new bytes never mix with
					// stale ones.
					if (outFile.exists()) outFile.delete();
					outStream = context.openFileOutput(outFile.getName(), Context.MODE_PRIVATE);
					break;
				case Sdcard:
					outFile = new File(filePath);
					if (outFile.exists()) outFile.delete();
					outStream = new FileOutputStream(outFile, false);
					break;
				}
				
				inStream = new BufferedInputStream(url.openStream());
				// Reads in 1024-byte chunks; the last read may be shorter, which is why only
				// readed bytes are written.
				while ((readed = inStream.read(binary)) != -1) {
					outStream.write(binary, 0, readed);
				}
				outStream.flush();
				
				AdLog.println("*live downloaded complete");
			} catch (Exception e) {
				AdLog.println("!E0048: failed to download new sdk version", e);
				// On any failure the partial file is deleted and the method returns before the
				// version and path are stored, so the recorded SDK stays unchanged.
				if (outFile != null) outFile.delete();
				return;
			} finally {
				// Each close has its own try, so a failing output close still lets the input close
				// and the disconnect run.
				try {
					if (outStream != null) outStream.close();
				} catch (Exception e) {}
				try {
					if (inStream != null) inStream.close();
				} catch (Exception e) {}
				if (conn != null) conn.disconnect();
			}
			
			// Reached only after a full copy; AdPopupView later reads this path and version to
			// load classes from the apk.
			AdStorageSystemManager.putSdkVersion(context, verNew);
			AdStorageSystemManager.putSdkApkPath(context, filePath);
			AdLog.println(new StringBuilder("*sdk version new:").append(filePath).toString());
		}
		
		public boolean isDownloading() {
			return isDownloading;
		}
	}
}
