package com.weldano.tad.sdk.view;

import android.content.Context;

import com.weldano.tad.sdk.AdBannerManager;

/**
 * <p>
 * An abstract base class of the banner renderers.
 * <p>
 * {@link #display(Context, AdBannerManager)} first calls {@link #prepare()} and then
 * returns the result of {@link #render(Context, AdBannerManager)}, which tells whether
 * the banner was rendered.
 * <p>
 *
 * @see AdBannerManager
 */

public abstract class BannerRenderer {

	/**
	 * <p>
	 * Prepares and renders the banner.
	 *
	 * @return true, if the banner was rendered
	 */
	public boolean display(Context context, AdBannerManager manager) {

		// prepare always runs first, so render can rely on the state it sets, such as
		// FullPageBanner's unavailable flag. The return value is render's result unchanged.
		this.prepare();

		return this.render(context, manager);

	} // --------------------------------------------

	/**
	 * <p>
	 * Checks the state of the renderer before rendering.
	 * </p>
	 */
	protected abstract void prepare();

	/**
	 * <p>
	 * Shows the banner on the screen.
	 * </p>
	 *
	 * @param context the context
	 * @param manager the manager
	 *
	 * @return true, if successful
	 */
	protected abstract boolean render(Context context, AdBannerManager manager);

  /**
   * <p>
	 * Receives a context before the renderer is used. Does nothing by default.
   * </p>
	 *
	 * @param context a context object.
   */
  protected void onAttach(Context context) {}

} //end of BannerRenderer.java
