/*
 * Builds an ad banner view from the configured BannerGroup and places it centred in the container,
 * or places a house banner or a bold text label there instead. getInstance clears the message,
 * container and group on every call, so callers set them through setMessage, setContainer and
 * setBannerConfig afterwards and before drawing. draw builds one banner view directly when the
 * group holds one ad, or a RollingBanner when it holds several, and wraps each ad view with its
 * landing icon. It then hands the result to the SdkContext and animates it in over the previous
 * detail view. The house banner methods check only the container and throw when it is missing,
 * while draw returns false when not ready.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AdBanner;
import com.weldano.tad.sdk.BannerAd;
import com.weldano.tad.sdk.BannerGroup;
import com.weldano.tad.sdk.ImageBannerAd;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.action.AdAction;
import com.weldano.tad.sdk.action.LinkFactory;

import java.io.IOException;
import java.util.Iterator;

/**
 * <br>
 * <li>roll-over 배너<br>
 * <li>Enter Animation<br>
 * <li>Exit Animation<br>
 * <li>House Banner<br>
 */
public class BannerRenderer extends BaseBanner {
	/**
	 * Single shared renderer; its per-draw state lives in the fields below and is wiped by
	 * getInstance.
	 */
	private static final BannerRenderer INSTANCE = new BannerRenderer();
	BannerGroup bannerConfig;
	/**
	 * Set by reset and validateState; when true, draw builds nothing and returns false.
	 */
	boolean notReady;
	ViewGroup container;
	/**
	 * Private copy of the caller's message, passed to every built banner view; stays null until
	 * setMessage gets a non-null message.
	 */
	Message message;

	final Handler handler = new BannerRemoveHandler(this);

	private BannerRenderer() {
	}

	// = Enter Animation
	// 트랜지션 애니메이션 처리.
	private void startEnterAnimation(SdkContext sdk, View bannerView) {
		// Animates only when an earlier detail view exists: that view slides out while the new
		// banner slides in, with the listener attached to the incoming animation. With no detail
		// view the banner simply appears.
		if (sdk.hasDetailView()) {
			View detailView = sdk.getDetailView();
			AnimationType animationType = AnimationType.SlideInFromRightToLeft;
			Animation.AnimationListener l = new BannerAnimationListener(this, sdk);
			Animation exitAnim = AnimationFactory.getInstance().createOutAnimation(animationType);
			Animation in = AnimationFactory.getInstance().createInAnimation(animationType, l);
			// The factory may return null for either animation, in which case that half is
			// skipped.
			if (exitAnim != null) {
				detailView.startAnimation(exitAnim);
			}
			if (in != null) {
				bannerView.startAnimation(in);
			}
		}
	}

	/**
	 * Same transition as the enter animation, but the incoming animation carries a
	 * BannerExpiryListener instead of a BannerAnimationListener; the house banner methods use this
	 * one.
	 */
	private void startExitAnimation(SdkContext sdk, View bannerView) {
		if (sdk.hasDetailView()) {
			View detailView = sdk.getDetailView();
			AnimationType animationType = AnimationType.SlideInFromRightToLeft;
			Animation.AnimationListener l = new BannerExpiryListener(this, sdk);
			Animation exitAnim = AnimationFactory.getInstance().createOutAnimation(animationType);
			Animation in = AnimationFactory.getInstance().createInAnimation(animationType, l);
			if (exitAnim != null) {
				detailView.startAnimation(exitAnim);
			}
			if (in != null) {
				bannerView.startAnimation(in);
			}
		}
	}

	/**
	 * Raises the current banner view, if any, above its siblings before the SdkContext takes the
	 * new view as its detail view.
	 */
	private void attachBanner(SdkContext sdk, View bannerView) {
		if (sdk.getBannerView() != null) {
			sdk.getBannerView().bringToFront();
		}
		sdk.showDetail(bannerView);
	}

	// Target banner에 따라 banner를 빌드함.
	private View buildDefaultBanner(Context context, SdkContext sdk) throws IOException, InterruptedException {
		View targetView = null;
		int count = bannerConfig.getBannerCount();
		if (count == 1) {
			AdBanner foundBanner = bannerConfig.getBanner(0);
			targetView = buildBanner(context, sdk, message, foundBanner);
		} else if (count > 1) {
			targetView = buildRollingBanner(context, sdk, message);
		}
		return targetView;
	}

	// = Pre-draw setting
	public void setMessage(Message m) {
		if (m != null) {
			// Message.obtain(m) makes a new message carrying m's fields, so this renderer does not
			// share the caller's instance; a null argument keeps the previous message.
			message = Message.obtain(m);
		}
	}

