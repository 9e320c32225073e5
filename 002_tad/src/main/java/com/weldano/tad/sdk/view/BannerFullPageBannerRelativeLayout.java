/*
 * A full-screen banner container that fills its parent, fades out on destroy and can show a
 * landing icon loaded in the background. addLandingIcon fetches the icon from the shared image
 * pool on a worker thread and adds it on the UI thread, aligned to the top of a given child.
 * landingIconUrl, guarded by this object's lock, tells both steps whether the view was detached in
 * the meantime; detaching frees the pooled image and clears the field.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.ImageResourcePool;

public class BannerFullPageBannerRelativeLayout extends RelativeLayout implements BannerLayoutLifeCycle {
	/**
	 * Non-null while the landing icon is wanted; null after a detach or a load error.
	 */
	private String landingIconUrl;

	public BannerFullPageBannerRelativeLayout(final Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onCreateViewLifeCycle(final Animation.AnimationListener listener) {
	}

	@Override
	public void onDestroyViewLifeCycle(final Animation.AnimationListener listener) {
		setAnimationCacheEnabled(false);
		
		final Animation fadeout = AnimationFactory.getInstance().makeOutAnimation(
				AnimationFactory.AdAnimation.FadeInForFullPageBanner, listener, getContext());
		// The fade-out is posted to the view's queue so it starts on the UI thread; the listener
		// is told when it ends.
		post(new Runnable() {
			@Override
			public void run() {
				startAnimation(fadeout);
			}
		});
	}

	protected void addLandingIcon(String landingUrl, final int targetViewId) {

		this.landingIconUrl = landingUrl;

		if (landingUrl == null) {
			return;
		}
		
		final String url = landingUrl;
		Thread initLandingUrl = new Thread() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = ImageResourcePool.getInstance().allocImage(url);
					synchronized (BannerFullPageBannerRelativeLayout.this) {
						// Detached while loading, so the image goes back to the pool instead of
						// being shown.
						if (BannerFullPageBannerRelativeLayout.this.landingIconUrl == null) {
							ImageResourcePool.getInstance().freeImage(url);
							return;
						}
					}
					post(new Runnable() {
						@Override
						public void run() {
							synchronized (BannerFullPageBannerRelativeLayout.this) {
								// Checked again on the UI thread, since a detach can land between
								// the load and this step.
								if (BannerFullPageBannerRelativeLayout.this.landingIconUrl == null) {
									return;
								}
							}
							LandingIcon landingIcon = new LandingIcon(getContext()); 
							landingIcon.setImageBitmap(bitmap);
							LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							layoutParams.addRule(RelativeLayout.ALIGN_TOP, targetViewId);
							addView(landingIcon, layoutParams);
							landingIcon.bringToFront();
						}
					});
				} catch (Throwable th) {
					AdLog.println("!E0056: BannerBarRelativeLayout.LandingUrl", th);
					synchronized (BannerFullPageBannerRelativeLayout.this) {
						// On failure, frees whatever key is stored and clears it, so the later
						// steps and detach skip the icon.
						ImageResourcePool.getInstance().freeImage(BannerFullPageBannerRelativeLayout.this.landingIconUrl);
						BannerFullPageBannerRelativeLayout.this.landingIconUrl = null;
					}
				}
			}
		};
		initLandingUrl.start();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		synchronized (this) {
			ImageResourcePool.getInstance().freeImage(landingIconUrl);
			landingIconUrl = null;
		}
		super.onDetachedFromWindow();
	}
}
