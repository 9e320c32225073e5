package net.daum.mobilead.protocol;

/** Hands a downloaded ad to the view, on the UI thread. */
public interface AdUpdater {

	void updateAd(MobileAd ad);
}
