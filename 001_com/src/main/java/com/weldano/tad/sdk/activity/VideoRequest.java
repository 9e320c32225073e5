/*
 * Holds a video URL and an optional fallback URL for the video player activity. The two-argument
 * constructor leaves fallbackUrl null, so getFallbackUrl() then returns null.
 */
package com.weldano.tad.sdk.activity;

public class VideoRequest {

	protected String url;
	protected String fallbackUrl;
	final AdVideoPlayerActivity activity;
	
	public VideoRequest(AdVideoPlayerActivity ac, String url) {
		this.activity = ac;
		this.url = url;
	}
	
	public VideoRequest(AdVideoPlayerActivity ac, String url, String fallbackUrl) {
		this.activity = ac;
		this.url = url;
		this.fallbackUrl = fallbackUrl;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getFallbackUrl() {
		return fallbackUrl;
	}
}
