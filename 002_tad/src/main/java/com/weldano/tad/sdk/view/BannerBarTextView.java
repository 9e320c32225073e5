/*
 * Builds a text banner row: a rounded, shadowed thumbnail on the left, then a scrolling title and
 * a scrolling body line to its right, over a tiled background bitmap taken from the shared image
 * pool. The constructor sizes everything from the screen's shorter side before it creates the
 * child views, because the thumbnail, margins and text sizes all read those fields. Visibility
 * drives the exposure timer. Focus, window and view visibility changes call onShowing, which posts
 * a copy of the end message delayed by the time left. They also call hidden, which adds the time
 * shown to mElapsedTime and cancels that post. The thumbnail and the pooled background are
 * released when the view is detached.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.AdUtilites;
import com.weldano.tad.sdk.AdControllor;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.ImageResourcePool;
import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.event.AdEvent;

import java.io.IOException;

public class BannerBarTextView extends RelativeLayout implements BannerView, View.OnClickListener {
	/**
	 * Template for the end-of-exposure message. Its target Handler also receives the BannerShow
	 * and BannerNotShow notices, and each delayed post is a copy whose obj is the parent view.
	 */
	private Message 	mOnEndMessage;
	/**
	 * Exposure length in milliseconds; the constructor multiplies the banner's seconds by 1000.
	 */
	private int 		mDuration;
	private boolean 	isRepeatedly = true;
	/**
	 * When true, the view counts as visible only while the rolling container's focused view is
	 * this banner's parent; the value passed to setVisibility is then ignored.
	 */
	private boolean     isRolling;
	private View        focusedView;

	AdEvent             adNotiee;
	ImageView 			thumnailImageView;
	private Bitmap 		thumbnail;
	/**
	 * Pool key of the background bitmap, kept so onDetachedFromWindow frees the same entry it
	 * allocated.
	 */
	String 				backgroundKey;

  	private int intTitleMarginTop;
  	private float intTitleSize;

  	private float intBodySize;
  	private int intBodyMarginTop;
  	
	private static final int RESOURCE_THUMBNAIL_MASK_ID = 0x7502;
  	private static final int RESOURCE_TITLE_ID = 0x7504;
  	private static final int RESOURCE_BODY_ID = 0x7505;
  	
  	AdBean.BannerResourceType type;
  	/**
  	 * Side of the square thumbnail and height of the banner in pixels, set by
  	 * initDestinationHeight; both text lines also use it as their right margin.
  	 */
  	int dstHeight;
  	int marginMaskHorizontal;

  	/**
  	 * Both visibility fields must be VISIBLE for the exposure timer to run.
  	 */
  	int windowVisiblity;
	int viewVisibility;
	boolean isWindowFocused;
  	
	public BannerBarTextView(Context context, AdEvent adEvent, AdBean.AdBannerSet.TextBanner textBanner, Message onEnd) {
		this(context, adEvent, textBanner, onEnd, false);
	}

	public BannerBarTextView(Context context, AdEvent adEvent, AdBean.AdBannerSet.TextBanner textBanner, Message onEnd, boolean isRolling) {
		super(context);	

		this.adNotiee = adEvent;

		initProperties(textBanner);
		initView();

		// Gives mLastTime a starting value; onShowing resets it again each time it posts the end
		// message.
		resetLastTime();
		
		setOnClickListener(this);

		if (onEnd != null) mOnEndMessage = onEnd;
		
		this.isRolling = isRolling;
	}

	private void initProperties(AdBean.AdBannerSet.TextBanner textBanner) {
		type = textBanner.getResourceType();
		// Exposure arrives in seconds, so 15 becomes 15000 ms.
		setDurationOfExposure(textBanner.getExposureDuration() * 1000);
		// Must come before the init calls below, which read dstHeight, the margins and the text
		// sizes it sets.
		initDestinationHeight();

		initBackground(textBanner.getBackgroundColor());
		initThumbnail(textBanner);
		initTextTitle(textBanner.getTitle(), titleTextColor(textBanner.getTitleFontColor()));
		initTextBody(textBanner.getBody(), bodyTextColor(textBanner.getBodyFontColor()));
	}

	@Override
	public void setDurationOfExposure(int durationOfExposure) {
		mDuration = durationOfExposure;
	}

	/**
	 * Divides by 1.5, so a title size of 24f becomes 16. TextView.setTextSize treats a bare float
	 * as scaled pixels.
	 */
	private float scaledTextSize(float size) {
		return size / 1.5f;
	}
	
	private void initTextTitle(String textTitle, int colorTitle) {
		TextView tv = new TextView(getContext());
		tv.setId(RESOURCE_TITLE_ID);
		tv.setSingleLine(true);
		// Marquee scrolling needs a single line, MARQUEE ellipsizing and the selected state; a
		// repeat limit of -1 scrolls without end.
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setSelected(true);
		tv.setMarqueeRepeatLimit(-1);
		tv.setText(textTitle);
		tv.setTextSize(scaledTextSize(intTitleSize));
		tv.setTextColor(colorTitle);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = intTitleMarginTop;
		lp.rightMargin = dstHeight;

		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// If no thumbnail was added, no child carries this id, so the rule has no anchor and the
		// text starts at the left edge.
		lp.addRule(RelativeLayout.RIGHT_OF, RESOURCE_THUMBNAIL_MASK_ID);

		addView(tv, lp);
	}

	private void initTextBody(String textBody, int colorBody) {
		TextView tv = new TextView(getContext());
		tv.setId(RESOURCE_BODY_ID);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setSelected(true);
		tv.setMarqueeRepeatLimit(-1);
		tv.setText(textBody);
		tv.setTextSize(scaledTextSize(intBodySize));
		tv.setTextColor(colorBody);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = intBodyMarginTop;
		lp.rightMargin = dstHeight;

		// Stacks the body under the title, offset by intBodyMarginTop.
		lp.addRule(RelativeLayout.BELOW, RESOURCE_TITLE_ID);
		lp.addRule(RelativeLayout.RIGHT_OF, RESOURCE_THUMBNAIL_MASK_ID);

		addView(tv, lp);
	}

	private void initThumbnail(AdBean.AdBannerSet.TextBanner textBanner) {
		initImages(textBanner);
		// thumbnail stays null when the banner had no usable image or processing threw; no image
		// view is added then.
		if (thumbnail == null) {
			return;
		}
		
		thumnailImageView = new ImageView(getContext());
		thumnailImageView.setId(RESOURCE_THUMBNAIL_MASK_ID);
		thumnailImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		thumnailImageView.setImageBitmap(thumbnail);

		// A square of dstHeight pixels. FIT_CENTER scales the 120x120 composed bitmap into it, for
		// example to 72x72 when the shorter side is 480.
		RelativeLayout.LayoutParams lp =
				new RelativeLayout.LayoutParams(dstHeight, dstHeight);
		lp.leftMargin 	= marginMaskHorizontal;
		lp.rightMargin 	= marginMaskHorizontal;
		lp.topMargin 	= 0;
		lp.bottomMargin = 0;
		
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		addView(thumnailImageView, lp);
	}

	@Override
	public void onDetachedFromWindow() {
		// Drops the image view's reference before the bitmap itself is finalized below.
		if (thumnailImageView != null) {
			thumnailImageView.setImageDrawable(null);	
		}
		
		AdUtilites.finalizeBitmap(thumbnail);
		thumbnail = null;
		
		// Detaches the background drawable before its bitmap goes back to the pool under the key
		// used to allocate it.
		setBackgroundDrawable(null);
		ImageResourcePool.getInstance().freeImage(backgroundKey);
		backgroundKey = null;
		super.onDetachedFromWindow();
	}

	/**
	 * Takes the source thumbnail and rounds its corners with a 10-pixel radius. It then releases
	 * the source and clears it on the bean, draws the rounded copy onto a shadowed 120x120 canvas,
	 * and releases the intermediate copy. Any Throwable, including the one from a null source, is
	 * logged and leaves thumbnail null.
	 */
	private void initImages(AdBean.AdBannerSet.TextBanner textBanner) {
		Bitmap t = null;
		try {
			t = textBanner.getThumbnailImage();
			Bitmap dummy = roundCornerRactangle(t, 10);
			AdUtilites.finalizeBitmap(t);
			t = null;
			textBanner.setThumbnailImage(null);
			thumbnail = createThumnailWithMask(dummy);
			AdUtilites.finalizeBitmap(dummy);
			dummy = null;
		} catch (Throwable th) {
			AdLog.println("!E0031: Textbanner.fetching failed", th);
		}
	}

	/**
	 * Composes onto a fixed 120x120 ARGB canvas: a translucent diagonal gradient square offset by
	 * INSET+10 forms the shadow, and the bitmap is drawn at INSET+6 on top of it. The input is not
	 * scaled, so anything past the canvas edge is cut off.
	 */
	private Bitmap createThumnailWithMask(Bitmap bm) {
		final int INSET = 4;
		final int WIDTH = 120;
		final int HEIGHT = 120;
		Bitmap output;
		output = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setAlpha(80);
		LinearGradient linGrad = new LinearGradient(0, 0, bm.getWidth(), bm.getHeight(),
				0xa0333333, // Starting colors
				0xa0888888, Shader.TileMode.MIRROR); // Ending colors
		p.setShader(linGrad);
		
		canvas.drawRect(INSET+10, INSET+10, INSET + 10+bm.getWidth(), INSET+10+bm.getWidth(), p); // 10은 그림자값입니다. 수치를 변경하시기 바랍니다.
		canvas.drawBitmap(bm, INSET+6, INSET+6, null); // 6은 그림자값입니다. 수치를 변경하시기 바랍니다.
		return output;
	}

	/**
	 * Paints an opaque rounded rectangle the size of the bitmap, then draws the bitmap with
	 * SRC_IN. Only pixels inside the rounded shape survive, so the corners end up transparent.
	 * pixels is the corner radius.
	 */
	private Bitmap roundCornerRactangle(Bitmap bm, int pixels) {
		Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final RectF rectF = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		// Starts fully transparent so the cut-away corners stay clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, 0, 0, paint);
		return output;
	}

	// sizes depend on the shorter side of the screen
	private void initDestinationHeight() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Uses the shorter side so rotation never changes the bucket. For example, a 480x800
		// screen takes the <=480 branch: a 72 px thumbnail, title 20f (about 13.3 after scaling)
		// and body 13f.
		int width = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		if (width <= 240) {
			dstHeight = 36;
			marginMaskHorizontal = 2;
			intTitleMarginTop = 7;
			intTitleSize = 12f;
			intBodyMarginTop = 2;
			intBodySize = 8f;
		} else if (width <= 320) {
			dstHeight = 48;
			marginMaskHorizontal = 3;
			intTitleMarginTop = 9;
			intTitleSize = 14f;
			intBodyMarginTop = 2;
			intBodySize = 10f;
		} else if (width <= 480) {
			dstHeight = 72;
			marginMaskHorizontal = 4;
			intTitleMarginTop = 15;
			intTitleSize = 20f;
			intBodyMarginTop = 4;
			intBodySize = 13f;
		} else if (width <= 600) {
			dstHeight = 90;
			marginMaskHorizontal = 5;
			intTitleMarginTop = 19;
			intTitleSize = 25f;
			intBodyMarginTop = 6;
			intBodySize = 16f;
		} else if (width <= 640) {
			dstHeight = 96;
			marginMaskHorizontal = 5;
			intTitleMarginTop = 21;
			intTitleSize = 24f;
			intBodyMarginTop = 5;
			intBodySize = 16f;
		} else if (width <= 768) {
			dstHeight = 115;
			marginMaskHorizontal = 7;
			intTitleMarginTop = 28;
			intTitleSize = 32f;
			intBodyMarginTop = 8;
			intBodySize = 20f;
		} else {
			// Any shorter side above 768 px uses these values.
			dstHeight = 120;
			marginMaskHorizontal = 5;
			intTitleMarginTop = 25;
			intTitleSize = 40f;
			intBodyMarginTop = 7;
			intBodySize = 28f;
		}
	}

	private void initBackground(int color) {
		Bitmap bitmapBackground = null;
		try {
			// The color index becomes a two-digit number in the key, so 3 gives ..._bg_03.png. If
			// loading fails or yields null, the banner keeps no background.
			backgroundKey = String.format("res/drawable/ret_ad_textbanner_bg_%02d.png", color);
			bitmapBackground = ImageResourcePool.getInstance().allocImage(backgroundKey);
		} catch (IOException e) {
			AdLog.println("!E0032: background.bitmap", e);
		}
		if (bitmapBackground == null) {
			return;
		}
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapBackground);
		// Tiles the bitmap in both directions so it fills a banner of any width.
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		setBackgroundDrawable(bitmapDrawable);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Gaining focus announces BannerShow and, if the view itself counts as visible, starts or
		// resumes the timer. Losing focus announces BannerNotShow and pauses the timer.
		if (hasWindowFocus) {
			visible();
			if (viewVisibility == View.VISIBLE) {
				onShowing();
			}
		} else {
			invisible();
			hidden();
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	private void visible() {
		if (mOnEndMessage != null) {
			Handler msgHandler = mOnEndMessage.getTarget();			
			if (msgHandler != null) {
				msgHandler.sendEmptyMessage(AdControllor.RequestTypeInfo.BannerShow.ordinal());
			}
		}	
	}

	private void invisible() {
		if (mOnEndMessage != null) {
			Handler msgHandler = mOnEndMessage.getTarget();			
			if (msgHandler != null) {
				msgHandler.sendEmptyMessage(AdControllor.RequestTypeInfo.BannerNotShow.ordinal());
			}
		}	
	}

	/**
	 * mLastTime is the millisecond stamp of the last post. mElapsedTime adds up the shown time
	 * across hide and show cycles, so each resume waits only for what remains.
	 */
	long mLastTime = 0;
	long mElapsedTime = 0;

	private void handleSendingMessageByVisibility() {
		// The timer runs only while both the view and its window are VISIBLE; any other
		// combination pauses it.
		if (viewVisibility == View.VISIBLE && windowVisiblity == View.VISIBLE ) {
			onShowing();
		} else {
			hidden();
		}
	}
	
	/**
	 * True while a delayed end message is pending. It stops onShowing from posting twice and stops
	 * hidden from counting time when nothing was posted.
	 */
	private volatile boolean isSentMessage;

	private void onShowing() {
		if (mOnEndMessage != null) {
			Handler msgHandler = mOnEndMessage.getTarget();			
			if (msgHandler != null && !isSentMessage) {
				// Posts only while time remains. With a 10000 ms duration and 4000 ms elapsed, the
				// copy is due in 6000 ms. Once elapsed reaches the duration, nothing more is
				// posted until refreshTimer sets it back to zero.
				if (mElapsedTime < mDuration && getVisibility() == VISIBLE) {
					if (!isSentMessage) {
						isSentMessage = true;
						Message message = copyMessage(mOnEndMessage);
						resetLastTime();
						msgHandler.sendMessageDelayed(message, mDuration - mElapsedTime);
					}
				}
			}			
		}
	}

	private void resetLastTime() {
		mLastTime = System.nanoTime() / 1000000;
	}
	
	private void hidden() {
		if (mOnEndMessage != null) {
			Handler msgHandler = mOnEndMessage.getTarget();			
			if (msgHandler != null && isSentMessage) {
				isSentMessage = false;

				// Adds the time since the last post: posted at 2000 ms and hidden at 5000 ms adds
				// 3000.
				mElapsedTime += System.nanoTime() / 1000000 - mLastTime;
				if (mElapsedTime < mDuration) {
					// Matches the pending copy by what and by the parent object that copyMessage
					// stored in obj.
					msgHandler.removeMessages(mOnEndMessage.what, getParent());
				}
			}			
		}
	}
	
	private Message copyMessage(Message msg) {
		// Message.obtain copies what, the args and the target. obj is then replaced with the
		// parent so removeMessages can single out this banner's posts.
		Message message = Message.obtain(msg);
		message.setTarget(msg.getTarget());
		message.obj = getParent();
		return message;
	}

	private void initView() {
		setPadding(0, 0, 0, 0);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Calls onVisibilityChanged directly, so every setVisibility call updates viewVisibility
		// and the timer.
		onVisibilityChanged(this, visibility);
	}

	/**
	 * Also overrides View's own callback, so visibility changes dispatched from ancestors pass
	 * through here. In rolling mode, only the focused container decides the result.
	 */
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (isRolling) {
			if ((focusedView != null && focusedView == getParent())) {
				this.viewVisibility = View.VISIBLE;
			} else {
				this.viewVisibility = View.INVISIBLE;
			}
		} else {
			this.viewVisibility = visibility;
		}
		handleSendingMessageByVisibility();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		windowVisiblity = visibility;
		handleSendingMessageByVisibility();
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	public RelativeLayout.LayoutParams getLayoutParams()
	{
		ViewGroup.LayoutParams oldLP = super.getLayoutParams();
		// Forces the height to dstHeight on every read, so the parent lays the banner out at the
		// thumbnail's height. The cast requires the params to be RelativeLayout.LayoutParams.
		if( oldLP != null)
			oldLP.height = this.dstHeight;
		return (RelativeLayout.LayoutParams) oldLP;
	}

	@Override
	public AdBean.BannerResourceType resourceType() {
		return type;
	}

	@Override
	public AdBean.BannerType type() {
		return AdBean.BannerType.Text;
	}

	@Override
	public void refreshTimer() {
		if (!isRepeatedly) {
			return;
		}
		mElapsedTime = 0;

		if (mOnEndMessage != null && mOnEndMessage.getTarget() != null) {
			mOnEndMessage.getTarget().removeMessages(mOnEndMessage.what, getParent());
		}
		isSentMessage = false;
		onShowing();
	}

	@Override
	public void onRollingViewVisibilityChanged(View focusedView, int numberOfChildren) {
		// Stores which child the rolling container shows. Display is reported only when that child
		// is this banner's parent, and in rolling mode the stored view also decides
		// viewVisibility.
		this.focusedView = focusedView;

		if (adNotiee == null) {
			return;
		}
		
		if (focusedView == getParent()) {
			adNotiee.notifyDisplay();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (adNotiee == null) {
			return;
		}
		// Runs the ad's action before reporting the click.
		adNotiee.action();
		
		adNotiee.notifyClicked();
	}
	
	// 텍스트 배너의 경우 제목과 본문에 사용자가 변경할 수 있는 색을 지정함.
	private int titleTextColor(int fontColorIndex) {
		// Indices 0 to 9 pick from a fixed palette; any other index keeps black.
		int titleTextColor = Color.BLACK;
		
		switch (fontColorIndex) {
		case 0: titleTextColor = Color.BLACK; break;
		case 1: titleTextColor = Color.WHITE; break;
		case 2: titleTextColor = Color.GRAY; break;
		case 3: titleTextColor = Color.rgb(122, 40, 0); break; // 브라운
		case 4: titleTextColor = Color.RED; break;
		case 5: titleTextColor = Color.rgb(255, 114, 0); break; // 오렌지
		case 6: titleTextColor = Color.GREEN; break;
		case 7: titleTextColor = Color.BLUE; break;
		case 8: titleTextColor = Color.rgb(120, 32, 185); break; // 보라
		case 9: titleTextColor = Color.MAGENTA; break;
		}
		
		return titleTextColor;
	}
	
	private int bodyTextColor(int fontColorIndex) {
		// Same index range as the title palette but with softer shades; out-of-range indices give
		// black.
		int bodyTextColor = Color.BLACK;

		switch (fontColorIndex) {
		case 0: bodyTextColor = Color.BLACK; break;
		case 1: bodyTextColor = Color.rgb(204, 204, 204); break; // 회색
		case 2: bodyTextColor = Color.rgb(125, 125, 125); break; // 어두은 회색
		case 3: bodyTextColor = Color.rgb(155, 90, 32); break; // 브라운
		case 4: bodyTextColor = Color.rgb(162, 55, 59); break; // 빨강
		case 5: bodyTextColor = Color.rgb(211, 77, 0); break; // 오렌지
		case 6: bodyTextColor = Color.rgb(90, 96, 27); break; // 녹색
		case 7: bodyTextColor = Color.rgb(35, 105, 155); break; // 하늘색
		case 8: bodyTextColor = Color.rgb(135, 72, 181); break; // 보라
		case 9: bodyTextColor = Color.rgb(192, 75, 136); break; // 핑크
		}
		
		return bodyTextColor;
	}
}
