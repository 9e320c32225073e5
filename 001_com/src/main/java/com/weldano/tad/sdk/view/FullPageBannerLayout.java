/*
 * A full-screen RelativeLayout that can pin a landing icon to its top-right and plays an animation
 * when torn down: the destroy hook builds it with the caller's listener and posts a FadeOutTask to
 * the view's queue.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class FullPageBannerLayout extends RelativeLayout {

	public FullPageBannerLayout(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
	}

	protected void addLandingIcon(Bitmap icon, int backgroundId) {
		if (icon == null) {
			return;
		}
		LandingIcon icv = new LandingIcon(getContext());
		icv.loadImage(icon);
		// LandingIcon returns its own prebuilt params, so these rules change that object; the icon
		// aligns right, with its top on the view whose id is backgroundId.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) icv.getLayoutParams();
		layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addRule(RelativeLayout.ALIGN_TOP, backgroundId);
		addView(icv, layout);
		icv.bringToFront();
	}

	public void onCreateViewLifeCycle(Animation.AnimationListener l) {
	}

	public void onDestroyViewLifeCycle(Animation.AnimationListener l) {
		setAnimationCacheEnabled(false);
		AnimationFactory factory = AnimationFactory.getInstance();
		Animation exit = factory.createLoadedAnimation(AnimationType.FadeInForFullPageBanner, l, getContext());
		post(new FadeOutTask(this, exit));
	}

}
