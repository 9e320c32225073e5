/*
 * An ImageView that shows one image banner and times its exposure. While both the view and its
 * window are visible, it posts a copy of the end message, delayed by the exposure time still
 * remaining. When it is hidden, it removes that message and adds the time already shown to a
 * running total. Visibility and focus callbacks all go through handleSendingMessageByVisibility,
 * onShowing and hidden. In rolling mode the view counts as visible only while its parent is the
 * child that onRollingViewVisibilityChanged reports as focused. Clicks go to the AdEvent, and the
 * portrait or landscape bitmap is chosen by orientation and width.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldano.tad.AdUtilites;
import com.weldano.tad.sdk.AdControllor;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.event.AdEvent;

/**
 * 개별 이미지 배너를 표시하는 ImageView.
 * 클릭 시 광고 이벤트를 전달하고, 노출 시간이 끝나면 종료 메시지를 보낸다.
 */
public class BannerBarImageView extends ImageView implements BannerView, View.OnClickListener {
	/**
	 * No banner data is given here, so duration stays 0 until setDurationOfExposure is called;
	 * until then onShowing never posts, because mElapsedTime < duration fails. No click listener
	 * is set.
	 */
	protected BannerBarImageView(Context context, Message onEnd) {
		super(context);
		initView();
		resetLastTime();
		if(onEnd != null) mOnEndMessage = onEnd;
	}
	
	
	public BannerBarImageView(Context context, AdEvent adNotiee, AdBean.AdBannerSet.ImageBanner imageBanner, Message onEnd){
		this(context, adNotiee, imageBanner, onEnd, false);
	}

	public BannerBarImageView(Context context, AdEvent adNotiee, AdBean.AdBannerSet.ImageBanner imageBanner, Message onEnd, boolean isRolling) {
		super(context);
		this.adNotiee = adNotiee;
		initProperties(imageBanner);
		initView();
		resetLastTime();
		setOnClickListener(this);
		if(onEnd != null) mOnEndMessage = onEnd;
		this.isRolling = isRolling;
	}
	
	
	protected void setResourceType(AdBean.BannerResourceType resourceType){
		type = resourceType;
	}
	@Override public void setDurationOfExposure(int durationOfExposure){
		duration = durationOfExposure;
	}
	
	protected void setRepeatedly(boolean isRepeatedly){
		this.isRepeatedly = isRepeatedly;
	}

	private void initProperties(AdBean.AdBannerSet.ImageBanner imageBanner){
		setResourceType(imageBanner.getResourceType());
		// The exposure is given in seconds and stored in milliseconds, for example 5 becomes 5000.
		setDurationOfExposure(imageBanner.getExposureDuration() * 1000);
		setRepeatedly(imageBanner.isRepetition());
	}
	private void resetLastTime(){
		// Milliseconds from the monotonic nanoTime clock, marking the start of the current visible
		// span.
		mLastTime = System.nanoTime() / 1000000;
	}
	private Message copyMessage(Message msg){
		// The copy's obj is set to the parent so that hidden and refreshTimer can remove it by
		// (what, parent), and so the rolling handler can match it against its current view.
		Message t = Message.obtain(msg); 
		t.setTarget(msg.getTarget());
		t.obj = getParent(); //Target의 복사하는 객체의 Parent을 같이 옮긴.
		return t;
	}
	
	private void initView() {
		setScaleType(ScaleType.CENTER);
		setPadding(0, 0, 0, 0);
	}
	
	@Override public void setVisibility(int visibility) {
		// Goes through onVisibilityChanged so the exposure timer pauses or resumes with explicit
		// visibility changes.
		super.setVisibility(visibility);
		onVisibilityChanged(this, visibility);
	}

