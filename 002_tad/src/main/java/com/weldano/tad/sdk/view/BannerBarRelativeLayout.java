/*
 * A RelativeLayout that holds one banner view, centred, and an optional landing icon pinned to the
 * top right. The icon bitmap is fetched from ImageResourcePool on a worker thread and added on the
 * UI thread through post. landingIconUrl is shared between these threads under a lock on this; a
 * null value means the icon was cancelled or released, and each stage then skips or frees the
 * image. BannerView calls are forwarded to the banner given to setBannerView, if it is one.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.ImageResourcePool;
import com.weldano.tad.sdk.bean.AdBean;

/**배너 View와 랜딩 아이콘을 담는 View컨테이너 객체<br/>
 */
public class BannerBarRelativeLayout extends RelativeLayout implements BannerView{
	public BannerBarRelativeLayout(Context context)
	{
		super(context);
		initView();
	}

	private void initView()
	{
		
	}
	
	private String landingIconUrl;
	public void addLandingIcon(String url)
	{
		// The URL is stored before the null check, so calling this with null cancels any icon
		// fetch still in progress.
		landingIconUrl = url;
		if(url == null) return;
		
		new Thread()
		{
			@Override
			public void run()
			{
				try{
					final Bitmap bitmap = ImageResourcePool.getInstance().allocImage(url);
					// If detach cleared the URL during the fetch, the image is returned to the
					// pool instead of being shown.
					synchronized(BannerBarRelativeLayout.this){
						if(landingIconUrl == null){
							ImageResourcePool.getInstance().freeImage(url);
							return;
						}
					}
					
					post(new Runnable() {
						@Override
						public void run()
						{
							synchronized(BannerBarRelativeLayout.this){
								// Checked again on the UI thread, because the view may be detached
								// between post and run.
								if(landingIconUrl == null) return;
							}
							final LandingIcon view = new LandingIcon(getContext());
							view.setImageBitmap(bitmap);
							RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							l.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							BannerBarRelativeLayout.this.addView(view, l);
							view.bringToFront();
						}
					});
				}catch(Throwable e){
					// On any failure, the URL's image is freed and the URL is cleared under the
					// same lock.
					AdLog.println("!E0055: BannerBarRelativeLayout.LandingUrl", e);
					synchronized(BannerBarRelativeLayout.this){
						ImageResourcePool.getInstance().freeImage(landingIconUrl);
						landingIconUrl = null;
					}
				}
			}
		}.start();
	}
	
	public void setBannerView(View view)
	{
		if(view == null) return;
		View icon = null;
		// An icon added earlier sits at child 0 and is brought back to the front after the banner
		// is added, so it draws on top.
		if(getChildCount() > 0) icon = getChildAt(0);
		// Only a BannerView receives the forwarded calls; any other view is added but ignored by
		// them.
		if(view instanceof BannerView) viewBanner = (BannerView)view;
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		l.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(view, l);
		if(icon != null) icon.bringToFront();
	}
	
	@Override
	public void onDetachedFromWindow()
	{
		synchronized(this){
			// Clearing the URL makes a worker thread still running free its bitmap rather than add
			// it.
			ImageResourcePool.getInstance().freeImage(landingIconUrl);
			landingIconUrl = null;
		}
		super.onDetachedFromWindow();
	}
	
	BannerView viewBanner;

	@Override
	public AdBean.BannerResourceType resourceType() {
		if(viewBanner != null) return viewBanner.resourceType();
		return null;
	}

	@Override
	public AdBean.BannerType type() {
		if(viewBanner != null) return viewBanner.type();
		return null;
	}

	@Override
	public void refreshTimer() {
		if(viewBanner != null) viewBanner.refreshTimer();
	}
	@Override
	public void setDurationOfExposure(int duration) {
		if(viewBanner != null) viewBanner.setDurationOfExposure(duration);
	}

	@Override
	public void onRollingViewVisibilityChanged(View view, int numberOfChildren) {
		// Passes 0 as the child count so the banner's count ≤ 1 check passes whenever this
		// container is the focused child.
		if(viewBanner != null) viewBanner.onRollingViewVisibilityChanged(view, 0);		
	}
}
