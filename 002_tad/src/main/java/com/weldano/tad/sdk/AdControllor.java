/*
 * Declares the two request vocabularies used by the banner controller. RequestTypeInfo names the
 * messages its UI-side handler acts on, and AdAsynchronizerRequstType names the jobs queued to its
 * background thread.
 */
package com.weldano.tad.sdk;

/**
 * This is Control interface
 *
 */
public interface AdControllor {

    public enum RequestTypeInfo {
        NULL,
        BandBanner,
        BannerShow,
        BannerNotShow,
        Draw,
        HouaseBannerInit,
        HouseBanner,
        BannerDownloadCompleted,
        BandBannerInit,
        FullBanner;

        /**
         * Maps an integer back to a constant. Cases 0 to 9 follow declaration order, so the result
         * equals values()[n] and reverses ordinal(), which the controller sends as Message.what.
         * Reordering or inserting constants without changing this switch would decode those
         * messages to the wrong type.
         */
        static public RequestTypeInfo parseToReqeustType(int n) {
            RequestTypeInfo type = NULL;
            switch(n) {
                case 0:
                    type = RequestTypeInfo.NULL;
                    break;
                case 1:
                    type = RequestTypeInfo.BandBanner;
                    break;
                case 2:
                    type = RequestTypeInfo.BannerShow;
                    break;
                case 3:
                    type = RequestTypeInfo.BannerNotShow;
                    break;
                case 4:
                    type = RequestTypeInfo.Draw;
                    break;
                case 5:
                    type = RequestTypeInfo.HouaseBannerInit;
                    break;
                case 6:
                    type = RequestTypeInfo.HouseBanner;
                    break;
                case 7:
                    type = RequestTypeInfo.BannerDownloadCompleted;
                    break;
                case 8:
                    type = RequestTypeInfo.BandBannerInit;
                    break;
                case 9:
                    type = RequestTypeInfo.FullBanner;
                    break;
                default:
                    // Any value outside 0 to 9, for example 10 or -1, throws instead of falling
                    // back to NULL.
                    throw new RuntimeException("unknown value");
            }
            return type;
        }
    }


	public static enum AdAsynchronizerRequstType {
		DownloadAd, FetchBanner, Exit,
        DownloadInfo, CheckLiveUpdate
	}

}
