/*
 * Builds a transparent close button whose square size depends on the screen's shorter side and
 * density. loadImages takes a released and a pressed bitmap from ImageResourcePool and shows the
 * released one. Touch down and up swap between the two images. The override of getLayoutParams
 * forces the button's size whenever its parameters are read. Detaching frees both pool entries.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.ImageResourcePool;

import java.io.IOException;

public class ClosingImageButton extends ImageButton {

	private static final String IMAGE_PATH_CLOSE_BUTTON_PRESSED = "res/drawable/t_ad_esc_sel.png";
	private static final String IMAGE_PATH_CLOSE_BUTTON_RELEASED = "res/drawable/t_ad_esc.png";
	

	public final static int IMAGE_MARGIN_SIZE_CLOSE_BUTTON_240_320	=	16;
	public final static int IMAGE_MARGIN_SIZE_CLOSE_BUTTON_320_480	=	24;
	public final static int IMAGE_MARGIN_SIZE_CLOSE_BUTTON_480_800	=	25;
	
	/** 닫기 버튼 여백값 */
	private int margin;
	private int width;
	/** 버튼 이미지 원본 비트맵 */
	Bitmap bitmapPressed, bitmapReleased;
	
	/**
	 * Constructor
	 * @param context
	 */
	public ClosingImageButton(Context context) {
		super(context);
		init();
	}
	
	/**
	 * 닫기 이미지 뷰 초기화
	 */
	private void init() {
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
		setBackgroundColor(Color.TRANSPARENT);

		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		@SuppressWarnings("deprecation")
		int width = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		// Margin by shorter screen side: up to 240 gives 16, up to 480 gives 24, larger gives 25.
		if (width <= 240) {
			margin = 16;
		} else if (width <= 480) {
			margin = 24;
		} else {
			margin = 25;
		}
		
		// Button edge is 23.33 dp in pixels plus the margin; at density 2.0 on a 720-pixel shorter
		// side, (int)46.67 is 46, plus 25 gives 71.
		this.width = (int) (23.3333333333333333 * metrics.density) + margin;
	}
	
	protected int getMargin() {
		return margin;
	}
	
	/**
	 * 이미지 로드
	 * @throws IOException 
	 */
	protected void loadImages() throws OutOfMemoryError, IOException {
		
		// If either allocation fails, whatever was already taken from the pool is returned before
		// the error is rethrown, so a partial load leaves no pool entry held.
		try {
			bitmapReleased = ImageResourcePool.getInstance().allocImage(IMAGE_PATH_CLOSE_BUTTON_RELEASED);
			bitmapPressed = ImageResourcePool.getInstance().allocImage(IMAGE_PATH_CLOSE_BUTTON_PRESSED);
			
			setImageBitmap(bitmapReleased);
			
		} catch(OutOfMemoryError e) {
			releaseImages();
			AdLog.println("!E0062: " + "OutOfMemoryError", e);
			throw e;
		} catch(IOException e) {
			releaseImages();
			AdLog.println("!E0063: " + "IOException", e);
			throw e;
		}
	}
	
	/**
	 * 이미지 해제
	 */
	private void releaseImages() {
		if(bitmapReleased != null) {
			ImageResourcePool.getInstance().freeImage(IMAGE_PATH_CLOSE_BUTTON_RELEASED);
			bitmapReleased = null;
		}
		if(bitmapPressed != null) {
			ImageResourcePool.getInstance().freeImage(IMAGE_PATH_CLOSE_BUTTON_PRESSED);
			bitmapPressed = null;
	}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ImageView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only down and up switch images; the default handling still runs afterwards so clicks are
		// delivered.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(bitmapPressed != null) {
				setImageBitmap(bitmapPressed);
			}
		}
		
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			if(bitmapReleased != null) {
				setImageBitmap(bitmapReleased);
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#getLayoutParams()
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		
		ViewGroup.LayoutParams lp = super.getLayoutParams();
		
		if(lp != null) {
			// The returned params object itself is changed to a square of the computed width on
			// every call.
			lp.width = lp.height = width;
		}
		
		return lp;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageView#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Both pool paths are freed on detach whether or not loadImages ran.
		ImageResourcePool.getInstance().freeImage(IMAGE_PATH_CLOSE_BUTTON_RELEASED);
		ImageResourcePool.getInstance().freeImage(IMAGE_PATH_CLOSE_BUTTON_PRESSED);
		
		super.onDetachedFromWindow();
	}
}
