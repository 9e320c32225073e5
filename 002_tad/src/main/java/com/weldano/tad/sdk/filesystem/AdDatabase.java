/*
 * Holds the string constants that name the key/value database file, its single table and columns,
 * and the fixed key strings stored as rows there or as SharedPreferences entries.
 * AdStorageSystemManager builds the file path as name, version, '.', extension, giving
 * shared2.0.db, and writes its SQL from the AdShared column names. Changing the version string
 * therefore makes the manager open a new, empty file.
 */
package com.weldano.tad.sdk.filesystem;

import android.provider.BaseColumns;

public final class AdDatabase {

	private AdDatabase() {
		// 외부에서 접근 할 수 없음, 스테틱 멤버만 있음
	}
	
	/**
	 * 데이터베이스 이름
	 */
	public static final String AD_DATABASE_NAME = "shared" ;
	
	/**
	 * 데이터 베이스 확장자
	 */
	public static final String AD_DATABASE_EXTENSION = "db" ;
	
	/**
	 * 데이터 베이스 버전
	 */
	public static final String AD_DATABASE_VERSION = "2.0" ;
	
	/**
	 * 공유 정보 테이블
	 */
	public static final class AdShared implements BaseColumns {
		
		/**
		 * Each row holds one key with three value columns, and the manager's typed helpers each
		 * read or write only one of them, so one key can carry text, integer and real values at
		 * once. DEFAULT_SORT_ORDER spells out the key column name literally and must be changed
		 * together with AD_KEY.
		 */
		private AdShared() {
			//외부에서 접근 할 수 없음, 스테틱 멤버만 있음
		}
		
		/*
		 * 테이블 이름
		 */
		public static final String AD_TABLE_NAME = "TblAdSharedData" ;
		
		/*
		 * key
		 */
		public static final String AD_KEY = "ColAdSetKey" ;
		
		/*
		 * 값, 문자열 타입
		 */
		public static final String AD_VALUE_TEXT = "ColAdSetText" ;

		/**
		 * 값, 숫자 타입
		 */
		public static final String AD_VALUE_INT = "ColAdSetInt" ;
		
		/**
		 * 값, 실수 타입
		 */
		public static final String AD_VALUE_FLOAT = "ColAdSetFloat" ;
		
		/**
		 * 기본 정렬 순서
		 */
		public static final String DEFAULT_SORT_ORDER = "ColAdSetKey ASC";
	}
	
	/**
	 * These strings serve both as ColAdSetKey values in the database and as SharedPreferences
	 * keys; renaming one strands any value already saved under the old name.
	 */
	public static final class AdSharedKey {

		private AdSharedKey(){
			//외부에서 접근 할 수 없음, 스테틱 멤버만 있음
		}
		
        /**
         * 등록된 application ID 저장
         */
        public static final String KEY_APPLICATION_ID
        	= "appID" ;
        
        /**
         * 등록된 application Name 저장
         *  
         */
        public static final String KEY_APPLICATION_NAME
        	= "appName" ;
        
        /**
         * 광고 view 의 배경 색상
         */
        public static final String KEY_BACKGROUND_COLOR_OF_A_VIEW
        	= "backgroundColor" ;
        
        /**
         * 광고 view 의 폰트 색상
         */
        public static final String KEY_TEXT_COLOR_OF_A_VIEW
        	= "textColor" ;
        
        /**
         * 웹뷰를 통해 중계 서버에 요청하여 받은 쿠키값 저장
         */
        public static final String KEY_COOKIE
        	= "Cookie" ;
        
        /**
         * 현재 광고 SDK version
         */
        public static final String KEY_SDK_VERSION 
			= "SdkVersion" ;

		/**
		 * 현재 광고 SDK name
		 */
		public static final String KEY_SDK_NAME
			= "SdkName" ;
		
		/**
		 * 광고 sdk apk 저장된 위치 정보, sdcard
		 */
		public static final String KEY_SDK_APK_PATH 
			= "SdkApkPath" ;
		
		/**
		 * 광고 sdk apk 크기
		 */
		public static final String KEY_SDK_APK_SIZE
			= "SdkApkSize" ;		
		
		/**
		 * 광고 SDK 개발 모드 저장, true/false
		 */
		public static final String KEY_DEBUG_MODE 
			= "IsDebug";
		
		/**
		 * 광고 sdk cache directory path
		 */
		public static final String KEY_CACHE_DIR_PATH
			= "CacheDirectoryPath" ;
		
		/**
		 * 광고 sdk 다운로드 진행여부, true or false
		 */
		public static final String KEY_SDK_IS_DOWNLOADING
			= "SdkDownloading" ;

        /**
         * 현재 광고 application category ID
         */
        public static final String KEY_APPLICATION_CATEGORY_ID
                = "applicationCategoryId" ;

        /**
         * 현재 광고 application status code
         */
        public static final String KEY_APPLICATION_STATUS_CODE
                = "applicationStatus" ;
	}
}
