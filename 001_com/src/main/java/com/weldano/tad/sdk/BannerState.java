/*
 * Names the banner lifecycle and display states as enum constants and maps integer codes back to
 * them, so a state carried as a plain number can be turned back into a constant.
 */
package com.weldano.tad.sdk;

public enum BannerState {
	NULL, BandBanner, BannerShow, BannerNotShow, 
	Draw, HouaseBannerInit, HouseBanner, BannerDownloadCompleted, 
	BandBannerInit, FullBanner, InitializeProperties, RefreshTimerOnView,
	AggreementUi, Close, HideBannerToCloseBanner,
	DownloadInfo, SendToDevOnRecieve, SendToDevOnFail, FullPageInit;
	
	/**
	 * Codes 0 to 18 follow declaration order, so code equals ordinal(). Reordering or inserting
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
			case 15: {
				return DownloadInfo;
			}
			case 16: {
				return SendToDevOnRecieve;
			}
			case 17: {
				return SendToDevOnFail;
			}
			case 18: {
				return FullPageInit;
			}
			
			// Negative codes and codes above 18 land here instead of returning null.
			default: {
				throw new RuntimeException("unknown value");
			}
		}
	}
	
	/**
	 * Alias of fromCode with the same mapping: fromId(9) returns FullBanner, and a code outside 0
	 * to 18 throws the same RuntimeException.
	 */
	public static BannerState fromId(int code) {
		return fromCode(code);
	}

}
