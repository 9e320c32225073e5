package com.weldano.tad.sdk.dialog;

import android.content.Context;

import com.weldano.tad.sdk.AdBannerManager;
import com.weldano.tad.sdk.message.AppStatusResponse;

/**
 * 약관 팝업 표시를 제어하는 인터페이스.
 */
public interface TermsPopupController {

	/**
	 * Each implementation handles one PopupType. canShow and isDismissed report whether that popup
	 * may appear now.
	 */
	boolean showTermsPopup(Context context,
			AdBannerManager adview);

	/**
	 * 약관 화면 표시 가능 여부를 반환한다.
	 * 
	 * @param context
	 * @return
	 *         <ul>
	 *         <li>true : 화면 표시 가능
	 *         <li>false : 화면 표시 불가능
	 *         </ul>
	 */
	boolean canShow(Context context);

	/**
	 * 화면 표시를 막는 상태인지 반환한다.
	 * 
	 * @return
	 *         <ul>
	 *         <li>true : 화면 표시를 막는 상태
	 *         <li>false : 화면 표시가 가능한 상태
	 *         </ul>
	 */
	boolean isDismissed();

	void showWithCallback(Context context, AppStatusResponse response);

	/**
	 * 해당 인터페이스를 사용하는 구현 객체가 처리하는 약관 유형을 반환한다.
	 */
	PopupType getPopupType();

}
