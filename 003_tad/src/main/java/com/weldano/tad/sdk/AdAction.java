package com.weldano.tad.sdk;

/** The work items the banner and full-page workers take from their queue. */
public enum AdAction {
	DownloadInfo, DownloadAd, FetchBanner, CheckLiveUpdate, InitializeBannerContextProperties,
	InitializeSdkContextProperties, FinalizeSdkContextProperties, HideBanner, ShowHouaseBanner, CloseAdView, EventNotice, Exit
}
