/*
 * An ImageView ad banner that passes its lifecycle and visibility events to a BannerDelegate and
 * sends taps to a BaseAdHandler. The protected constructor registers the view with the delegate
 * and fixes a size from the shorter screen side, and getLayoutParams forces that size onto
 * whatever params the view holds. The public constructor takes the thumbnail from a banner model,
 * clears the model's bitmaps and makes the view its own click listener. On detach the delegate is
 * told first, then the image and handler references are dropped.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.action.BaseAdHandler;

public class ImageBanner extends ImageView implements OnClickListener, AdView {
	BannerDelegate delegate;

	private Bitmap bitmap;
	
	private int width;
	private int height;
	
	private boolean expandOnClick;
	private BaseAdHandler clickHandler;

	/**
	 * Registers with the delegate and fixes the size; a null delegate throws NullPointerException
	 * here.
	 */
	protected ImageBanner(Context context, BannerDelegate delegate) {
		super(context);
		this.delegate = delegate;
		this.delegate.register(this);
		this.applyLayoutSize();
	}

	/**
	 * Shows the model's thumbnail, then clears the model's thumbnail and full-bitmap references so
	 * the model no longer holds them. The view sets itself as click listener so that taps reach
	 * clickHandler.
	 */
	public ImageBanner(Context context, BaseAdHandler clickHandler,
					   com.weldano.tad.sdk.ImageBanner banner, BannerDelegate delegate) {
		this(context, delegate);
		this.clickHandler = clickHandler;

		setImageBitmap(banner.getThumbnail());
		
		banner.setThumbnail(null);
		banner.setFullBitmap(null);
		
		this.setOnClickListener(this);
	}
	
	private void applyLayoutSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Uses the shorter screen side so the size does not change with orientation: 1080x1920 and
		// 1920x1080 both give a width of 1080, and the height comes from
		// SdkConfig.getBannerSize(1080).
		int width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		int height = SdkConfig.getBannerSize(width);
		this.width = width;
		this.height = height;
		setScaleType(ScaleType.FIT_XY);
		setPadding(0, 0, 0, 0);
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Delegate first; afterwards the handler is null, so later clicks and rolling-visibility
		// events return early.
		delegate.onDetachedFromWindow();
		setImageDrawable(null);
		BitmapLoader.getInstance().recycleBitmap(bitmap);
		this.bitmap = null;
		this.clickHandler = null;
		super.onDetachedFromWindow();
	}

	@Override
	public void setDurationOfExposure(int millisecond) {
		this.delegate.setDurationOfExposure(millisecond);
	}

	@Override
	public void setVisibility(int visibility) {
		// The delegate is told before the view changes, so it sees the new value while the view
		// still reports the old one.
		this.delegate.onVisibilityChanged(this, visibility);
		super.setVisibility(visibility);
	}
	
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		this.delegate.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		this.delegate.onWindowVisibilityChanged(visibility);
		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		this.delegate.onWindowFocusChanged(hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public LayoutParams getLayoutParams() {
		// Overwrites width and height on every call, so any size the parent or a caller set is
		// replaced by the computed one; before params exist this returns null.
		LayoutParams params = super.getLayoutParams();
		if (params != null) {
			params.height = this.height;
			params.width = this.width;
		}
		return params;
	}

	@Override
	public ResourceType resourceType() {
		return ResourceType.Remote;
	}

	@Override
	public BannerType type() {
		return BannerType.Image;
	}

	@Override
	public void refreshTimer() {
		this.delegate.refreshTimer();
	}

	@Override
	public void onRollingViewVisibilityChanged(View changedView, int visibility) {
		delegate.onRollingViewVisibilityChanged(changedView, visibility);
		// The delegate is always notified; the open notice is skipped when no handler exists, as
		// with the protected constructor or after detach.
		if (this.clickHandler == null) {
			return;
		}
		
		// Fires only for the direct parent; visibility > 1 matches INVISIBLE (4) and GONE (8) but
		// not VISIBLE (0).
		if (changedView == this.getParent() && visibility > 1) {
			this.clickHandler.notifyOpen();
		}
	}

	@Override
	public void onClick(View v) {
		if (clickHandler == null) {
			return;
		}

		// Event code 1 when expandOnClick is set, otherwise 0; notifyClose follows in both cases.
		if (expandOnClick) {
			this.clickHandler.onEvent(1);
		} else {
			this.clickHandler.onEvent(0);
		}
		this.clickHandler.notifyClose();
	}
	
}
