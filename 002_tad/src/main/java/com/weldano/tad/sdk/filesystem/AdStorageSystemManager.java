/*
 * Stores SDK settings either in a SQLite key/value table on external storage or, when that
 * directory can neither be found nor created, in the app's private SharedPreferences. Each routed
 * public accessor first calls isSharedStorageDirectory, then on success calls initDb to lazily
 * open the single database handle held by the singleton, and reads or writes one row through a
 * private typed helper; otherwise it uses the preference file. Application ID, category and status
 * are only ever kept in preferences. closePreferences drops the handle so that the next call
 * reopens it.
 */
package com.weldano.tad.sdk.filesystem;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.filesystem.AdDatabase.AdSharedKey;

import java.io.File;

public final class AdStorageSystemManager {
	
	/**
	 * Preference 파일 저장하는 이름
	 */
	private static final String PREFERENCE_FILE_NAME = "T_AD" ;
	
	/**
	 * 기본 SDK 버전
	 */
	public static final String DEFAULT_VERSION = "2.2.9.1" ;
	
	/**
	 * Created eagerly at class load; every static accessor goes through this one instance, so all
	 * of them share mDb.
	 */
	private static final AdStorageSystemManager adPref = new AdStorageSystemManager() ;
	/**
	 * Null until initDb opens the database and again after closePreferences; while null, the
	 * private database helpers do nothing or return their default.
	 */
	private SQLiteDatabase mDb ;
	
