/*
 * Callback that LiveUpdater runs on its own thread after a download attempt ends.
 */
package com.weldano.tad.sdk;

public interface AdLiveInstallOnComplete {
	/**
	 * Description: 다운로드 스레드가 끝나면 호출됨.
	 */
	public abstract void onComplete();
}
