/*
 * Holds process-wide SDK settings that the static initializer picks once from a fixed ServerType
 * value, plus a banner height computed once. Only the selected branch's endpoints, apiVersion and
 * devMode take effect. devMode gates AdAsyncManager.setUrlsForDev.
 */
package com.weldano.tad.sdk;

/**
 * 
 * 광고 배너 설정
 * 
 * <p>
 * 서비스 URL 등 관련 설정
 *
 */

public final class SdkConfig {

	public static final String version;
	static int apiVersion;
	public static boolean devMode;
	public static String serverUrl;
	public static String privateInfoPath;
	public static String appInfoPath;
	public static String inappRequestUrl;

	static {
		// Only the branch for this value runs. The other cases are reached only if this assignment
		// is changed.
		ServerType conf = ServerType.WeldaNoForSales; // default
		version = "2.31.29.2";

		switch (conf) {
		case PopupViewerForContentsDelveloper:
			apiVersion = 6;
			devMode = true;
			serverUrl = "http://viewer.example/";
			privateInfoPath = "";
			appInfoPath = "appinfo.do";
			inappRequestUrl = "http://serve.viewer.example:15000/bin/InappRequest/";
			break;
		case WeldaNoForDev:
			apiVersion = 6;
			devMode = false;
			serverUrl = "http://config.network.example/";
			privateInfoPath = "privateinfo.do";
			appInfoPath = "appinfo.do";
			inappRequestUrl = "http://203.0.113.20:15000/bin/InappRequest";
			break;
		case IncrossTerminalForDev:
			apiVersion = 6;
			devMode = false;
			serverUrl = "http://203.0.113.10/dev/TestServer/";
			privateInfoPath = "partner_info_private.php";
			appInfoPath = "partner_info_inapp.php";
			inappRequestUrl = "http://203.0.113.10/dev/TestServer/partner_inapp_ad_1.php/";
			break;
		case WeldaNoForSales:
		default:
			apiVersion = 2;
			devMode = false;
			serverUrl = "http://config.network.example/";
			privateInfoPath = "privateinfo.do";
			appInfoPath = "appinfo.do";
			inappRequestUrl = "http://serve.network.example:15000/bin/InappRequest/";
			break;
		} // end switch block
	}

	/**
	 * 높이 크기를 캐쉬함
	 */
	private static int bannerHeightCache = -1;

	/**
	 * 기기의 Layout화면 크기에 따라 안드로이드 배너 표준 높이를 구해줌
	 * 
	 * @param dimension
	 *            화면 크기
	 * @return 안드로이드 표준 배너 높이
	 */
	public static final int getBannerHeight(int dimension) {
		// Later calls ignore their argument. For example, getBannerHeight(480) returns 72, and a
		// following getBannerHeight(800) still returns 72.
		if (bannerHeightCache < 0) {
			// Thresholds are inclusive upper bounds. For example, 320 gives 48, 321 gives 72, and
			// anything above 768 gives 120.
			if (dimension <= 240) {
				bannerHeightCache = 36;
			}
			else if (dimension <= 320) {
				bannerHeightCache = 48;
			}
			else if (dimension <= 480) {
				bannerHeightCache = 72;
			}
			else if (dimension <= 600) {
				bannerHeightCache = 90;
			}
			else if (dimension <= 640) {
				bannerHeightCache = 96;
			}
			else if (dimension <= 768) {
				bannerHeightCache = 115;
			} else {
				bannerHeightCache = 120;
			}
		}

		return bannerHeightCache;
	}
}