	public static final AdStorageSystemManager getInstance() {
		return adPref ;
	}
	
	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE) ;
	}
	
	private void initDb() {
		// The database is opened only while the field is null; later calls reuse mDb, so a change
		// to the schema below takes effect only after closePreferences.
		if(mDb == null) {
			StringBuffer path = new StringBuffer() ;
			// Must match the path tested in isSharedStorageDirectory, which every caller checks
			// before calling initDb.
			path.append("/sdcard/inappad") ;
			
			File dir = new File(path.toString());
			if(!dir.exists()){
				// Creates only the final path level, and its result is not checked here.
				dir.mkdir() ;
			}
	
			// Yields /sdcard/inappad/shared2.0.db from the AdDatabase name, version and extension
			// constants.
			path.append("/").append(AdDatabase.AD_DATABASE_NAME).append(AdDatabase.AD_DATABASE_VERSION).append('.').append(AdDatabase.AD_DATABASE_EXTENSION) ;
			mDb	= SQLiteDatabase.openOrCreateDatabase(path.toString(), null) ;
			
			// 테이블이 없으면 테이블을 생성 한다.
		
			StringBuffer sql = new StringBuffer() ;
			// IF NOT EXISTS turns reruns on every open into a no-op once the table exists; the int
			// and float columns default to 0, so a row written by one typed helper still has
			// values in the others.
			sql.append("CREATE TABLE IF NOT EXISTS ").append(AdDatabase.AdShared.AD_TABLE_NAME) 
			.append(" (").append(AdDatabase.AdShared.AD_KEY).append(" TEXT PRIMARY KEY  NOT NULL, ")
			.append(AdDatabase.AdShared.AD_VALUE_TEXT).append(" TEXT, ")
			.append(AdDatabase.AdShared.AD_VALUE_INT).append(" INTEGER NOT NULL  DEFAULT 0, ")
			.append(AdDatabase.AdShared.AD_VALUE_FLOAT).append(" REAL NOT NULL  DEFAULT 0.0)") ;
			
			// If execSQL throws, the error is only logged and endTransaction rolls back because
			// setTransactionSuccessful was not reached; mDb stays open either way.
			mDb.beginTransaction() ;
			
			try {
				mDb.execSQL(sql.toString()) ;
				mDb.setTransactionSuccessful() ;
			}
			catch(Exception e) {			
				AdLog.println("!E0075: db error ", e) ;
			}
			finally {
				mDb.endTransaction() ;
			}
		}
	}
	
	public void closePreferences() {
		if(mDb != null) {
			mDb.close() ;
			// Clearing the field lets the next accessor reopen the database through initDb.
			mDb = null ;
		}
	}
	
	/**
	 * Returns true when /sdcard/inappad exists or mkdir succeeds, and false otherwise or on any
	 * exception; this picks the database or the preference route for the accessors and may create
	 * the directory as a side effect.
	 */
	private boolean isSharedStorageDirectory() {
		try {
			String SHARED_STORAGE_PATH = "/sdcard/inappad";
			
			File f = new File(SHARED_STORAGE_PATH) ;
			if(f.exists()) {
				return true ;
			}else{
				return f.mkdir() ;
			}
			
		}catch(Exception e){
			AdLog.println("!E0076: failed to check wheter sdcard exist on device", e) ;
		}
		return false ;
	}
	
	/**
	 * key 값을 기반으로 value 얻기, Cursor 를 반드시 닫아야 함	
	 * @param key
	 * @param defvalue
	 * @return value or default value
	 */
	private String getDbKeyString(String key, String defvalue) {
		String value = defvalue ;
		Cursor csValue = null ;
		if(mDb != null) {
			StringBuffer sql = new StringBuffer() ;
			sql.append("select ").append(AdDatabase.AdShared.AD_VALUE_TEXT).append(" from ").append(AdDatabase.AdShared.AD_TABLE_NAME).append(" where ").append(AdDatabase.AdShared.AD_KEY).append(" = ?") ;
			
			csValue = mDb.rawQuery(sql.toString(), new String [] {key}) ;
			if(csValue != null){
				if(csValue.moveToFirst()) {
					value = csValue.getString(0) ;
				}
				csValue.close() ;
				csValue = null ;
			}

			// A missing row, a NULL text column (as in a row first inserted by putDbKeyInteger or
			// putDbKeyFloat) or an empty string all yield defvalue; for example, with no
			// SdkVersion row, getSdkVersion gets 2.2.9.1.
			if(value == null || value.equals("")){
				value = defvalue;
			}
		}
		return value ;
	}

	private void putDbKeyString(String key, String value) {
		
		if(mDb == null) {
			return ;
		}
		int count = 0 ;
		StringBuffer sql = new StringBuffer() ;
		sql.append("select count(*) from ").append(AdDatabase.AdShared.AD_TABLE_NAME).append(" where ").append(AdDatabase.AdShared.AD_KEY).append(" = ?") ;
		
		// Counts rows with this key to choose between update and insert; because the key is the
		// primary key, the count is 0 or 1, and the check runs before the transaction starts.
		Cursor csCount = mDb.rawQuery(sql.toString(), new String [] {key}) ;
		if(csCount != null){
			if(csCount.moveToFirst()) {
				count = csCount.getInt(0) ;
			}
			csCount.close() ;
			csCount = null ;
		}
		
		ContentValues xValue = new ContentValues() ;
		xValue.put(AdDatabase.AdShared.AD_KEY, key) ;
		// Only the key and text column are set, so an update leaves the stored int and float
		// values as they were, while an insert gives them the table default of 0.
		xValue.put(AdDatabase.AdShared.AD_VALUE_TEXT, value) ;

		// A failing update or insert is logged and rolled back, and the caller gets no sign of it.
		mDb.beginTransaction() ;
	
		try {
				
			if(count > 0){
				sql = new StringBuffer() ;
				sql.append(AdDatabase.AdShared.AD_KEY).append(" = ?") ;
				mDb.update(AdDatabase.AdShared.AD_TABLE_NAME, xValue, sql.toString(), new String [] {key}) ;
			}
			else {
				mDb.insert(AdDatabase.AdShared.AD_TABLE_NAME, null, xValue) ;
			}
				
			mDb.setTransactionSuccessful() ;
		}
		catch(Exception e) {
			AdLog.println("!E0077:db error ", e) ;
		}
		finally {
			mDb.endTransaction() ;
		}

	}
	
	/**
	 * Unlike the string getter, there is no empty check: a row created by another typed put
	 * returns the column default 0, not defvalue; only a missing row or a closed database gives
	 * defvalue.
	 */
	private int getDbKeyInteger(String key, int defvalue) {
		int value = defvalue ;
		if(mDb != null) {
			StringBuffer sql = new StringBuffer() ;
			sql.append("select ").append(AdDatabase.AdShared.AD_VALUE_INT).append(" from ").append(AdDatabase.AdShared.AD_TABLE_NAME).append(" where ").append(AdDatabase.AdShared.AD_KEY).append(" = ?") ;
			
			Cursor csValue = mDb.rawQuery(sql.toString(), new String [] {key}) ;
			if(csValue != null){
				if(csValue.moveToFirst()) {
					value = csValue.getInt(0) ;
				}
				csValue.close() ;
			}
		}
		return value ;
	}
	
	/**
	 * Same count-then-update-or-insert steps as putDbKeyString, touching only the integer column.
	 */
	private void putDbKeyInteger(String key, int value) {
		if(mDb == null) {
			return ;
		}
		int count = 0 ;
		StringBuffer sql = new StringBuffer() ;
		sql.append("select count(*) from ").append(AdDatabase.AdShared.AD_TABLE_NAME).append(" where ").append(AdDatabase.AdShared.AD_KEY).append(" = ?") ;
		
		Cursor csCount = mDb.rawQuery(sql.toString(), new String [] {key}) ;
		if(csCount != null){
			if(csCount.moveToFirst()) {
				count = csCount.getInt(0) ;
			}
			csCount.close() ;
			csCount = null ;
		}
		
		ContentValues xValue = new ContentValues() ;
		xValue.put(AdDatabase.AdShared.AD_KEY, key) ;
		xValue.put(AdDatabase.AdShared.AD_VALUE_INT, value) ;

		mDb.beginTransaction() ;
	
		try {			
			if(count > 0){
				sql = new StringBuffer() ;
				sql.append(AdDatabase.AdShared.AD_KEY).append(" = ?") ;
				mDb.update(AdDatabase.AdShared.AD_TABLE_NAME, xValue, sql.toString(), new String [] {key}) ;
			}
			else {
				mDb.insert(AdDatabase.AdShared.AD_TABLE_NAME, null, xValue) ;
			}
				
			mDb.setTransactionSuccessful() ;
		}
		catch(Exception e) {
			AdLog.println("!E0078:db error ", e) ;
		}
		finally {
			mDb.endTransaction() ;
		}
	}
	
	/**
	 * As with the integer getter, an existing row whose float was never set returns 0.0 rather
	 * than defvalue.
	 */
	private float getDbKeyFloat(String key, float defvalue) {
		float value = defvalue ;
		
		if(mDb != null) {
		
			StringBuffer sql = new StringBuffer() ;
			sql.append("select ").append(AdDatabase.AdShared.AD_VALUE_FLOAT).append(" from ").append(AdDatabase.AdShared.AD_TABLE_NAME).append(" where ").append(AdDatabase.AdShared.AD_KEY).append(" = ?") ;
			
			Cursor csValue = mDb.rawQuery(sql.toString(), new String [] {key}) ;
			if(csValue != null){
				if(csValue.moveToFirst()) {
					float temp  = 	csValue.getFloat(0) ;
					value = temp ;
				}
			csValue.close() ;
			csValue = null ;
			}
		}
		return value ;
	}
	
	/**
	 * Writes only the float column through the same update-or-insert steps, so the key's text and
	 * integer values are kept.
	 */
	private void putDbKeyFloat(String key, float value) {
		if(mDb == null) {
			return ;
		}
		int count = 0 ;
		StringBuffer sql = new StringBuffer() ;
		sql.append("select count(*) from ").append(AdDatabase.AdShared.AD_TABLE_NAME).append(" where ").append(AdDatabase.AdShared.AD_KEY).append(" = ?") ;
		
		Cursor csCount = mDb.rawQuery(sql.toString(), new String [] {key}) ;
		if(csCount != null){
			if(csCount.moveToFirst()) {
				count = csCount.getInt(0) ;
			}
			csCount.close() ;
			csCount = null ;
		}
		
		ContentValues xValue = new ContentValues() ;
		xValue.put(AdDatabase.AdShared.AD_KEY, key) ;
		xValue.put(AdDatabase.AdShared.AD_VALUE_FLOAT, value) ;

		mDb.beginTransaction() ;
	
		try {
				
			if(count > 0){
				sql = null ;
				sql = new StringBuffer() ;
				sql.append(AdDatabase.AdShared.AD_KEY).append(" = ?") ;
				mDb.update(AdDatabase.AdShared.AD_TABLE_NAME, xValue, sql.toString(), new String [] {key}) ;
			}
			else {
				mDb.insert(AdDatabase.AdShared.AD_TABLE_NAME, null, xValue) ;
			}
				
			mDb.setTransactionSuccessful() ;
		}
		catch(Exception e) {
			AdLog.println("!E0079:db error ", e) ;
		}
		finally {
			mDb.endTransaction() ;
		}
	}
	
	/**
	 * Deleting a key that has no row changes nothing; errors are logged and rolled back, and a
	 * closed database makes the call a no-op.
	 */
	private void deleteDbKey(String key) {
		
		if(mDb == null) {
			return ;
		}
		mDb.beginTransaction() ;
	
		try {
				
			mDb.delete(AdDatabase.AdShared.AD_TABLE_NAME, new StringBuffer().append(AdDatabase.AdShared.AD_KEY).append(" = ?").toString(), new String [] {key}) ;
				
			mDb.setTransactionSuccessful() ;
		}
		catch(Exception e) {
			AdLog.println("!E0080:db error ", e) ;
		}
		finally {
			mDb.endTransaction() ;
		}
	}
	
	/**
	 * 저장된 SdkVersion 얻기.
	 * 공유 저장소(sdcard)를 사용할 수 있으면 DB 에서, 아니면 SharedPreferences 에서 읽는다.
	 * @return SdkVersion
	 */
	public static String getSdkVersion(Context context) {
		
		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		// The database route is taken whenever the shared directory is available, so a version
		// saved earlier only to preferences is not seen here once the directory exists.
		if(manager.isSharedStorageDirectory()) {
			manager.initDb() ;
			String dbVersion = manager.getDbKeyString(AdDatabase.AdSharedKey.KEY_SDK_VERSION, AdStorageSystemManager.DEFAULT_VERSION) ;
			return dbVersion ;
		}
	
		//등록된 sdk 버전 얻기
		SharedPreferences prefPublic = manager.getPreferences(context) ;
		String version = null ;
		
		try{
			// getString throws ClassCastException when the value under this key is not a String;
			// the catch then overwrites it with DEFAULT_VERSION and reads it back, so the caller
			// gets the default instead of the error.
			version = prefPublic.getString(AdSharedKey.KEY_SDK_VERSION, AdStorageSystemManager.DEFAULT_VERSION) ;
		}
		catch(Throwable t){
			SharedPreferences.Editor editor = prefPublic.edit() ;
			
			editor.remove(AdSharedKey.KEY_SDK_VERSION) ;
			editor.putString(AdSharedKey.KEY_SDK_VERSION, AdStorageSystemManager.DEFAULT_VERSION) ;
			editor.commit() ;
			
			version = prefPublic.getString(AdSharedKey.KEY_SDK_VERSION, AdStorageSystemManager.DEFAULT_VERSION) ;
			AdLog.println("!E0081: force version to be changed") ;
		}

		return version ;
	}
	
	/**
	 * KEY_SDK_VERSION 의 값 저장하기
	 */
	public static void putSdkVersion(Context context, String sdkVer) {
		
		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		
		// Writes go to the same store getSdkVersion reads, chosen by the same directory check, so
		// a value written to preferences is read back only while the directory stays unavailable.
		if(manager.isSharedStorageDirectory()) {
			manager.initDb() ;
			manager.putDbKeyString(AdSharedKey.KEY_SDK_VERSION, sdkVer) ;
			return ;
		}
		
		SharedPreferences prefPublic = manager.getPreferences(context) ;
		
		SharedPreferences.Editor editorPublic = prefPublic.edit() ;
		editorPublic.putString(AdSharedKey.KEY_SDK_VERSION, sdkVer) ;
		editorPublic.commit() ;
	}
	
	/**
	 * 광고 개발 테스트 모드 체크 하기
	 */
	public static String isDebugMode(Context context) {
		
		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		
		if(manager.isSharedStorageDirectory()) {
			manager.initDb() ;
			// Returns the stored text, or an empty string when nothing is stored; no boolean
			// parsing happens here.
			String dbDebug = manager.getDbKeyString(AdDatabase.AdSharedKey.KEY_DEBUG_MODE, "") ;
			return dbDebug ;
		}
		
		SharedPreferences prefPublic = manager.getPreferences(context) ;
		return prefPublic.getString(AdSharedKey.KEY_DEBUG_MODE, "") ;
	}
	
	/** 
	 * KEY_SDK_APK_PATH의 값 얻기
	 * @param context
	 * @return apk 저장된 경로
	 */
	public static String getSdkApkPath(Context context) {
		
		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		
		if(manager.isSharedStorageDirectory()) {
			manager.initDb() ;
			// An empty string means no path has been saved in whichever store the directory check
			// selected.
			String dbDebug = manager.getDbKeyString(AdDatabase.AdSharedKey.KEY_SDK_APK_PATH, "") ;
			return dbDebug ;
		}
		
		SharedPreferences prefPublic = manager.getPreferences(context) ;
		return prefPublic.getString(AdSharedKey.KEY_SDK_APK_PATH, "") ;
	}
	
	/**
	 * KEY_SDK_APK_PATH에 값 저장하기
	 * @param context
	 * @param apkPath 저장할 apk 저장된 경로
	 */
	public static void putSdkApkPath(Context context, String apkPath) {
		
		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		
		if(manager.isSharedStorageDirectory()) {
			manager.initDb() ;
			manager.putDbKeyString(AdSharedKey.KEY_SDK_APK_PATH, apkPath) ;
			return ;
		}
		
		SharedPreferences prefPublic = manager.getPreferences(context) ;
		
		SharedPreferences.Editor editorPublic = prefPublic.edit() ;
		editorPublic.putString(AdSharedKey.KEY_SDK_APK_PATH, apkPath) ;
		editorPublic.commit() ;
	}
	
	/**
	 * KEY_CACHE_DIR_PATH 의 값 얻기
	 * @return cache directory path
	 */
	public static String getCacheDirectoryPath(Context context) {

		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		
		if(manager.isSharedStorageDirectory()) {
			manager.initDb() ;
			// Returns an empty string when no cache path has been saved in the selected store.
			String cacheDirPath = manager.getDbKeyString(AdDatabase.AdSharedKey.KEY_CACHE_DIR_PATH, "") ;
			return cacheDirPath ;
		}

		
		SharedPreferences prefPublic = manager.getPreferences(context) ;
		
		return prefPublic.getString(AdSharedKey.KEY_CACHE_DIR_PATH, "") ;
	}
	
	/**
	 * KEY_CACHE_DIR_PATH에 값 저장하기
	 */
	public static void putCacheDirectoryPath(Context context, String path) {

		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		
		if(manager.isSharedStorageDirectory()) {
			manager.initDb() ;
			manager.putDbKeyString(AdSharedKey.KEY_CACHE_DIR_PATH, path) ;
			return ;
		}

		
		SharedPreferences prefPublic = manager.getPreferences(context) ;
		
		SharedPreferences.Editor editorPublic = prefPublic.edit() ;
		editorPublic.putString(AdSharedKey.KEY_CACHE_DIR_PATH, path) ;
		editorPublic.commit() ;
	}

	/**
	 * KEY_APPLICATION_CATEGORY_ID의 애플리케이션 카테고리 ID를 저장한다.
	 */
	public static void putAdCategory(Context context, String category) {
		// Category, status and application ID use only the private preferences and never the
		// shared database, whatever the storage state.
		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		SharedPreferences prefPrivate = manager.getPreferences(context) ;
		// commit writes synchronously, and its boolean result is ignored here and in the other
		// preference writers.
		prefPrivate.edit().putString(AdSharedKey.KEY_APPLICATION_CATEGORY_ID, category).commit();
	}

	/**
	 * KEY_APPLICATION_CATEGORY_ID의 애플리케이션 카테고리 ID 값을 얻는다.
	 */
	public static String getAdCategory(Context context){
		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		SharedPreferences prefPrivate = manager.getPreferences(context) ;
		return prefPrivate.getString(AdSharedKey.KEY_APPLICATION_CATEGORY_ID, "");
	}


	/**
	 * KEY_APPLICATION_STATUS_CODE에 애플리케이션 상태 값을 저장한다.
 	 */
	public static void putAdStatus(Context context, String status) {
		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		SharedPreferences prefPrivate = manager.getPreferences(context) ;
		prefPrivate.edit().putString(AdSharedKey.KEY_APPLICATION_STATUS_CODE, status).commit();
	}

	/**
	 * KEY_APPLICATION_STATUS_CODE의 애플리케이션 상태 값을 얻는다.
	 */
	public static String getAdStatus(Context context){
		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		SharedPreferences prefPrivate = manager.getPreferences(context) ;
		return prefPrivate.getString(AdSharedKey.KEY_APPLICATION_STATUS_CODE, "");
	}

	
	/**
	 * KEY_APPLICATION_ID의 값 얻기
	 * @return application ID
	 */
	public static String getAppID(Context context) {

		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		
		SharedPreferences prefPrivate = manager.getPreferences(context) ;
		
		return prefPrivate.getString(AdSharedKey.KEY_APPLICATION_ID, "") ;
		
	}
	
	/**
	 * KEY_APPLICATION_ID의 값 저장하기
	 */
	public static void putAppId(Context context, String appID) {
		
		AdStorageSystemManager manager = AdStorageSystemManager.getInstance() ;
		SharedPreferences prefPrivate = manager.getPreferences(context) ;
		
		SharedPreferences.Editor editorPrivate = prefPrivate.edit() ;
		editorPrivate.putString(AdSharedKey.KEY_APPLICATION_ID, appID) ;
		editorPrivate.commit() ;
	}
	
	public final static boolean isBuiltIn(Context context)
	{
		String version = getSdkVersion(context) ;
		int result = String.CASE_INSENSITIVE_ORDER.compare(version, DEFAULT_VERSION);
		if(result < 1) return true;
		return false;
	}	
	
}