	// 화면 중간을 가운데 배너를 붙여야할 container를 설정함.
	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	// 택된 BannerGroup을 설정
	public void setBannerConfig(BannerGroup b) {
		bannerConfig = b;
	}

	private View buildImageBanner(Context context, SdkContext sdk, ImageBannerAd banner, Message m,
			boolean isRolling) throws IOException, InterruptedException {
		AdAction a = null;
		// An action is created only for ads with at least one link; otherwise the view gets a null
		// action.
		if (banner.getLinkCount() > 0) {
			a = LinkFactory.getInstance().createLinkWithSettings(context, sdk, banner);
		}
		ImageBanner ib = new ImageBanner(context, a, banner, m, isRolling);
		ib.setImageBitmaps(banner.getImage(), banner.getThumbnail());

		// Once the bitmaps are handed to the view, the ad no longer holds the image or the
		// thumbnail.
		banner.setImage((Bitmap) null);
		banner.setThumbnail((Bitmap) null);

		return ib;
	}

	private View buildTextBanner(Context context, SdkContext sdk, BannerAd bannerAd, Message m,
			boolean isRolling) throws IOException, InterruptedException {
		AdAction a = null;
		if (bannerAd.getLinkCount() > 0) {
			a = LinkFactory.getInstance().createLinkWithSettings(context, sdk, bannerAd);
		}
		TextBannerView bannerView = new TextBannerView(context, a, m, isRolling);
		bannerView.loadImages(bannerAd);
		return bannerView;
	}

	private View buildBanner(Context context, SdkContext sdk, Message m, AdBanner banner)
			throws IOException, InterruptedException {
		return buildBannerView(context, sdk, m, banner, false);
	}

	private View buildRollingBanner(Context context, SdkContext sdk, Message m)
			throws IOException, InterruptedException {
		int eachTime = 0;
		// The group's active index is used as the number of visible children and is clamped to at
		// least 1.
		int visibleChild = bannerConfig.getActiveIndex();
		if (visibleChild < 1) {
			visibleChild = 1;
		}
		int totalTime = bannerConfig.getDurationTime();
		// Only called with more than one banner, so this division has a non-zero divisor. Example:
		// a duration of 12000 across 3 banners gives 4000 each; with 2 visible children that
		// becomes 2000.
		eachTime = totalTime / bannerConfig.getBannerCount();
		eachTime = eachTime / visibleChild;
		RollingBanner rollingBanner = new RollingBanner(context, m, visibleChild);
		// From here on, child views are given the rolling banner's own reporter message instead of
		// the caller's message.
		m = rollingBanner.getRepoter();

		Iterator it = bannerConfig.bannerIterator();
		while (it.hasNext()) {
			AdBanner banner = (AdBanner) it.next();

			// For rolling-over interval
			banner.setHeight(eachTime);
			View bannerView = buildBannerView(context, sdk, m, banner, true);
			if (bannerView != null) {
				// Each child fills the width, wraps its height and is centred; its enter animation
				// type also sets its exit animation inside RollingBanner.addView.
				FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				layout.gravity = Gravity.CENTER;
				rollingBanner.addView(bannerView, banner.getEnterAnimation(), layout);
			}
		}

		return rollingBanner;
	}

	private View buildBannerView(Context context, SdkContext sdk, Message m, AdBanner banner, boolean isRolling)
			throws IOException, InterruptedException {
		View bannerView = null;
		if (banner == null) {
			Logger.logMessage("!E0058: there is no banner being showed. banner is null");
		} else {
			// Image and Text owners have their own builders; any other owner yields null, and the
			// rolling builder then skips that ad.
			switch (banner.getOwner()) {
			case Image:
				bannerView = buildImageBanner(context, sdk, (ImageBannerAd) banner, m, isRolling);
				break;
			case Text:
				bannerView = buildTextBanner(context, sdk, (BannerAd) banner, m, isRolling);
				break;
			default:
				break;
			}
			// Every built view is wrapped in a RollingBannerContainer together with the ad's
			// landing icon bitmap, and the wrapper is returned instead of the inner view.
			if (bannerView != null) {
				RollingBannerContainer container = new RollingBannerContainer(context);
				container.setBannerView(bannerView);
				Bitmap land = banner.takeBitmap();
				container.addLandingIcon(land);
				bannerView = container;
			}
		}
		return bannerView;
	}

	/**
	 * Clears message, container and banner group on every call, so setter calls must come after
	 * getInstance; notReady keeps its last value.
	 */
	public static final BannerRenderer getInstance() {
		INSTANCE.message = null;
		INSTANCE.container = null;
		INSTANCE.bannerConfig = null;
		return INSTANCE;
	}

