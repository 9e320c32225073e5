/*
 * Callback the library runs on its handler thread to close the popup web view.
 */
package com.weldano.tad.sdk.webview;

/**
 * 웹뷰에서 호출한 팝업창이 현재의 웹뷰를 닫도록 하기 위한 callback 인터페이스
 */
public interface CloseAction {
	public void close();
}
