package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * <p>
 * A {@linkplain RelativeLayout} that fills its parent and holds a full page banner.
 *
 * @see RelativeLayout
 */

public class FullPageView extends RelativeLayout {
		
	/**
	 * <p>
	 *  Initializes a new {@linkplain FullPageView} object whose layout parameters
	 *  fill the parent.
	 * <p>
	 * @param context
	 *     <code>Context</code>  The current Android application
	 *     environment object
	 */
	public FullPageView(Context context) {

		super(context);

		// The constructor sets fill-parent RelativeLayout parameters; parameters a parent passes
		// to addView replace them.
		this.setupLayout();
	} //---------------------------------------------------------

	private void setupLayout() {

		this.setLayoutParams(new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	} //----------------------------------------------------------

	/**
	 * <p>
	 *  Called when the view is created. Does nothing by default.
	 * <p>
	 *
	 * @param listener
	 * 			<code>AnimationListener</code> value to be an instance
	 *			implementing one of its callbacks
	 */
	public void onCreateViewLifeCycle(Animation.AnimationListener listener) {

	} // -------------------------------------------------------------------

	/**
	 * <p>
	 *  Called when the view is destroyed; starts the closing animation of this view,
	 *  which reports to the given listener.
	 * <p>
	 * @param listener
	 *		 <code>AnimationListener</code> value to be an instance
	 *		 implementing one of its callbacks
	 */
	public void onDestroyViewLifeCycle(Animation.AnimationListener listener) {

		// Caching is turned off before the closing animation is built.
		this.setAnimationCacheEnabled(false);

		Animation fadeOutFullPage = AnimationFactory.getInstance().createEnterAnimationWithContext(
			AnimationType.FadeInForFullPageBanner, listener, this.getContext());

		// The animation is started through a posted runnable, so it begins on a later pass of the
		// UI message loop. The listener is handed to the factory for its callbacks.
		this.post(new AnimationStarter(this, fadeOutFullPage));

	} //-------------------------------------------------------------------------------

	protected void addLandingIcon(Bitmap imageBitmap, int anchorViewId) {

		// A null bitmap adds nothing.
		if (imageBitmap == null) return;

		ScaledImageView landingImageView = new ScaledImageView(getContext());
		
        landingImageView.setImageBitmap(imageBitmap);

        // The new view has no parent yet, so this relies on ScaledImageView already holding
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) landingImageView.getLayoutParams();

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_TOP, anchorViewId);

        this.addView(landingImageView, params);

        // Raised above the siblings that were added before it.
        landingImageView.bringToFront();
		
	} //----------------------------------------------------------------------------------
} //end of FullPageView.java
