/*
 * A singleton that builds a full-page image ad inside a FullPageBannerLayout container. The caller
 * supplies the ad, the container and the close listener through the setters, and checkAvailable
 * records whether both ad and container are present. loadFullPage then centres a TimedImageView,
 * overlays a close button on the banner's top-right corner and places the logo at the bottom
 * right. On IOException or InterruptedException it removes the banner view and returns false. On
 * OutOfMemoryError it removes the view and rethrows.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdBanner;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.action.AdAction;
import com.weldano.tad.sdk.action.LinkFactory;

import java.io.IOException;

public class FullPageBanner extends BaseBanner {

	private static final FullPageBanner INSTANCE = new FullPageBanner();
	private OnClickListener clickListener;
	FullPageBannerLayout container;
	int pageCount = 2;
	boolean unavailable;
	private AdBanner ad;

	FullPageBanner() {
	}

	/**
	 * A link action is created only when the ad has links. The ad's bitmaps are handed to the view
	 * and then cleared on the ad, leaving the view to recycle them when detached. start()
	 * schedules the view's delayed callback.
	 */
	private View createBannerView(Context context,SdkContext sdkContext, ImageAd owner, OnClickListener l) {
		AdAction linkAction = null;
		if ( owner.getLinkCount() > 0) {
			linkAction = LinkFactory.getInstance().createLinkWithSettings(context, sdkContext, owner);
		}
		View view = new TimedImageView(context, owner, l, linkAction);
		((TimedImageView)view).setImageBitmaps(owner.getImage(), owner.getThumbnail());
		owner.setImage((Bitmap) null);
		owner.setThumbnail((Bitmap) null);
		((TimedImageView)view).start();
		return view;
	}

	private View createView(Context context, SdkContext sdkContext, AdBanner owner, OnClickListener l) {

		View view = null;
		// Only Image owners produce a view. Any other owner returns null, which loadFullPage
		// reports as failure.
		switch (owner.getOwner()) {
		case Image:
			view = createBannerView(context,sdkContext, (ImageAd) owner, l);
			break;
		default:
			break;
		}
		return view;
	}

	public static FullPageBanner getInstance() {
		return INSTANCE;
	}

	/**
	 * The close button sits inside an AdIconLayout, aligned to that layout's top right. The layout
	 * in turn is aligned to the right and top edges of the view with relativeViewId. That view
	 * must already be in the container, so this runs after addView and setId.
	 */
	private void addIconView(Context context, int relativeViewId) {
		CloseButton iconView = new CloseButton(context);
		iconView.setOnClickListener(clickListener);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		iconView.loadImages();

		AdIconLayout viewGroup = new AdIconLayout(context);
		viewGroup.addView(iconView, lp);

		RelativeLayout.LayoutParams containerLP = viewGroup.getLayoutParams();
		containerLP.addRule(RelativeLayout.ALIGN_RIGHT, relativeViewId);
		containerLP.addRule(RelativeLayout.ALIGN_TOP, relativeViewId);
		container.addView(viewGroup, containerLP);
	}

	public void setClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setAdData(AdBanner ad) {
		this.ad = ad;
	}

	public void setContainer(FullPageBannerLayout container) {
		this.container = container;
	}

	@Override
	protected boolean loadFullPage(Context context,SdkContext sdkContext) {
		View view = null;

		// Holds the result of the last checkAvailable call and is false until that is called.
		if (unavailable) {
			Logger.debug("!E0059: not arrivate any full page banner from server");
			return false;
		}

		try {
			// 큰 페이지 처음 보여주기
			view = createView(context, sdkContext,  ad, clickListener);
			if (view == null) {
				return false;
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			container.addView(view, lp);

			// 아이콘 레이아웃을 배너의 우측 상단에 맞추기 위한 고정 id.
			int relativeViewId = 792623;
			// The id must be set before addIconView uses it as the anchor for the alignment rules.
			view.setId(relativeViewId);
			addIconView(context, view.getId());

			LogoBanner logoBanner = LogoBanner.getInstance();
			container.addLandingIcon(ad.takeBitmap(), logoBanner.getLogoId());
			logoBanner.initialize(context);
			// 우측 하단에 로고 넣기

			RelativeLayout.LayoutParams containerLP = logoBanner.getLogoLayoutParams();
			containerLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			containerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			logoBanner.setParent(container);
			logoBanner.drawLogo(context, sdkContext);
		} catch (OutOfMemoryError e) {
			// Removes the half-built banner before rethrowing, so the container does not keep it.
			if (view != null) {
				container.removeView(view);
			}
			throw e;
		} catch (IOException io) {
			if (view != null) {
				container.removeView(view);
			}
			Logger.error("!E0060: full page banner:", io);
			return false;
		} catch (InterruptedException intrr) {
			if (view != null) {
				container.removeView(view);
			}
			Logger.error("!E0125: full page banner. InterruptedException:", intrr);
			return false;
		}
		return true;
	}

	@Override
	protected void checkAvailable() {
		// Reset on every call so a past failure does not stick. The flag is set when either the ad
		// or the container is null.
		unavailable = false;
		if (ad == null) {
			unavailable = true;
		}
		if (container == null) {
			unavailable = true;
		}
	}
}
