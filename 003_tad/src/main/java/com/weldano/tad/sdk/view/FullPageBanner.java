package com.weldano.tad.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdBanner;
import com.weldano.tad.sdk.AdBannerManager;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.action.AdAction;
import com.weldano.tad.sdk.action.AdFactory;
import com.weldano.tad.sdk.action.LinkFactory;
import com.weldano.tad.sdk.action.BaseAdHandler;

import java.io.IOException;

/**
 * <p>
 * A singleton renderer that shows a full page banner in a {@linkplain FullPageView},
 * together with a close button and the logo.
 * <p>
 *
 * @see BannerRenderer
 * @see Banner
 * @see ImageBanner
 * @see AdFactory
 * @see AdBannerManager
 */
public class FullPageBanner extends BannerRenderer {

	/** A singleton instance of {@linkplain FullPageBanner} class */
	private static final FullPageBanner instance = new FullPageBanner();

	/** A bannerInfo object to be represented as this {@linkplain FullPageBanner} */
	private Banner bannerInfo;

	/** A click listener assigned to the close button of {@linkplain FullPageBanner} */
	private View.OnClickListener clickListener;

	/** The {@linkplain FullPageView} the banner is added to */
	FullPageView container;

	int displayMode = 2;

	/** Set by <code>prepare()</code> when the banner or the container is missing */
	boolean unavailable;
	
	/**
	 * <p>
	 * Standard public method that returns a singleton instance.
	 * </p>
	 *
	 * @return the instance
	 */
	public static FullPageBanner getInstance() {

		// One shared instance: the banner, listener and container stay set between displays until
		// replaced.
		return instance;
		
	}// ----------------------------------------
	
	FullPageBanner() {

	}

	/**
	 * <p>
	 * Sets the banner data to be rendered.
	 * </p>
	 *
	 * @param bannerData the banner to be shown
	 */
	public void setBannerData(Banner bannerData) {

		this.bannerInfo = bannerData;

	} // -----------------------------------------------

	/**
	 * <p>
	 * Sets the listener that is registered on the close button.
	 * </p>
	 *
	 * @param listener an object that handles user's events
	 */
	public void setClickListener(View.OnClickListener listener) {

		this.clickListener = listener;

	} // -----------------------------------------------------

	/**
	 * <p>
	 * Sets the view the banner is added to.
	 * </p>
	 *
	 * @param container the container
	 */
	public void setContainer(FullPageView container) {

		this.container = container;

	} // -----------------------------------------------------

	/**
	 * <p>
	 * Marks the renderer as unavailable when the banner data or the container is missing.
	 * </p>
	 */
	@Override
	protected void prepare() {

		// Reset on every call, so an earlier missing banner or container does not block a later
		// display.
		this.unavailable = false;

		if (this.bannerInfo == null) {

			this.unavailable = true;
		}

		if (this.container == null) {

			this.unavailable = true;
		}

	} // --------------------------------------------------------

	/**
	 * <p>
	 * Creates the banner view, adds it with a close button to the container and
	 * displays the logo.
	 * </p>
	 *
	 * @param context the context
	 * @param manager the manager
	 * @return true, if successful
	 * @see BannerRenderer#display(Context, AdBannerManager)
	 */
	@Override
	protected boolean render(Context context, AdBannerManager manager) {

		if (this.unavailable) {

			TadLog.logInfo("!E0059: not arrivate any full page banner from server");
			return false;
		}

		boolean rendered = false;
		View view = null;

		try {

			//The view is removed from the container again if anything fails while it is set up.
			view = this.createView(context, manager, this.bannerInfo, this.clickListener);

			// createView returns null for every banner type except Image, and render then returns
			// false.
			if (view != null) {

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

				this.container.addView(view, layoutParams);

				// The id is set before addCloseButton, which aligns the closing area to it.
				view.setId(792623);

				addCloseButton(context, view.getId());

				// The logo goes to the container's bottom right corner.
				LogoBannerManager logoManager = LogoBannerManager.obtain();

				logoManager.onAttach(context);

				RelativeLayout.LayoutParams logoIconParams = logoManager.getLogoLayoutParams();

				logoIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				logoIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				logoManager.setContainer(this.container);
				logoManager.display(context, manager);

				rendered = true;

			} // end if

		} catch (OutOfMemoryError e) {

			// OutOfMemoryError is rethrown after the view is removed. The two checked failures
			// below are only logged, and render returns false.
			if (view != null) {

				this.container.removeView(view);
				view = null;
			}

			throw e;

		} catch (IOException e) {

			if (view != null) {

				this.container.removeView(view);
				view = null;
			}

			TadLog.logError("!E0060: full page banner:", e);

		} catch (InterruptedException e) {

			if (view != null) {

				this.container.removeView(view);
				view = null;
			}

			TadLog.logError("!E0125: full page banner. InterruptedException:", e);

		} // end try --- catch

		return rendered;

	} // --------------------------------------------------------

	private void addCloseButton(Context context, int anchorViewId) throws IOException, InterruptedException {

		//Close Button image-view instantiation
		CloseImageButton closeButton = new CloseImageButton(context);

		closeButton.setOnClickListener(this.clickListener);

		// Relies on CloseImageButton holding RelativeLayout.LayoutParams before it has a parent.
		RelativeLayout.LayoutParams closeBtnParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButton.loadImages();

		//Wrapping one view that contains close button
		AdaptiveRelativeLayout closingArea = new AdaptiveRelativeLayout(context);
		
		closingArea.addView(closeButton, closeBtnParams);

		//Aligns the closing area with the top right corner of the anchor view
		RelativeLayout.LayoutParams closingAreaParams = closingArea.getLayoutParams();
		
		closingAreaParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorViewId);
		closingAreaParams.addRule(RelativeLayout.ALIGN_TOP, anchorViewId);

