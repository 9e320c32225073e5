/*
 * Renders ads in one of two modes, chosen by constructor: the Context constructor serves the
 * full-page banner, and the (RelativeLayout, Message) constructor builds an AdControllorBar for
 * the band banner. Each mode-specific method checks its own field and does nothing in the other
 * mode, so requestNew and setURLsForDev return false without a controller bar, and
 * showFullPageBanner returns early without a Context.
 */
package com.weldano.tad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdControllorBar;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.AdPopupView;

public class AdRenderManager {

    /** Controllor bar on the imprcessment view */
	private AdControllorBar controllorBar	= null;
    /** Context */
    private Context mContext = null;

    /** Constructor : Full-page banner */
    public AdRenderManager(Context context)
    {
        mContext = context;
        return;
    }
	
	/** Constructor */
	public AdRenderManager(RelativeLayout adView, Message liveUpdateMessage)
	{
		// Each null check fails fast with its own error code before the controller bar is built.
		if (adView==null)
		{
			throw new RuntimeException("!E0006: It is not allowed that adView is null");
		}

		if (adView.getContext()==null)
		{
			throw new RuntimeException("!E0007: AdView must take android.os.Context: adView.getContext is null");
		}
		
		if (liveUpdateMessage == null) {
			throw new RuntimeException("!E0008: Message of the live-update is null");
		}
		
		// The bar gets the view, its Context and the live-update message; mContext stays null, so
		// showFullPageBanner does nothing in this mode.
		controllorBar = new AdControllorBar(adView.getContext(), adView, liveUpdateMessage);

		return;
	}
	
	/** Full 가이드 배너 노출 */
	protected void showFull() {
		showFull(AdHookRenderManager.SCREEN_UNSPECIFIED);
	}

	/**
	 * Full 가이드 배너 노출
	 *
	 * @param reqeustScreenOrientation SCREEN_PORTAIT | SCREEN_LANDSCAPE | SCREEN_UNSPECIFIED
     */
	protected void showFull(int reqeustScreenOrientation)
	{
		showFullPageBanner(reqeustScreenOrientation);
		return;
	}
	
	/**
	 * FullPageBanner를 생성합니다.
     * @param screenOrientation
     */
	private void showFullPageBanner(int screenOrientation)
	{
		if (mContext==null) return;
		
		// Extras carry the FullPageBanner ordinal under "PopupType" and the orientation code (1
		// portrait, 0 landscape, 2 unspecified) under "screen-orientation".
		Intent intent = new Intent(mContext, AdPopupView.class);
		Bundle bun = new Bundle();
		bun.putInt("PopupType", AdPopupView.PopupType.FullPageBanner.ordinal());
		bun.putInt("screen-orientation", screenOrientation);
		intent.putExtras(bun);
		// NEW_TASK is required when the Context is not an Activity, such as an application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		
		return;
	}
	
	/**
	 * 자사밴드 배너를 렌더링한다.
	 * 
	 * @return 발생 가능한 에러 코드를 반환한다.
	 */
    protected Integer renderHouseBandBanner()
    {
    	if (controllorBar!=null)
    	{
    		controllorBar.initHouse();
    	}
        // Returns 0 whether or not a bar exists.
        return 0;
    }

    /**
     * 서버로부터 배너 정보를 요청한다.
     * @return
     */
    protected boolean requestNew() {
    	boolean is = false;
    	// False when there is no controller bar, otherwise the bar's own result.
    	if (controllorBar!=null)
    		is = controllorBar.initNewAd();
    	return is;
    }
    
    /**
     * 개발자 전용임.
     * 
     * @param adViewServerUrl
     * @param responderUrl
     * @param customNCode
     * @return
     */
    public Boolean setURLsForDev(String adViewServerUrl, String responderUrl, int customNCode) {
    	Boolean ok = false;
    	if (controllorBar!=null)
    	{
    		ok = controllorBar.setURLsForDev(adViewServerUrl, responderUrl, customNCode);
    	}
    	return ok;
    }
	
	/**
	 * 컨트롤러 바를 종료한다.
	 */
    protected void close() {
		if (controllorBar!=null) {
			controllorBar.close();
		}
		// Nulled every time, so a second close does nothing and later banner calls fall through
		// their null checks.
		controllorBar = null;
		return;
	}
	
	/**
	 * 쓰지 않음
	 */
    protected boolean onTouchEvent() {
    	AdLog.println("@onTouchEvent");
		// The event hooks only log; the boolean ones report the event as not handled.
		return false;
	}
	
	/**
	 * 쓰지 않음
	 */
	protected void onWindowVisibilityChanged(int visibility) {
		AdLog.println("@onWindowVisibilityChanged");
		return;
	}

	/**
	 * 쓰지 않음
	 */
	protected void onWindowFocusChanged(boolean hasWindowFocus) {
		AdLog.println("@onWindowFocusChanged");
		return;
	}

	/**
	 * 쓰지 않음
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		AdLog.println("@onSizeChanged");
		return;
	}

	/**
	 * 쓰지 않음
	 */
	protected boolean onKeyUp(int keyCode, KeyEvent event) {
		AdLog.println("@onKeyUp");
		return false;
	}

	/**
	 * 쓰지 않음
	 */
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		AdLog.println("@onKeyDown");
		return false;
	}

	/**
	 * 쓰지 않음
	 */
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		AdLog.println("@onFocusChanged");
		return;
	}
}