	/**
	 * Has the signature of View's protected callback, so the framework also calls it when this
	 * view or an ancestor changes visibility.
	 */
	protected void onVisibilityChanged(View changedView, int visibility) {
		// In rolling mode the visibility argument is ignored, and only the focused child's image
		// counts as visible.
		if(isRolling){
			if(focusedView != null && focusedView == getParent()) viewVisibility = View.VISIBLE;
			else viewVisibility = View.INVISIBLE;;
		}
		else viewVisibility = visibility;
		handleSendingMessageByVisibility();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		windowVisiblity = visibility;
		handleSendingMessageByVisibility();
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Gaining focus sends the BannerShow ordinal and restarts the timer if the view is
		// visible; window visibility is not checked on this path.
		if(hasWindowFocus){
			visible();
			if(viewVisibility == View.VISIBLE) onShowing();
		}
		else {
			invisible();
			hidden();
		}
			super.onWindowFocusChanged(hasWindowFocus);
	}
	
	private void visible() {
		if(mOnEndMessage != null) {
			Handler msgHandler = mOnEndMessage.getTarget();
			if(msgHandler != null) msgHandler.sendEmptyMessage(AdControllor.RequestTypeInfo.BannerShow.ordinal());
		}		
	}
	
	private void invisible() {
		if(mOnEndMessage != null) {
			Handler msgHandler = mOnEndMessage.getTarget();
			if(msgHandler != null) msgHandler.sendEmptyMessage(AdControllor.RequestTypeInfo.BannerNotShow.ordinal());
		}				
	}
	
	
	// visibility of this view
	int viewVisibility;
	// visibility of the window containing this view
	int windowVisiblity;
	/**
	 * mElapsedTime holds the milliseconds already shown, summed across visible spans.
	 */
	long mLastTime=0, mElapsedTime=0;
	/**
	 * True while a delayed end message is pending; it stops a second post and tells hidden that a
	 * span must be added.
	 */
	private volatile boolean isSentMessage;
	private void handleSendingMessageByVisibility() {
		if(viewVisibility == View.VISIBLE && windowVisiblity == View.VISIBLE) onShowing();
		else hidden();
	}

	private void onShowing(){
		// Posts only once the remaining time is positive. For example, duration 5000 with 2000
		// already elapsed posts the copy with a 3000 ms delay.
		if (mOnEndMessage != null && mOnEndMessage.getTarget() != null && !isSentMessage && mElapsedTime < duration && this.getVisibility() == View.VISIBLE){
			isSentMessage = true;
			Message message = copyMessage(mOnEndMessage);
			resetLastTime();
			mOnEndMessage.getTarget().sendMessageDelayed(message, duration - mElapsedTime);
		}
	}