		// Added after the banner view, so it is drawn above it.
		this.container.addView(closingArea, closingAreaParams);
		
	} //-----------------------------------------------------------------

	private View createView(Context context, AdBannerManager manager, Banner banner, View.OnClickListener clickListener)
		throws IOException, InterruptedException {

		View view = null;

		// getBannerType must not return null; a null enum in a switch throws NullPointerException.
		switch (banner.getBannerType()) {

			case Image :
				view = createImageBanner(context, manager, (ImageBanner) banner, clickListener);

				break;

			default :
				break;
		} // end of switch

		return view;
		
	} // -----------------------------------------------------------------

	/**
	 * <p>
	 * Creates and starts an {@linkplain ImageBannerLayout} for the given banner.
	 * An ad handler is created only when the banner has a positive duration.
	 * The banner's bitmaps are handed over to the view and cleared in the banner.
	 * </p>
	 *
	 * @param context the context
	 * @param manager the manager
	 * @param imageBanner the banner to be shown
	 * @param clickListener the click listener
	 * @return the view
	 *
	 * @see AdFactory
	 * @see BaseAdHandler
	 */
	private View createImageBanner(	Context context, AdBannerManager manager,
		ImageBanner imageBanner, View.OnClickListener clickListener)
		throws IOException, InterruptedException {

		View view;
		BaseAdHandler handler = null;

		// Only a banner with a positive duration gets an ad handler; otherwise the layout receives
		// null.
		if (imageBanner.getDuration() > 0) {

			handler = AdFactory.getInstance().createAdWithSpec(context, manager, imageBanner);
		}

		ImageBannerLayout imageBannerLayout = new ImageBannerLayout(
			context, imageBanner, clickListener, handler);

		// The layout takes over both bitmaps; clearing them in the banner leaves the banner
		// holding no reference to them.
		imageBannerLayout.setImageBitmaps(imageBanner.getThumbnail(), imageBanner.getFullBitmap());

		imageBanner.setThumbnail(null);
		imageBanner.setFullBitmap(null);

		// The layout is started before render adds it to the container.
		imageBannerLayout.start();
		view = imageBannerLayout;

		return view;
		
	} // -------------------------------------------------------------

	// The 2.31 SDK's full page (001's activity.FullPageHandler and its copy of this class): its
	// AdBanner, drawn into its FullPageBannerLayout by showBanner.
	private AdBanner ad;

	FullPageBannerLayout adLayout;

	public void setAdData(AdBanner ad) {
		this.ad = ad;
	}

	public void setContainer(FullPageBannerLayout container) {
		this.adLayout = container;
	}

	/**
	 * Shows the image centered, a close button on its top right and the logo at the bottom right.
	 * False when the ad or the container is missing, or the ad is not an image or fails to load.
	 */
	public boolean showBanner(Activity context, SdkContext sdkContext) {
		if (ad == null || adLayout == null) {
			Logger.debug("!E0059: not arrivate any full page banner from server");
			return false;
		}
		View view = null;
		try {
			// Only Image ads give a view.
			if (ad.getOwner() != BannerType.Image) {
				return false;
			}
			ImageAd owner = (ImageAd) ad;
			AdAction linkAction = null;
			if (owner.getLinkCount() > 0) {
				linkAction = LinkFactory.getInstance().createLinkWithSettings(context, sdkContext, owner);
			}
			view = new TimedImageView(context, owner, clickListener, linkAction);
			((TimedImageView) view).setImageBitmaps(owner.getImage(), owner.getThumbnail());
			// The view now holds the bitmaps and recycles them when detached.
			owner.setImage((Bitmap) null);
			owner.setThumbnail((Bitmap) null);
			((TimedImageView) view).start();

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			adLayout.addView(view, lp);
			view.setId(792623);

			CloseButton iconView = new CloseButton(context);
			iconView.setOnClickListener(clickListener);
			RelativeLayout.LayoutParams iconLP = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
			iconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iconLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			iconView.loadImages();
			AdIconLayout viewGroup = new AdIconLayout(context);
			viewGroup.addView(iconView, iconLP);
			RelativeLayout.LayoutParams groupLP = viewGroup.getLayoutParams();
			groupLP.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
			groupLP.addRule(RelativeLayout.ALIGN_TOP, view.getId());
			adLayout.addView(viewGroup, groupLP);

			LogoBanner logoBanner = LogoBanner.getInstance();
			adLayout.addLandingIcon(ad.takeBitmap(), logoBanner.getLogoId());
			logoBanner.initialize(context);
			RelativeLayout.LayoutParams logoLP = logoBanner.getLogoLayoutParams();
			logoLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			logoLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			logoBanner.setParent(adLayout);
			logoBanner.drawLogo(context, sdkContext);
		} catch (OutOfMemoryError e) {
			if (view != null) {
				adLayout.removeView(view);
			}
			throw e;
		} catch (IOException io) {
			if (view != null) {
				adLayout.removeView(view);
			}
			Logger.error("!E0060: full page banner:", io);
			return false;
		} catch (InterruptedException intrr) {
			if (view != null) {
				adLayout.removeView(view);
			}
			Logger.error("!E0125: full page banner. InterruptedException:", intrr);
			return false;
		}
		return true;
	}
}
