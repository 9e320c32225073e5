package com.weldano.tad.sdk.view;

import android.view.View;

import com.weldano.tad.sdk.bean.AdBean;

/**
 * Shared contract for views in the banner rotation. Implementations without a timer or visibility
 * handling leave those methods empty.
 */
public interface BannerView {

	/**
	 * 롤링 타이머에 Hit 되었을 때, 배너에서 롤링 타이머를 리프레시하기 위한 동작을 처리한다.
	 */
	void refreshTimer();

	
	/**
	 * 
	 * Banner Type을 리턴 한다.
	 */
	public AdBean.BannerType type();
	
	/**
	 * 배너 리소스 타입을 리턴 한다.
	 * 
	 * @return 배너의 리소스 타입
	 */
	public AdBean.BannerResourceType resourceType();

	/**
	 * 배너가 분리될 때, 코어에서 자원 해제를 위해 호출한다.
	 */
	void onDetachedFromWindow();

	/**
	 * 롤링 뷰의 Visibility가 변경되었을 때, 각 배너에서 처리한다.
	 * 
	 * @param changedView
	 * @param visibility
	 */
	void onRollingViewVisibilityChanged(View changedView, int visibility);

	/**
	 * 노출시간값 셋팅
	 * @param exposureDuration
	 */
	void setDurationOfExposure(int exposureDuration);

	
}
