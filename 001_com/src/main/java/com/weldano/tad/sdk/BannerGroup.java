package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.view.AnimationType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class BannerGroup {
	private AnimationType animationType = AnimationType.SlideInFromRightToLeft;
	private final ArrayList banners = new ArrayList(1);
	private String cookie, sdkUrl;
	private String sdkVersion = "1.0";
	private boolean rolling;
	private int durationTime = 10, activeIndex;

	public BannerGroup() {
		super();
	}

	public AnimationType getAnimationType() {
		return animationType;
	}
	
	public void setActiveIndex(int value){
		this.activeIndex = value;
	}

	public void showAll(Context context) throws IOException, InterruptedException {
		Iterator iter = bannerIterator();
		while (iter.hasNext()) {
			AdBanner banner = (AdBanner) iter.next();
			if(banner != null){
				banner.prepare(context);
			}
		}
	}

	public void addBanner(AdBanner banner) {
		banners.add(banner);
	}

	public void applyPosition(AdPosition position) {
		Iterator iter = bannerIterator();
		while (iter.hasNext()) {
			AdBanner banner = (AdBanner) iter.next();
			if(null != banner){
				banner.setCallback(position);
			}
		}
	}

	public void setAnimationType(AnimationType animationType) {
		this.animationType = animationType;
	}

	public void setSdkUrl(String sdkUrl) {
		this.sdkUrl = sdkUrl;
	}

	public void setRolling(boolean _bRolling) {
		this.rolling = _bRolling;
	}

	public int getActiveIndex() {
		return activeIndex;
	}

	public AdBanner getBanner(int index) {
		return (AdBanner) banners.get(index);
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getSdkUrl() {
		return sdkUrl;
	}

	public void setDurationTime(int durationTime) {
		this.durationTime = durationTime;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public int getBannerCount() {
		return banners.size();
	}

	public Iterator bannerIterator() {
		return banners.iterator();
	}

	public String getCookie() {
		return cookie;
	}
	
	public int getDurationTime() {
		return durationTime;
	}
	
	public void releaseBanners() {
		Iterator itor =bannerIterator();
		while(itor.hasNext()){
			AdBanner ad = (AdBanner) itor.next();
			if(ad != null){
				ad.execute();
			}
		}
	}


	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("mCookie:").append(cookie).append('\n');
		buffer.append("mDurationTime:").append(durationTime).append('\n');
		buffer.append("mIsRollingBanner:").append("").append(rolling)
				.append('\n');
		buffer.append("mRollingAnimationType:").append(animationType)
				.append('\n');
		buffer.append("mSdkUrl:").append(sdkUrl).append('\n');
		buffer.append("mSdkVersion:").append(sdkVersion).append('\n');

		buffer.append("banners:").append(banners.size()).append('\n');
		for (Iterator iter = banners.iterator(); iter.hasNext();) {
			AdBanner banner = (AdBanner) iter.next();
			buffer.append(banner.toString()).append('\n');
		}

		return buffer.toString();
	}

}