	@Override
	protected boolean draw(Context context, SdkContext sdk) {
		// notReady comes from the last reset or validateState call; draw does not recompute it.
		if (notReady) {
			Logger.logMessage("!E0057: llegalStateException(!not statisfied with conditions)");
			return false;
		}
		View bannerView = null;
		try {
			bannerView = buildDefaultBanner(context, sdk);
		} catch (IOException e) {
			Logger.logError("E0136: privateDraw.IOException", e);
			return false;
		} catch (InterruptedException e2) {
			Logger.logError("E0137: privateDraw.InterruptedException", e2);
			return false;
		}
		if (bannerView == null) {
			return false;
		} else {
			try {
				// The banner is centred in the container at wrap-content size, then registered
				// with the SdkContext and animated, in that order, so it is already in the
				// hierarchy when the animation starts.
				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layout.addRule(RelativeLayout.CENTER_IN_PARENT);
				container.addView(bannerView, layout);
				attachBanner(sdk, bannerView);
				startEnterAnimation(sdk, bannerView);
			} catch (OutOfMemoryError o) {
				// On OutOfMemoryError the view is taken back out of the container before the error
				// is rethrown.
				if (bannerView != null) {
					container.removeView(bannerView);
				}
				throw o;
			}
			return true;
		}
	}

	/**
	 * Checks only the container, unlike reset, which also requires a banner group.
	 */
	protected void validateState() {
		notReady = false;
		if (container == null) {
			notReady = true;
		}
	}

	/**
	 * Like drawHouseBanner but picks the house banner by id. Throws IllegalStateException without
	 * a container; load, interrupt and memory failures are logged and return false.
	 */
	public boolean drawHouseBannerAt(Context context, SdkContext sdk, int bannerId) {
		validateState();
		if (notReady) {
			throw new IllegalStateException("!not statisfied with conditions");
		}
		try {
			HouseBanner bannerView = new HouseBanner(context, message, bannerId);
			bannerView.loadBitmapImage();
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout.addRule(RelativeLayout.CENTER_IN_PARENT);
			container.addView(bannerView, layout);
			attachBanner(sdk, bannerView);
			startExitAnimation(sdk, bannerView);
		} catch (InterruptedException e) {
			Logger.logError("E0134: drawHouseBanner.InterruptedException", e);
			return false;
		} catch (IOException e) {
			Logger.logError("E0135: drawHouseBanner.IOException", e);
			return false;
		} catch (OutOfMemoryError e) {
			Logger.logError("E0138: drawHouseBanner.OutOfMemoryError", e);
			return false;
		}
		return true;
	}

	/**
	 * Draws the default house banner with the stored message and needs no banner group.
	 */
	public boolean drawHouseBanner(Context context, SdkContext sdk) {
		validateState();
		if (notReady) {
			throw new IllegalStateException("!not statisfied with conditions");
		}
		try {
			HouseBanner bannerView = new HouseBanner(context, message);
			bannerView.loadBitmapImage();
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout.addRule(RelativeLayout.CENTER_IN_PARENT);
			container.addView(bannerView, layout);
			attachBanner(sdk, bannerView);
			startExitAnimation(sdk, bannerView);
		} catch (InterruptedException e) {
			Logger.logError("E0134: drawHouseBanner.InterruptedException", e);
			return false;
		} catch (IOException e) {
			Logger.logError("E0135: drawHouseBanner.IOException", e);
			return false;
		} catch (OutOfMemoryError e) {
			Logger.logError("E0138: drawHouseBanner.OutOfMemoryError", e);
			return false;
		}
		return true;

	}

	@Override
	protected void reset() {
		// Marks the renderer not ready when either the banner group or the container is missing.
		notReady = false;
		if (bannerConfig == null) {
			notReady = true;
		}
		if (container == null) {
			notReady = true;
		}
	}

	public boolean drawAdsLabel(Context context) {
		if (context == null) {
			return false;
		}
		if (container == null) {
			return false;
		}

		// The smaller screen side in pixels sets the label width and, through SdkConfig, its
		// height; a 1080x1920 screen gives 1080.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int dip = 0;
		if (metrics.widthPixels < metrics.heightPixels) {
			dip = metrics.widthPixels;
		} else {
			dip = metrics.heightPixels;
		}
		int height = SdkConfig.getBannerHeight(dip);
		TextView label = new TextView(context);

		SpannableStringBuilder sb = new SpannableStringBuilder();
		final String ads = "Ads by Example Media";
		final int length = ads.length();
		StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);

		sb.append(ads);

		// The bold span covers the whole text, from 0 to its length.
		sb.setSpan(bold, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		label.setText(sb);

		// The one-argument setTextSize uses scaled pixels, while the left padding of 20 is in raw
		// pixels.
		label.setTextSize(20);
		label.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				dip,
				height);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		label.setPadding(20, 0, 0, 0);
		container.addView(label, layout);
		return true;
	}
}
