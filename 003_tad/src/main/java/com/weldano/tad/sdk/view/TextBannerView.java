package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TextBanner;
import com.weldano.tad.sdk.action.BaseAdHandler;

import java.io.IOException;

/**
 * <p>
 * A view that shows a {@link TextBanner}: a rounded thumbnail, a title and a scrolling
 * body text on a tiled background.
 * <p>
 * Timer and visibility events are passed on to a {@link BannerDelegate}.
 *
 * @see BannerDelegate
 * @see AdView
 * @see TextBanner
 */
public class TextBannerView extends RelativeLayout implements View.OnClickListener, AdView {

	private final boolean disabledFlag = false;

	/** A thumbnail image view of {@linkplain TextBannerView} */
	private ImageView thumbnailView;

	/** The callback action that you have to process when click the area of {@linkplain TextBannerView} */
	private BaseAdHandler callback;

	/** The delegate that handles the timer and visibility events of this view */
	BannerDelegate viewDelegate;

	/** The layout metrics computed from the screen size */
	private int thumbnailSize;
	/**
	 * All sizes are in pixels, chosen by computeLayoutSizes from the shorter display side.
	 */
	private int maskMarginHorizontal;
	private int layoutHeight;
	private int titleMarginTop;
	private float titleTextSize;
	private int bodyMarginTop;
	private float bodyTextSize;
	private int screenWidth;

	/**
	 * Set from the display metrics on each size change and read by onClick.
	 */
	private boolean portrait;
	
	private Bitmap thumbnailBitmap;
	private Bitmap backgroundBitmap;
	
	/*
	 * (non-Javadoc)
	 * @see com.weldano.tad.sdk.view.AdView#type()
	 */
	@Override
	public BannerType type() {

		return BannerType.Text;
	} //-------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see com.weldano.tad.sdk.view.AdView#resourceType()
	 */
	@Override
	public ResourceType resourceType() {

		return ResourceType.Remote;
	} //-------------------------------------------------

	/**
	 * <p>
	 * Instantiates a new text banner view with the given {@linkplain BannerDelegate} object.
	 * <p>
	 *
	 * @param context a {@link android.content.Context} object
	 * @param banner a {@link TextBanner} object to be shown
	 * @param callback a {@link BaseAdHandler} object called when the user clicks the banner view;
	 * 		  may be null
	 * @param delegate an object that handles the timer and visibility events
	 * 		  for this {@link TextBannerView}.
	 *
	 * @see TextBanner
	 * @see BaseAdHandler
	 */
	public TextBannerView(Context context, TextBanner banner,
		BaseAdHandler callback, BannerDelegate delegate) {

		super(context);

		viewDelegate = delegate;
		viewDelegate.attachView(this);

		setPadding(0, 0, 0, 0);

		this.callback = callback;
		this.setOnClickListener(this);

		applyAdData(banner);
		
	} //---------------------------------------------------------------------

	private void applyAdData(TextBanner banner) {

		// Seconds become milliseconds, e.g. 5 gives 5000.
		int durationOfExposure = banner.getExposureSeconds() * 1000;

		//Computes the layout metrics which being used by the current display
		//before assigning each child view the values of parameters such as width and height
		this.setDurationOfExposure(durationOfExposure);
		// The sizes must be computed before the children are added, since addThumbnail, addTitle
		// and addBody read them.
		this.computeLayoutSizes();
		this.loadBackground(banner.getMaxLines());
		// The thumbnail is added first because the title and body are placed right of its id
		// 0x7502. Without a thumbnail, that id is absent from the layout.
		this.addThumbnail(banner);
		this.addTitle(banner.getTitle(), banner.getTitleColor());
		this.addBody(banner.getDescription(), banner.getDescriptionColor());
		
	} // ------------------------------------------------------
	
	/**
	 * <p> Converts a pixel value to density-independent pixels.
	 * @param pxValue the value in pixels
	 * @return the value divided by the display density
	 */
	private float pxToDp(float pxValue) {
		
		// setTextSize(float) reads scaled pixels, so the pixel size is divided by density, e.g. 20
		// px at density 1.5 gives 13.3.
		return pxValue / getResources().getDisplayMetrics().density;
	} //--------------------------------------
	
	private void addTitle(String title, int fontColor) {
		
		RelativeLayout.LayoutParams params;
		TextView titleTextView;

		titleTextView = new TextView(getContext());

		// The body text is placed below this id.
		titleTextView.setId(0x7504);
		titleTextView.setSingleLine(true);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setSelected(true);
		titleTextView.setMarqueeRepeatLimit(-1);
		
		titleTextView.setText(title);

		TadLog.logDebug("before textSizeTitle=" + this.titleTextSize);

		titleTextView.setTextSize(pxToDp(this.titleTextSize));
		TadLog.logDebug("after textSizeTitle=" + pxToDp(this.titleTextSize));
		
		titleTextView.setTextColor(fontColor);
		
		params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = titleMarginTop;
		params.rightMargin = layoutHeight;

		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.RIGHT_OF, 0x7502);

