package com.weldano.tad.sdk;

/**
 * 광고의 수신 상태에 대한 리스너 인터페이스이다.
 */
public interface AdListener {

    /**
     * 광고 수신 실패시 콜백된다.
     * 
     * @param response
     *            광고의 수신 상태 결과
     */
    public void onFailedToReceiveAd(AdListenerResponse response);

    /**
     * 광고 수신 성공시 콜백된다.
     */
    public void onReceiveAd();

}
