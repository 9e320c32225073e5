package com.weldano.tad.sdk;

public enum BannerState {
	NULL, BandBanner, BannerShow, BannerNotShow, 
	Draw, HouaseBannerInit, HouseBanner, BannerDownloadCompleted, 
	BandBannerInit, FullBanner, InitializeProperties, RefreshTimerOnView,
	AggreementUi, Close, HideBannerToCloseBanner;
	
	/**
	 * Codes 0 to 14 follow declaration order, so code equals ordinal(). Reordering or inserting
	 * constants means updating this table too. Any other code throws.
	 */
	public static BannerState fromCode(int code) {
		switch (code) {
			case 0: {
				return NULL;
			}
			case 1: {
				return BandBanner;
			}
			case 2: {
				return BannerShow;
			}
			case 3: {
				return BannerNotShow;
			}
			case 4: {
				return Draw;
			}
			case 5: {
				return HouaseBannerInit;
			}
			case 6: {
				return HouseBanner;
			}
			case 7: {
				return BannerDownloadCompleted;
			}
			case 8: {
				return BandBannerInit;
			}
			case 9: {
				return FullBanner;
			}
			case 10: {
				return InitializeProperties;
			}
			case 11: {
				return RefreshTimerOnView;
			}
			case 12: {
				return AggreementUi;
			}
			case 13: {
				return Close;
			}
			case 14: {
				return HideBannerToCloseBanner;
			}
			
			default: {
				throw new RuntimeException("unknown value");
			}
		}
	}
	
}
