/*
 * Build-time SDK settings: the version string, default log level, test flag and server URLs. The
 * static block picks one server environment and fills every field from its case, so only that
 * case's values apply at startup. The fields are public and static, so other code can still
 * overwrite them later. getBannerSize maps a screen width to a banner height once and caches it.
 */
package com.weldano.tad.sdk;

import android.util.Log;

/**
 * Tad SDK 설정 값.
 * 서버 접속 관련된 Path 설정 값 포함
 */
public final class SdkConfig {
	/**
	 * SDK version.
	 */
	public static final String version = "2.45.43.5";
	
    /** Show log level */
	static int logLevel = Log.ERROR;	
	
	/** true: 광고 테스트모드 */
	public static boolean isTestMode = false; 
    
    public static String baseUrl = "";
    
    /**
     * Android Private Information
     */
    public static String privateInfoPath = "";
    
    /**
     * Android App/ad Information
     */
    public static String appInfoPath = "";
    
    /**
     * In-app ad request URL.
     */
    public static String inappRequestUrl = "";
    
    static {
   
        // The environment is fixed here, and the switch runs only the matching case. Because this
        // block comes before the devMode and serverUrl initializers, those two fields copy the
        // values set here.
        ServerEnv env = ServerEnv.WeldaNoForSales;
        
        switch (env) {
	        case PopupViewerForContentsDelveloper:
		        logLevel = Log.ERROR;
		        isTestMode = true;
		        baseUrl 					= "http://viewer.example/";
				privateInfoPath 		= "";
				appInfoPath 				= "appinfo.do";
				inappRequestUrl 			= "http://gw.viewer.example:15000/bin/InappRequest/";
	        	break;
	        	
	        case WeldaNoForSales:
	        default:
	        	// TadLog copies this level into its own logLevel when TadLog is first initialized.
	        	logLevel = Log.VERBOSE;
	        	isTestMode = false;
	        	baseUrl 					= "http://api.store.example/"; 
	            privateInfoPath 		= "privateinfo.do";
				appInfoPath 				= "appinfo.do";
	            inappRequestUrl 			= "http://gw.store.example:15000/bin/InappRequest/";
	            break;
	            
	        case WeldaNoForDev:
	            logLevel = Log.ERROR;
	            isTestMode = false;
	        	baseUrl 					= "http://203.0.113.6:8002/"; 
	            privateInfoPath 		= "privateinfo.do";
				appInfoPath 				= "appinfo.do";
	            inappRequestUrl 			= "http://203.0.113.5:15000/bin/InappRequest";
	            break;
	        
	        case NaServer:
	            logLevel = Log.ERROR;
	            isTestMode = false;
	        	baseUrl 					= "http://203.0.113.199/test/info_inapp.php"; 
	            privateInfoPath 		= "privateinfo.do";
				appInfoPath 				= "appinfo.do";
	            inappRequestUrl 			= "http://203.0.113.199/test/tablet/inapp_ad.php";
	            break;
	        	
	        case SKPlanetStaging1:
	        	logLevel = Log.ERROR;
	            isTestMode = false;
	        	baseUrl 					= "http://203.0.113.9:8002/"; 
	            privateInfoPath 		= "privateinfo.do";
				appInfoPath 				= "appinfo.do";
	            inappRequestUrl 			= "http://203.0.113.9:15000/bin/InappRequest";
	            break;
        case SKPlanetStaging_developer:
        	logLevel = Log.ERROR;
            isTestMode = false;
        	baseUrl 					= "http://203.0.113.9:8002/"; 
            privateInfoPath 		= "privateinfo.do";
			appInfoPath 				= "appinfo.do";
            inappRequestUrl 			= "http://203.0.113.9:16000/bin/InappRequest";
            break;
	        case SKTCMA:        	
	        	logLevel = Log.ERROR;
	        	isTestMode = false;
	        	baseUrl 					= "http://203.0.113.9:8002/"; 
	            privateInfoPath 		= "privateinfo.do";
				appInfoPath 				= "appinfo.do";
	            inappRequestUrl 			= "http://partner-gw.example:15000/bin/InappRequest";
	            break;
	            
	
	        case IncrossTerminalForDev:
	            logLevel = Log.ERROR;
	            isTestMode = false;
	        	baseUrl 					= "http://203.0.113.6:8002/"; 
				privateInfoPath 		= "terminal_info_private.php";
				appInfoPath 				= "terminal_info_inapp.php";
	            inappRequestUrl 			= "http://203.0.113.5:15000/bin/InappRequest/";
	            break;
	            
        }
    }
    
    /**
     * -1 marks the height as not yet computed; any value below zero triggers the calculation.
     */
    private static int bannerSize = -1;
    
    /**
     * 화면 너비에 따른 배너 높이. 최초 호출 시 한 번만 계산된다.
     * @param width 화면 너비
     * @return 배너 높이
     */
    public static final int getBannerSize(int width){
        // Only the first call's width matters. A first call with 720 stores 115, and a later call
        // with 480 still returns 115 instead of 72. The bounds are inclusive, so a width of
        // exactly 320 gives 48.
        if(bannerSize < 0){
            if(width <= 240)        bannerSize = 36; 
            else if(width <= 320)   bannerSize = 48;
            else if(width <= 480)   bannerSize = 72;
            else if(width <= 600)   bannerSize = 90;
            else if(width <= 640)   bannerSize = 96;
            else if(width <= 768)   bannerSize = 115;
            else                    bannerSize = 120;
        }
        return bannerSize;
    }
    
    /** The 2.31 SDK's name of isTestMode, set with it. */
    public static boolean devMode = isTestMode;
    /** The 2.31 SDK's name of baseUrl, set with it. */
    public static String serverUrl = baseUrl;
}
