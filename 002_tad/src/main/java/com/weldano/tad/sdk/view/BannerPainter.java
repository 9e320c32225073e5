/*
 * Builds ad views and attaches them to Android parent layouts using a template method: draw() runs
 * init() to check the inputs, then privateDraw() to build and add the views. Three singleton
 * painters share this flow: a full-page image banner with a close button, band banners (single,
 * rolling or house) that animate the previous banner out, and a logo image. Callers must call the
 * setters on the singleton before draw(), since all state lives in fields. Successful banner draws
 * store the banner cookie through SdkContext.setCookieStatic, and band banners register themselves
 * with SdkContext so the next draw can find and replace them.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet;
import com.weldano.tad.sdk.event.AdEvent;
import com.weldano.tad.sdk.event.AdEventFactory;
import com.weldano.tad.sdk.view.AnimationFactory.AdAnimation;

import java.io.IOException;
import java.util.Iterator;

public abstract class BannerPainter {

	/**
	 * Checks the preconditions and draws the banner into its parent view.
	 * 
	 * @param ctx
	 * @param context
	 * @return true if the banner was drawn
	 * @throws OutOfMemoryError
	 */
	public boolean draw(Context ctx, SdkContext context)
			throws OutOfMemoryError {
		// init() must run first because privateDraw() decides whether to draw from the isInvalid
		// flag that init() computes from the current fields.
		init();
		return privateDraw(ctx, context);
	}

	protected abstract void init();

	protected abstract boolean privateDraw(Context ctx, SdkContext context);

	public static class FullPageBannerPainter extends BannerPainter {

		/**
		 * One shared instance whose fields persist between uses; unlike the other painters,
		 * getInstance() here clears nothing, so the last banner and parent stay set until
		 * replaced.
		 */
		private static final FullPageBannerPainter instance = new FullPageBannerPainter();
		private AdBannerSet.AdBanner banner;
		BannerFullPageBannerRelativeLayout mParent;
		private View.OnClickListener closeListener;
		int mScreenOrientation = 2;
		boolean isInvalid = false;

		public static FullPageBannerPainter getInstance() {
			return instance;
		}

		FullPageBannerPainter() {

		}

		public void setData(final AdBannerSet.AdBanner banner) {
			this.banner = banner;
		}

		public void setCloseEvent(final View.OnClickListener listener) {
			closeListener = listener;
		}

		public void setParentView(final BannerFullPageBannerRelativeLayout v) {
			mParent = v;
		}

		public void setScreenOrientation(int v) {
			mScreenOrientation = v;
		}

		@Override
		protected void init() {
			// The flag is reset first so a failure on an earlier call does not block this one; a
			// missing banner or a missing parent each marks the draw invalid.
			isInvalid = false;
			if (banner == null) {
				isInvalid = true;
			}

			if (mParent == null) {
				isInvalid = true;
			}
		}

		@Override
		protected boolean privateDraw(Context context, SdkContext axContext) {

			if (isInvalid) {
				AdLog.println("!E0059: not arrivate any full page banner from server");
				return false;
			}

			boolean ret = false;

			View view = null;
			try {

				view = createFullPageBanner(context, axContext, banner,
						closeListener);
				RelativeLayout.LayoutParams layoutImage = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutImage.addRule(RelativeLayout.CENTER_IN_PARENT);
				mParent.addView(view, layoutImage);

				// A fixed id lets the close button's RelativeLayout rules align it to the banner's
				// top-right corner.
				view.setId(7926);
				privateDrawClosingImageButton(context, view.getId());

				// The cookie is stored only after both the banner and its close button are
				// attached, so a failed draw leaves the stored cookie unchanged.
				SdkContext.setCookieStatic(banner.getCookie());
				ret = true;

			} catch (OutOfMemoryError e) {
				if (view != null) {
					mParent.removeView(view);
					view = null;
				}
				throw e;
			} catch (IOException e) {
				if (view != null) {
					mParent.removeView(view);
					view = null;
				}

				AdLog.println("!E0060: full page banner:", e);
			}

			return ret;

		}

		private void privateDrawClosingImageButton(Context context,
				int parentId) throws OutOfMemoryError, IOException {
			ClosingImageButton closeButton = new ClosingImageButton(context);

			closeButton.setOnClickListener(closeListener);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, parentId);
			lp.addRule(RelativeLayout.ALIGN_TOP, parentId);

			lp.rightMargin = closeButton.getMargin();
			lp.topMargin = closeButton.getMargin();

			// Images load before addView, so an IOException here leaves no button in the parent
			// and only the banner needs removing.
			closeButton.loadImages();

			mParent.addView(closeButton, lp);
		}

		/**
		 * @return the main view of the full page banner, or null if the
		 *         banner type is not supported
		 */
		private View createFullPageBanner(Context context,
				SdkContext axContext, AdBannerSet.AdBanner banner,
				View.OnClickListener closedButton) {

			View view = null;
			switch (banner.getType()) {
			case Image:
				view = createImageFullBanner(context, axContext, banner,
						closedButton);
				break;


			default:
				break;
			}

			return view;
		}

		private View createImageFullBanner(Context context,
				SdkContext axContext, AdBannerSet.AdBanner adBanner,
				final View.OnClickListener closedButton) {

			// The cast relies on createFullPageBanner calling this only for the Image type.
			AdBannerSet.ImageBanner banner = (AdBannerSet.ImageBanner) adBanner;
			AdEvent event = null;
			BannerPopupImageView view = null;

			// An AdEvent is created only when sizeRending() is positive; otherwise the view
			// receives a null event.
			if (banner.sizeRending() > 0) {
				event = AdEventFactory.getInstance(context, axContext)
						.adEvent(context, banner);
			}

			view = new BannerPopupImageView(context, banner,
					closedButton, event);
			view.setImageBitmaps(banner.getPortaitImageBitmap(),
					banner.getLandscapeImageBitmap());
			// The bitmaps are handed to the view and the banner's references cleared, so the
			// banner object no longer holds them.
			banner.setPortaitImageBitmap(null);
			banner.setLandscapeImageBitmap(null);

			view.start();

			return view;
		}

	}

	public static class LineBannerPainter extends BannerPainter {

		private static final LineBannerPainter instance = new LineBannerPainter();
		Message msgReqeustingNextAd;
		ViewGroup mParent;
		AdBannerSet mBannerSet;
		boolean isInvalid = false;

		/**
		 * Each fetch clears the message, parent and banner set, so every caller must set them
		 * again before drawing; isInvalid is not cleared here but is recomputed by init().
		 */
		public static final LineBannerPainter getInstance() {
			instance.msgReqeustingNextAd = null;
			instance.mParent = null;
			instance.mBannerSet = null;
			return instance;
		}

		private LineBannerPainter() {

		}

		/**
		 * @param message
		 *            copied and used to request the next ad; ignored when null
		 */
		public void setMessageToRequestNewNextAd(final Message message) {
			if (message != null) {
				// Message.obtain(message) takes a new Message from the pool holding a copy of the
				// given one's fields. A null argument keeps the current value, which is null right
				// after getInstance().
				msgReqeustingNextAd = Message.obtain(message);
				}
		}

		public void setAdView(ViewGroup v) {
			mParent = v;
		}

		public void setData(AdBannerSet adBannerSet) {
			mBannerSet = adBannerSet;
		}

		/**
		 * only check that the parameters are exist or not
		 */
		@Override
		protected void init() {
			isInvalid = false;
			if (mBannerSet == null) {
				isInvalid = true;
			}

			if (mParent == null) {
				isInvalid = true;
			}
		}

		/**
		 * check only mParent
		 */
		protected void initHouseBanner() {
			// House banners do not read mBannerSet, so only the parent is checked.
			isInvalid = false;
			if (mParent == null) {
				isInvalid = true;
				}
		}

		/**
		 * draw tad cookie
		 * @param ctx
		 * @param context
		 * @param isInitialTAdCookie 최초 tad 쿠키 업데이트 여부 (true : 최초 tad 쿠키)
		 */
		public void drawHouseBanner(Context ctx, SdkContext context, boolean isInitialTAdCookie) {
			initHouseBanner();
		
			if (isInvalid) {
				// Unlike privateDraw(), which logs and returns false, the house path throws when
				// the parent is missing.
				throw new IllegalStateException("!not statisfied with conditions");
			}
			privateDrawHouseBanner(ctx, context, isInitialTAdCookie);
		}

		/**
		 * draw tad cookie
		 * @param context
		 * @param sdkContext
		 * @param isInitialTAdCookie 최초 tad 쿠키 업데이트 여부 (true : 최초 tad 쿠키)
		 */
		protected void privateDrawHouseBanner(Context context, final SdkContext sdkContext, boolean isInitialTAdCookie) {
			// Order matters: the new view is added, the logo is raised above it and the view is
			// registered with SdkContext, and only then is any old banner animated out.
			View viewNew = makeBarBannerHouse(context, isInitialTAdCookie);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mParent.addView(viewNew, params);

			bringTLogoToFront(sdkContext, viewNew);

			turnOldBannerHouse(sdkContext, viewNew);			
		}

		/**
		 * make house preference banner view
		 * @param context
		 * @param isInitialTAdCookie 최초 tad 쿠키 업데이트 여부 (true : 최초 tad 쿠키)
		 * @return 해택형 배너
		 */
		private View makeBarBannerHouse(Context context, boolean isInitialTAdCookie) {
			View view = null;
			view = new HouseBarBannerImageView(context,
					msgReqeustingNextAd, isInitialTAdCookie);
			((HouseBarBannerImageView)view).loadBitmapImage();
			return view;
		}

		/**
		 * 여기서 banner을 그리고, 옛 배너가 있는 경우 서서히 감춤.
		 */
		@Override
		protected boolean privateDraw(Context context, SdkContext axContext) {
			// isInvalid comes from init(), so this path requires both a banner set and a parent.
			if (isInvalid) {
				AdLog.println("!E0057: llegalStateException(!not statisfied with conditions)");
				return false;
			}

			boolean ret = false;
			View viewNew = null;
			try {
				viewNew = makeBandBanner(context, axContext);
				// A null view means the set was empty or its single banner had an unsupported
				// type.
				if (viewNew == null) {
					AdLog.println("!E0058: there is no banner being showed.");
					return false;
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				mParent.addView(viewNew, params);

				bringTLogoToFront(axContext, viewNew);

				turnOldBanner(axContext, viewNew);

				SdkContext.setCookieStatic(mBannerSet.getCookie());
				ret = true;

			} catch (OutOfMemoryError e) {
				if (viewNew != null) {
					mParent.removeView(viewNew);
					viewNew = null;
				}
				throw e;
			}

			return ret;
		}

		private void turnOldBanner(final SdkContext axContext, View viewNew) {
			// With no previous banner the new view simply appears without animation.
			if (axContext.existOldBanner()) {
				final View viewOld = axContext.getOldBanner();

				// The first banner's starting animation sets both the outgoing and the incoming
				// animation, even for a rolling set.
				AdBannerSet.AdBanner banner = mBannerSet.getAdBannerIndex(0);
				AdAnimation animationNew = banner.getStaringAnimation();
				AnimationListener animationListenerToRemoveOldView = new AnimationListener() {
					// remove an old view
					private final Handler removeHandler = new Handler() {
						public void handleMessage(Message msg) {
							// The old banner is looked up in SdkContext when the message arrives
							// rather than taken from the captured viewOld.
							axContext.getOldBanner().setVisibility(View.GONE);
							mParent.removeView(axContext.getOldBanner());
						}
					};

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Removal runs 1000 ms after the new banner's entry animation ends, so the
						// old view stays briefly, then is hidden and detached.
						removeHandler.sendMessageDelayed(
								removeHandler.obtainMessage(), 1000);
					}
				};

				Animation aniOld = AnimationFactory.getInstance()
						.makeOutAnimation(animationNew);
				Animation aniNew = AnimationFactory.getInstance()
						.makeInAnimation(animationNew,
								animationListenerToRemoveOldView);

				// animate the old banner out
				viewOld.startAnimation(aniOld);
				// animate the new banner in
				viewNew.startAnimation(aniNew);
			}
		}

		private void turnOldBannerHouse(final SdkContext axContext, View viewNew) {
			if (axContext.existOldBanner()) {
				final View viewOld = axContext.getOldBanner();

				// House banners have no banner data to read an animation from, so a right-to-left
				// slide is always used.
				AdAnimation animationNew = AdAnimation.SlideInFromRightToLeft;
				AnimationListener animationListenerToRemoveOldView = new AnimationListener() {
					// remove an old view
					private final Handler removeHandler = new Handler() {
						public void handleMessage(Message msg) {
							axContext.getOldBanner().setVisibility(View.GONE);
							mParent.removeView(axContext.getOldBanner());
						}
					};

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						removeHandler.sendMessageDelayed(
								removeHandler.obtainMessage(), 1000);
					}
				};

				Animation aniOld = AnimationFactory.getInstance()
						.makeOutAnimation(animationNew);
				Animation aniNew = AnimationFactory.getInstance()
						.makeInAnimation(animationNew,
								animationListenerToRemoveOldView);

				// animate the old banner out
				viewOld.startAnimation(aniOld);
				// animate the new banner in
				viewNew.startAnimation(aniNew);
			}
		}

		private void bringTLogoToFront(SdkContext axContext, View newv) {
			if (axContext.getLogo() != null) {
				// The logo is brought to front because the new banner was just added on top of it
				// in the parent.
				axContext.getLogo().bringToFront();
			}

			// Registering the new view here lets SdkContext report it as the old banner on the
			// next draw.
			axContext.appendBanner(newv);
		}

		/**
		 * @return the main view of the band banner, or null if the set has no
		 *         banners
		 */
		private View makeBandBanner(Context ctx, SdkContext sdkContext) {

			View view = null;
			int nContentsCount = mBannerSet.sizeOfBanner();

			// One banner gives a single band view, more than one gives a rolling view, and zero
			// leaves the result null.
			if (nContentsCount == 1) {
				view = createSingleBandBanner(ctx, sdkContext,
						msgReqeustingNextAd,
						mBannerSet.getAdBannerIndex(0));
			} else if (nContentsCount > 1) {
				view = createMultipleBandBanner(ctx, sdkContext,
						msgReqeustingNextAd);
			}

			return view;
		}

		/**
		 * create rolling images where its number of images are more than one.
		 */

		private View createMultipleBandBanner(Context ctx, SdkContext context,
				Message nextTurn) {

			int numberOfIteration = mBannerSet
					.getNumberOfTheIterationOfRolling();

			// Clamping to at least 1 keeps the division below from dividing by zero.
			if (numberOfIteration < 1)
				numberOfIteration = 1;

			// Integer division splits the exposure time across banners and iterations: 30000 over
			// 3 banners and 2 iterations gives 30000/3/2 = 5000 per banner. The banner count here
			// is above 1, as makeBandBanner ensures.
			int durationPerOneBanner = mBannerSet.getExposureTime()
					/ mBannerSet.sizeOfBanner() / numberOfIteration;

			BannerBarRollingView view = new BannerBarRollingView(ctx,
					nextTurn, numberOfIteration);

			// Each child gets the rolling view's reporter message, while nextTurn goes to the
			// rolling view itself.
			Message observee = view.getRepoter();

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;

			for (Iterator<AdBannerSet.AdBanner> bans = mBannerSet
					.iteratorBanners(); bans.hasNext();) {
				AdBannerSet.AdBanner ban = bans.next();

				ban.setExposureDuration(durationPerOneBanner);
				View aView = createSingleBandBanner(ctx, context, observee,
						ban, true);

				// Banners of unsupported type produce null and are skipped, though the duration
				// above was split across the full count.
				if (aView != null) {
					view.addView(aView, ban.getStaringAnimation(),
							ban.getEndAnimation(), params);
				}

			}

			return view;
		}

		private View createSingleBandBanner(Context context,
				SdkContext sdkContext, Message nextTurn,
				AdBannerSet.AdBanner banner) {

			// Called directly for a lone banner, so rolling mode is off.
			return createSingleBandBanner(context, sdkContext, nextTurn, banner,
					false);
		}

		private View createSingleBandBanner(Context context,
				SdkContext sdkContext, Message nextTurn,
				AdBannerSet.AdBanner banner, boolean rollingMode) {
			View view = null;
			if (banner == null) {
				AdLog.println("!E0058: there is no banner being showed. banner is null");
				return null;
			}

			switch (banner.getType()) {
			case Image:
				view = createImageBandBanner(context, sdkContext,
						(AdBannerSet.ImageBanner) banner, nextTurn,
						rollingMode);
				break;
			case Text:
				view = createTextBandBanner(context, sdkContext,
						(AdBannerSet.TextBanner) banner, nextTurn,
						rollingMode);

				break;

			default:
				break;
			}

			// Every built view is wrapped in a BannerBarRelativeLayout, so callers always get the
			// wrapper, never the inner view.
			if (view != null) {
				BannerBarRelativeLayout p = new BannerBarRelativeLayout(context);
				p.setBannerView(view);
				view = p;
			}

			return view;
		}

		private View createImageBandBanner(Context context,
				SdkContext axContext, AdBannerSet.ImageBanner banner,
				Message nextTurn, boolean rollingMode) {
			BannerBarImageView view = null;

			AdEvent event = null;

			if (banner.sizeRending() > 0) {
				event = AdEventFactory.getInstance(context, axContext)
						.adEvent(context, banner);
			}

			view = new BannerBarImageView(context, event,
					banner, nextTurn, rollingMode);
			view.setImageBitmaps(banner.getPortaitImageBitmap(),
					banner.getLandscapeImageBitmap());

			// The bitmaps now belong to the view, so the banner drops its references.
			banner.setPortaitImageBitmap(null);
			banner.setLandscapeImageBitmap(null);

			return view;
		}

		private View createTextBandBanner(Context context,
				SdkContext axContext, AdBannerSet.TextBanner banner,
				Message nextTurn, boolean rollingMode) {
			BannerBarTextView view = null;

			AdEvent event = null;

			// As with image banners, an AdEvent exists only when sizeRending() is positive.
			if (banner.sizeRending() > 0) {
				event = AdEventFactory.getInstance(context, axContext)
						.adEvent(context, banner);
			}

			view = new BannerBarTextView(context, event,
					banner, nextTurn, rollingMode);

			return view;
		}
	}

	/**
	 * draw logo likes T
	 * 
	 */
	public static class LogoPainter extends BannerPainter {

		private static final LogoPainter instance = new LogoPainter();
		boolean isInvalid = false;
		View view;

		ViewGroup mParent;
		RelativeLayout.LayoutParams params;

		/**
		 * Fetching clears the layout params and parent but keeps the last drawn view, which
		 * getView() still returns.
		 */
		public static final LogoPainter getInstance() {
			instance.params = null;
			instance.mParent = null;
			return instance;

		}

		public LogoPainter() {

		}

		public void setParentView(ViewGroup v) {
			mParent = v;
		}

		public int getId() {
			// Matches the id set on the logo view in privateDraw().
			return 12345;
		}

		@Override
		protected void init() {
			isInvalid = true;
			if (mParent == null) {
				isInvalid = false;
			}

		}

		public void setLayoutParam(RelativeLayout.LayoutParams params) {
			this.params = params;
		}

		@Override
		protected boolean privateDraw(Context context, SdkContext axContext) {
			boolean ret = false;
			TLogoImageView view = new TLogoImageView(context);
			view.setId(12345);
			try {

				// The image loads before addView, so a load failure leaves nothing attached to the
				// parent.
				view.loadImageBitmapTLogo();

				// Without params from setLayoutParam(), the logo is placed at the parent's
				// top-right corner.
				if (params == null) {

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					mParent.addView(view, params);
				} else {

					mParent.addView(view, params);
				}

				// The field is updated only on success; the catch blocks clear only the local
				// variable, so the field keeps any earlier logo.
				this.view = view;
				ret = true;

			} catch (OutOfMemoryError e) {
				view = null;
			} catch (IOException e) {
				if (view != null) {
					view = null;
				}

			}

			return ret;
		}

		/**
		 * Returns the last logo attached successfully, or null if none has been drawn yet.
		 */
		public View getView() {
			return view;
		}

	}
}