		addView(titleTextView, params);
		
	} // --------------------------------------------------------------------
	
	private void addBody(String description, int fontColor) {
		
		RelativeLayout.LayoutParams params;
		TadMarqueeTextView bodyTextView;

		bodyTextView = new TadMarqueeTextView(getContext());
		bodyTextView.setId(0x7505);
		bodyTextView.setSelected(true);
	
		bodyTextView.setText(description);
		bodyTextView.setTextSize(pxToDp(this.bodyTextSize));
		
		bodyTextView.setTextColor(fontColor);

		params = new LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,	RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.topMargin = bodyMarginTop;
		params.rightMargin = layoutHeight;
		params.addRule(RelativeLayout.BELOW, 0x7504);
		params.addRule(RelativeLayout.RIGHT_OF, 0x7502);

		addView(bodyTextView, params);
		
	} // ----------------------------------------------------------

	private void addThumbnail(TextBanner banner) {
		
		RelativeLayout.LayoutParams params;
		
		thumbnailBitmap	= loadThumbnail(banner);
		
		// If loading failed, no image view is created and thumbnailView stays null.
		if (thumbnailBitmap == null) return;
		
		thumbnailView = new ImageView(getContext());
		
		thumbnailView.setId(0x7502);
		thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
		thumbnailView.setImageBitmap(thumbnailBitmap);

		params = new LayoutParams(thumbnailSize, thumbnailSize);	
		
		params.leftMargin = maskMarginHorizontal;
		params.rightMargin = maskMarginHorizontal;
		
		// Centres the thumbnail vertically, e.g. a height of 72 and a size of 60 give 6 above and
		// 6 below.
		params.topMargin = (layoutHeight - thumbnailSize) / 2;
		params.bottomMargin = (layoutHeight - thumbnailSize) / 2;
		
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		addView(thumbnailView, params);
		
	} //--------------------------------------------------------------------
	
	/*
	* (non-Javadoc)
	* @see android.view.View#onDetachedFromWindow()
	*/

	@Override
	public void onDetachedFromWindow() {

		if (this.thumbnailView != null) {

			// The drawables are detached before their bitmaps are recycled, since drawing a
			// recycled bitmap throws. Nothing reloads the images, so a reattached view shows
			// neither.
			this.thumbnailView.setImageDrawable(null);
		}

		BitmapLoader.getInstance().recycleBitmap(thumbnailBitmap);
		thumbnailBitmap	= null;
		
		this.setBackgroundDrawable(null);
		BitmapLoader.getInstance().recycleBitmap(backgroundBitmap);
		backgroundBitmap = null;
		
		super.onDetachedFromWindow();
		
	} //----------------------------------------------------------

	private Bitmap loadThumbnail(TextBanner banner) {
		
		Bitmap roundThumbnail = null; 
		Bitmap imgThumbnail;

		try {
			
			// Any Throwable, including OutOfMemoryError or a null thumbnail reaching roundCorners,
			// is logged and yields null, leaving the banner without a thumbnail.
			imgThumbnail = banner.getThumbnail();
			
			Bitmap rounded = roundCorners(imgThumbnail, 10);
			
			// The rounded copy replaces the source, which is recycled and cleared in the banner so
			// it is not reused.
			BitmapLoader.getInstance().recycleBitmap(imgThumbnail);
			imgThumbnail = null;

			banner.setThumbnail(null);

			roundThumbnail = rounded;
			
		} catch(Throwable e) {
			
			TadLog.logError("!E0031: Textbanner.fetching failed", e);
			
		} finally {
			
			// After success the banner's thumbnail was already cleared; after a failure this
			// recycles the original.
			BitmapLoader.getInstance().recycleBitmap(banner.getThumbnail());
		}
		
		return roundThumbnail;
		
	} // -----------------------------------------------------------------
	
	private Bitmap roundCorners(Bitmap source, int roundFactor) {

		// The copy is ARGB_8888 so the cut corners can be transparent.
		Bitmap round = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
			Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(round);
		int color = 0xff424242;
		Paint paint = new Paint();

		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = roundFactor;

		paint.setAntiAlias(true);
		// Clears to transparent, then draws an opaque rounded rectangle as a mask; only its alpha
		// matters, not its colour.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the mask was drawn, so the four corners stay
		// transparent. roundFactor is the corner radius in pixels.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);

		return round;
		
	} //-----------------------------------------------------------------------------

	/**
	 * <p>
	 * Computes the banner height, the margins, the text sizes and the thumbnail size
	 * from the shorter side of the display.
	 * <p>
	 */
	private void computeLayoutSizes() {

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// The shorter side keeps the sizes the same in both orientations, e.g. 480x800 selects the
		// 480 tier with a 60 px thumbnail.
		int shortSide = metrics.widthPixels < metrics.heightPixels ?
			metrics.widthPixels : metrics.heightPixels;

		this.layoutHeight = SdkConfig.getBannerSize(shortSide);

		this.screenWidth = shortSide;
		
		// Each bound is inclusive: 240 uses the first tier and 241 the second.
		if (this.screenWidth <= 240) {

			this.maskMarginHorizontal = 3;
			this.titleMarginTop = 7;
			this.titleTextSize = 18;
			this.bodyMarginTop = 1;
			this.bodyTextSize = 16;
			this.thumbnailSize = 30;
			
		} else if (this.screenWidth <= 320) {
			
			this.maskMarginHorizontal = 5;
			this.titleMarginTop = 9;
			this.titleTextSize = 19;
			this.bodyMarginTop = 2;
			this.bodyTextSize = 17;
			this.thumbnailSize = 40;

		} else if (this.screenWidth <= 480) {
			
			this.maskMarginHorizontal = 6;
			this.titleMarginTop = 10;
			this.titleTextSize = 20;
			this.bodyMarginTop = 2;
			this.bodyTextSize = 18;
			this.thumbnailSize = 60;
			
		} else if (this.screenWidth <= 600) {
			
			this.maskMarginHorizontal = 8;
			this.titleMarginTop = 17;
			this.titleTextSize = 25;
			this.bodyMarginTop = 4;
			this.bodyTextSize = 21;
			this.thumbnailSize = 75;

		} else if (this.screenWidth <= 640) {
			
			this.maskMarginHorizontal = 8;
			this.titleMarginTop = 19;
			this.titleTextSize = 24;
			this.bodyMarginTop = 3;
			this.bodyTextSize = 22;
			this.thumbnailSize = 80;
			
		} else if (this.screenWidth <= 768) {
			
			this.maskMarginHorizontal = 10;
			this.titleMarginTop = 24;
			this.titleTextSize = 32;
			this.bodyMarginTop = 6;
			this.bodyTextSize = 22;
			this.thumbnailSize = 96;
			
		} else {

			this.maskMarginHorizontal = 10;
			this.titleMarginTop = 22;
			this.titleTextSize = 40;
			this.bodyMarginTop = 7;
			this.bodyTextSize = 30;
			this.thumbnailSize = 100;
		}

		TadLog.logDebug("marginMaskHorizontal=" + this.maskMarginHorizontal);
		TadLog.logDebug("MarginTopTitle=" + this.titleMarginTop);
		TadLog.logDebug("textSizeTitle=" + this.titleTextSize);
		TadLog.logDebug("MarginTopBody=" + this.bodyMarginTop);
		TadLog.logDebug("textSizeBody=" + this.bodyTextSize);
		TadLog.logDebug("sizeThumnail=" + this.thumbnailSize);
		
	} // ------------------------------------------------------------------------------

	/**
	 * <p>
	 * Gets notified that the size of this view has changed and refreshes the orientation flag.
	 * <p>
	 *
	 * @see android.view.View
	 */
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {

		// Orientation is read from the display metrics, not from w and h.
		refreshOrientation();

		super.onSizeChanged(w, h, ow, oh);
	} // ------------------------------------------------------------------------------------
	
	private void loadBackground(int maxLines) {
		
	    try {
	    	    	
	    	// %02d pads the line count, e.g. 2 selects assets/ret_ad_textbanner_bg_02.png.
	    	String bgImagePath = String.format("assets/ret_ad_textbanner_bg_%02d.png", maxLines);
	    	
	        backgroundBitmap = BitmapLoader.getInstance().loadBitmap(bgImagePath);
	        
	        // A missing bitmap leaves the view without a background.
	        if (backgroundBitmap == null) return;
				        
			BitmapDrawable drawable = new BitmapDrawable(backgroundBitmap);
			// The image is tiled in both directions to fill the banner.
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

			this.setBackgroundDrawable(drawable);
			
	    } catch (IOException e) {

	    	TadLog.logError("!E0032: background.bitmap", e);
	    	
	    	BitmapLoader.getInstance().recycleBitmap(backgroundBitmap);
	    	
	    	// Rethrows the checked exception undeclared, so it escapes the constructor.
	    	throw sneakyThrow(e);

	    } catch (InterruptedException e) {

	    	TadLog.logError("!E0125: background.bitmap.InterruptedException", e);
	    	
	    	BitmapLoader.getInstance().recycleBitmap(backgroundBitmap);
	    	
	    	throw sneakyThrow(e);
	    }
	} // ---------------------------------------------------------------------

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {

		// T is inferred as RuntimeException at each call, so no throws clause is needed. The call
		// never returns, and the leading throw at the call site tells Java that the branch ends.
		throw (T) thrown;
	} // ---------------------------------------------------------------------
	
	/*
	 * (non-Javadoc)
	 * @see com.weldano.tad.sdk.view.AdView#setDurationOfExposure(int)
	 */

	@Override
	public void setDurationOfExposure(int durationOfExposure) {

		viewDelegate.setDurationOfExposure(durationOfExposure);
	} // -------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see android.view.View#setVisibility(int)
	 */

	@Override
	public void setVisibility(int visibility) {

		// The delegate hears the new visibility before the view applies it.
		viewDelegate.onVisibilityChanged(this, visibility);

		super.setVisibility(visibility);
	} // ---------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see com.weldano.tad.sdk.view.AdView#onVisibilityChanged(android.view.View, int)
	 */

	@Override
  	public void onVisibilityChanged(View view, int visibility) {

		viewDelegate.onVisibilityChanged(view, visibility);
	} // -----------------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onWindowVisibilityChanged(int)
	 */

	@Override
	public void onWindowVisibilityChanged(int visibility) {

		viewDelegate.onWindowVisibilityChanged(visibility);

		super.onWindowVisibilityChanged(visibility);
	} // -------------------------------------------

	/*
	* (non-Javadoc)
	* @see android.view.View#onWindowFocusChanged(boolean)
	*/

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {

		viewDelegate.onWindowFocusChanged(hasWindowFocus);

		super.onWindowFocusChanged(hasWindowFocus);
	} // -----------------------------------------------------

	/**
	 * <p>
	 * Sets the orientation flag from the current display metrics.
	 *<p>
	 * 
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	private void refreshOrientation() {

		// With changed set to false, the flag always comes from the display metrics.
		this.setPortrait(false, false);
	} // --------------------------------------------------------

	private void setPortrait(boolean changed, boolean portrait) {

		int orientation = this.getOrientation();

		if (changed) {
			
			this.portrait = portrait;
			return;
		}

		switch (orientation) {

			case 1 :

				this.portrait = true;
				break;

			default :

				this.portrait = false;
				break;
		}

	} // ----------------------------------------------------------------------

	/**
	 * <p>
	 * Gets the current orientation through the comparison of the
	 * {@link android.util.DisplayMetrics} info reported from
	 * {@link android.content.res.Resources} object.
	 * </p>
	 *
	 * @return 1 when the display is taller than wide, else 0
	 */
	private final int getOrientation() {

		final int landscape = 0;
		final int portrait = 1;
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();

		// A square display counts as landscape.
		return metrics.widthPixels < metrics.heightPixels ? portrait : landscape;
	} // --------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see android.view.View#getLayoutParams()
	 */

	@Override
	public LayoutParams getLayoutParams() {

		//Forces the computed banner size onto the view's existing layout parameters.

		ViewGroup.LayoutParams params = super.getLayoutParams();
		
		if (params != null) {
			
			// Every read overwrites the stored parameters with the computed banner height and the
			// short display side as the width. Null passes through.
			params.height = this.layoutHeight;
			params.width = this.screenWidth;
		}
		
		// Requires RelativeLayout.LayoutParams; parameters of another class fail this cast.
		return (LayoutParams) params;
	} // ---------------------------------------------------

	/**
	 * This method is delegated to the {@linkplain BannerDelegate} in order to reset the timer.
	 */
	@Override
	public void refreshTimer() {
		
		viewDelegate.refreshTimer();
	} // --------------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see com.weldano.tad.sdk.view.AdView#onRollingViewVisibilityChanged(android.view.View, int)
	 */
	
	@Override
  	public void onRollingViewVisibilityChanged(View changedView, int visibility) {
		
		// When called from RollingView, the second argument is the child count, not a visibility
		// constant.
		viewDelegate.onRollingViewVisibilityChanged(changedView, visibility);
		
		if (this.callback == null) return; //return if you failed to set a handling value.
		
		// notifyOpen runs only when changedView is this view's parent and the value exceeds 1.
		if (changedView == this.getParent() && visibility > 1) {
			
			this.callback.notifyOpen();
		}
		
		
	} // --------------------------------------------------------------
		
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		if (this.callback == null) return; //return if you failed to set a handling value.
	
		if (this.portrait) { //The event value depends on whether the display is portrait.

			this.callback.onEvent(1);

		} else {

			this.callback.onEvent(0);
		}

		// notifyClose follows the event on every click that has a callback.
		this.callback.notifyClose();
		
	} // end of onClick() -----------------------------------------------
	
} //end of TextBannerView.java
