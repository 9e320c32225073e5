package net.daum.mobilead;

/** Told on the UI thread whether MobileAdView got an ad; the int is a MobileAdSDKError ordinal. */
public interface AdHttpListener {

	void didDownloadAd_AdListener();

	void failedDownloadAd_AdListener(int errorCode, String description);
}
