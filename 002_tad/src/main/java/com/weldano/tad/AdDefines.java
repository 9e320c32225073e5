/*
 * Constants shared across the SDK: the manifest meta-data key for the app id, version strings, the
 * two server endpoints, the request timeout, refresh delay limits and debug switches. The refresh
 * delay values run from 1000 up to a cap of 60000.
 */
package com.weldano.tad;

/**
 * Holds only static constants, so nothing here needs an instance.
 */
public class AdDefines {
	
	/** 사업자 config xml key */
	protected final static String META_APP_ID = "TAD_APP_ID";
	
	/** SDK Version */
	public final static String DEFAULT_VERSION = "2.2.9.1";
	
	/** T adAPI 데이터 버전 index */
	public final static String AD_DATABASE_VERSION = "2.0";
	
    /** 어플리케이션 정보 전달 url주소 */
    public final static String URL_INAPP_INFO_REQUEST = "http://sdkhost.example/appinfo.do";

    /** 광고 요청 url주소 */
    public final static String URL_INAPP_REQUEST      = "http://api.sdkhost.example:15000/bin/InappRequest/";

    /** 연결 타임 아웃 시간 */
    public final static int REQUEST_TIMEOUT  = 3000;

    /** 광고 갱신 딜레이 */
    public final static int REQUEST_REFRESH_DELAY    = 1000;
    
    /** 광고 갱신 최대 딜레이 */
    public final static int REQUEST_REFRESH_MAX_DELAY = 60000;

    /** 광고 갱신 횟수 제한 : 최대 구분 코드 */
    public final static int REQUEST_REFRESH_COUNT_MAX = 3;
    
    /**
     * just debugging purpose.. 
     */
    public static final boolean IS_DEBUG = true;
    
    /** debug TAG */
    public static final String DEBUG_TAG = "T AD SDK";
	
	/** live should be false */
	public static final boolean FOR_AD_CONTENTS_DEVELOPER = false;

}