	private void hidden(){
		if (mOnEndMessage != null && mOnEndMessage.getTarget() != null && isSentMessage) {
			isSentMessage = false;
			// For example, a span shown from 1000 to 3500 ms adds 2500.
			mElapsedTime += (System.nanoTime() / 1000000) - mLastTime;
			// Once the elapsed time reaches the duration, the pending message is left in place to
			// be delivered.
			if (mElapsedTime < duration) {
				mOnEndMessage.getTarget().removeMessages(mOnEndMessage.what, this.getParent());
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int width, widthLand;
		final Bitmap bitmapLand = this.bitmapLandscape;
		final Bitmap bitmapPort = this.bitmap;
		width = widthLand = -1;
		
		if(bitmapLand == null || bitmapPort == null) {
			if(bitmapLand != null && !bitmapLand.isRecycled()) setImageBitmap(bitmapLand);
			if(bitmapPort != null && !bitmapPort.isRecycled()) setImageBitmap(bitmapPort);
		}
		else if(bitmapLand.isRecycled() || bitmapPort.isRecycled()) return;
		else {
			// Picks the bitmap whose width is closer to the new view width. With w 480, portrait
			// 480 and landscape 800, the distances are 0 and 320, so portrait wins; ties go to
			// landscape.
			width = Math.abs(w - bitmapPort.getWidth());
			widthLand = Math.abs(w - bitmapLand.getWidth());
			if(width < widthLand) {
				setImageBitmap(bitmap);
	    	}
	    	else {
	    		setImageBitmap(bitmapLand);
	    	}
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Passes both bitmaps to AdUtilites.finalizeBitmap, then drops the references and the
		// drawable so the view holds none of them.
		AdUtilites.finalizeBitmap(bitmapLandscape);
		AdUtilites.finalizeBitmap(bitmap);
		bitmapLandscape = null;
		bitmap = null;
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}
	
	protected void setImageBitmaps(Bitmap bitmapPort, Bitmap bitmapLand){
		if(bitmapPort == null && bitmapLand == null){
			this.bitmap = this.bitmapLandscape = null;
			return;
		}
		
		switch(screenOrientation()){
		// Case 0 means width ≥ height; there the landscape bitmap is preferred, with portrait as
		// the fallback.
		case 0: // landscape
			if(bitmapLand != null) setImageBitmap(bitmapLand);
			else setImageBitmap(bitmapPort);			
            break;
		default:
			setImageBitmap(bitmapPort);
			break;
			
		}
	    // A portrait-only banner is cropped and given the fixed height from getLayoutParams;
	    // otherwise the image is centred unscaled.
	    if(bitmapPort != null && bitmapLand == null) {
	    	setScaleType(ScaleType.CENTER_CROP);
	    	isHeightFixed = true;
	    }
		else {
			setScaleType(ScaleType.CENTER);
			isHeightFixed = false;
		}
		
		this.bitmap = bitmapPort;
		this.bitmapLandscape = bitmapLand;
    	
	}
	
	private Bitmap bitmapLandscape, bitmap;
	
	private Message mOnEndMessage;
	private int duration;
	private boolean isRepeatedly = true;
	boolean isHeightFixed;

	private boolean isRolling;
	
	
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		ViewGroup.LayoutParams params = super.getLayoutParams();
		
		if(isHeightFixed){
			final Resources r = getResources();
			final DisplayMetrics dm = r.getDisplayMetrics();
			int dp, pixels;
			// The height step comes from the smaller screen side; for example 480x800 gives 480,
			// which maps to 72, and this value is assigned directly to params.height.
			pixels = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
			if(pixels <= 240) dp = 36;
			else if(pixels <= 320)dp = 48;
			else if(pixels <= 480) dp = 72;
			else if(pixels <= 600) dp = 90;
			else dp = 120;
			
			params.height = dp;
		}
		return params;
	}
	
	// 1: portrait, 0: landscape
	private final int screenOrientation(){
		int orientation = 0;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// A square screen counts as landscape (0).
		if(dm.widthPixels < dm.heightPixels) orientation = 1;
		else orientation = 0;
		return orientation;
	}
	
	private View focusedView;

	AdBean.BannerResourceType type;

	@Override
	public AdBean.BannerResourceType resourceType() {
		return type;
	}

	@Override
	public AdBean.BannerType type() {
		return AdBean.BannerType.Image;
	}

	@Override
	public void refreshTimer() {
		// Only repeating banners restart: elapsed time is cleared, the pending end message is
		// removed, the flag is reset, and onShowing reposts the full duration if the view is
		// visible.
		if(isRepeatedly){
			AdLog.println("@Banner.refresh");
			mElapsedTime = 0;
			if(mOnEndMessage != null && mOnEndMessage.getTarget() != null) mOnEndMessage.getTarget().removeMessages(mOnEndMessage.what, this.getParent());
			isSentMessage = false;
			onShowing();
		}
	}
	
	
	@Override
	public void onRollingViewVisibilityChanged(View view, int numberOfChildren) {
		// The focused view is stored even without an AdEvent, because rolling-mode visibility
		// compares against it.
		focusedView = view;
		if(adNotiee == null) return;
		// Display is reported only when this banner's own parent is the newly focused child.
		if(view == getParent() && numberOfChildren <= 1){
			adNotiee.notifyDisplay();
		}
		
	}
	
	AdEvent adNotiee;
	@Override
	public void onClick(View v) {
		if(adNotiee == null) return;
		// A click runs the ad action first and then reports the click.
		adNotiee.action();
		adNotiee.notifyClicked();
	}
}
