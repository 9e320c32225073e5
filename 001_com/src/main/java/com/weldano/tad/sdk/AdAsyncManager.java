package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.exception.AdException;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 광고처리에 필요한 context and resources
 * 
 * <p>
 * * 한개의 Thread와 한개의 Handler만 생성하여 처리할 수 있도록 함
 * <p>
 */
public class AdAsyncManager implements AdController {
	Context context;
	RelativeLayout adContainer;
	SdkContext adManager;
	boolean bannerHidden = false;
	boolean drawPending = false;
	boolean closed;

	final Handler handler = new BannerHandler(this);

	private final BlockingQueue queue = new ArrayBlockingQueue(1);
	private final AdConnectorThread asyncThread = new AdConnectorThread(this, "T Ad Asynchronizer", queue);

	/**
	 * Context와 AdContainerView를 받음
	 * 
	 * @param context
	 *            광고가 보여지는 화면의 Context
	 * @param layout
	 *            AdContent들이 담기는 부모 RelativeLayout
	 * @param message
	 */
	public AdAsyncManager(Context context, RelativeLayout layout, Message message) {
		this.context = context;
		adContainer = layout;

		adManager = SdkContext.newInstance(context, false);
		adManager.setMessage(message);

		asyncThread.start();
	}

	/**
	 * 인자로 넘어온 광고Batch 요청을 Queue에 추가함
	 * 
	 * @param action
	 *            AdConnectorThread가 광고요청하는 작업
	 */
	final void enqueue(AdAction action) {
		try {
			queue.put(action);
		} catch (InterruptedException ex) {
			Logger.error("!E0178:T Ad Queue failed", ex);
		}
	}

	final boolean isClosed() {
		return closed;
	}

	@Override
	public void showHouseBanner() {
		try {
			queue.put(AdAction.ShowHouaseBanner);
		} catch (InterruptedException e) {
			Logger.error("!E0177:T Ad Connector failed", e);
		}
	}

	/**
	 * * 개발서버 접속을 위한 URL을 설정함
	 * <p>
	 * * 설정 후 광고 속성 초기화를 요청함. 개발 모드가 아니면 아무것도 하지 않음
	 * 
	 * @param userConfigPath
	 *            User config 정보를 내려받을 서버접속 URL
	 * @param privateConfigPath
	 *            Private config 정보를 내려받을 서버접속 URL
	 * @param appRequestPort
	 * @return 개발 모드 여부
	 */
	public boolean setUrlsForDev(String userConfigPath, String privateConfigPath, int appRequestPort) {
		if (!SdkConfig.devMode) {
			return false;
		}

		try {
			adManager.setUrlsForDev(userConfigPath, privateConfigPath, appRequestPort);
			enqueue(AdAction.InitializeBannerContextProperties);
		} catch (AdException e) {
			Logger.error("!E0054: setURLsForDev", e);
		}

		return true;
	}

	@Override
	public boolean isReady() {
		return true;
	}

	/**
	 * AdContainer를 닫음
	 */
	public void close() {
		if (isClosed()) {
			return;
		}

		closed = true;

		// 레이아웃을 닫기
		if (adContainer != null) {
			adContainer.post(new CloseContainerTask(this));
			adContainer = null;
		}

		adManager.releaseAll();

		try {
			if (asyncThread.isAlive()) {
				asyncThread.interrupt();
			}
		} catch (Throwable e) {
			Logger.debug("*adAsyncManager closed");
		}

		try {
			queue.clear();
		}

		catch (Throwable e) {
			Logger.debug("*a queue of the adAsyncManager closed");
		}
	}
}
