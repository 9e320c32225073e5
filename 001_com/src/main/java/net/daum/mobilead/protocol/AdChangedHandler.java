package net.daum.mobilead.protocol;

/** Told when an HTML ad has finished loading into its WebView, or failed to. */
public interface AdChangedHandler {

	void onAdChanged();

	void onError(int errorCode, String description);
}
