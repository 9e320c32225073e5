/*
 * An ImageView banner that holds a portrait and a landscape bitmap and shows one of them:
 * setImageBitmaps picks by screen shape, and onSizeChanged later switches to the bitmap whose
 * width is closer to the view's width. A click reports an event code to the BaseAdHandler, asks it
 * to close and passes the click on to the outer listener; detaching recycles both bitmaps. start
 * posts ImageStartTask after the exposure duration, and the other delegate callbacks do nothing
 * here.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.action.BaseAdHandler;

public class ImageBannerLayout extends ImageView implements OnClickListener, AdView {

	private Bitmap portraitBitmap;
	private Bitmap landscapeBitmap;
	/* true while portraitBitmap is the displayed image */
	private boolean landscape;
	
	OnClickListener clickListener;
	
	/**
	 * Created on the constructing thread, so the task posted by start runs on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();

	private int duration;
	private BaseAdHandler renderer;

	/**
	 * This constructor neither registers the view as its own click listener nor sets a renderer,
	 * so taps aren't routed through onClick.
	 */
	public ImageBannerLayout(final Context context, final OnClickListener clickListener) {
		super(context);
		setupImageView();
		this.clickListener = clickListener;
	}

	public ImageBannerLayout(final Context context, final OnClickListener clickListener, final BaseAdHandler renderer) {
		this(context, null, clickListener, renderer);
	}
	
	public ImageBannerLayout(final Context context, final ImageBanner info, final OnClickListener clickListener, 
			                   final BaseAdHandler renderer) {
		super(context);
		this.clickListener = clickListener;
		this.renderer = renderer;
		setupImageView();
		setOnClickListener(this);
		
		if(info != null) {
			setDurationFromInfo(info);
		}
	}
	
	private void setDurationFromInfo(final ImageBanner info) {
		// One second is added to the banner's duration before converting to milliseconds, e.g. 4
		// gives (1 + 4) * 1000 = 5000 ms.
		setDurationOfExposure((1 + info.getDuration()) * 1000);
	}
	
	private void notifyClick() {
		if(clickListener != null) {
			// The outer listener gets null as its view argument.
			clickListener.onClick(null);
		}
	}

	@Override
	public void onClick(View view) {
		if(renderer != null) {
			// Event 1 is sent while the portrait bitmap is shown, 0 otherwise.
			if(landscape) {
				renderer.onEvent(1);

			} else {
				renderer.onEvent(0);
			}
			renderer.notifyClose();
		}
		
		notifyClick();
	}

	private void setupImageView() {
		setScaleType(ScaleType.FIT_XY);
		setPadding(0, 0, 0, 0);
	}

	@Override
	protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
		// With both bitmaps set, the one whose width is nearer the new view width wins; e.g. width
		// 1080 with bitmaps 1080 and 1920 wide gives differences 0 and 840, so the portrait one is
		// shown. Equal differences keep the current image.
		if(landscapeBitmap != null && portraitBitmap != null) {
			if((landscapeBitmap == null && portraitBitmap == null) || landscapeBitmap.isRecycled() || portraitBitmap.isRecycled()) {
				return;
			} else {
				final int differPortraitToWidth = Math.abs(width - portraitBitmap.getWidth());
				final int differLandscapeToWidth = Math.abs(width - landscapeBitmap.getWidth());
				if(differPortraitToWidth < differLandscapeToWidth) {
	    			if(!landscape) {
	    				setImageBitmap(portraitBitmap);
	    				landscape = true;
	    			}
	    		} else if(differPortraitToWidth > differLandscapeToWidth) {
	    			if(landscape) {
	    				setImageBitmap(landscapeBitmap);
	    				landscape = false;
	    			}
	    		}	
			}
			super.onSizeChanged(width, height, oldWidth, oldHeight);
			return;
		}
		
		// With at most one bitmap set, these two checks, in this order, end on whichever bitmap
		// exists.
		if(landscapeBitmap != null && landscape && !landscapeBitmap.isRecycled()) {
			setImageBitmap(landscapeBitmap);
			landscape = false;
		}
		
		if(portraitBitmap != null && !landscape && !portraitBitmap.isRecycled()) {
			setImageBitmap(portraitBitmap);
			landscape = true;
		}
	}

	protected void setImageBitmaps(final Bitmap portraitBitmap, final Bitmap landscapeBitmap) {
		// Passing two nulls only forgets the stored bitmaps; the image on screen stays as it was.
		if(portraitBitmap == null && landscapeBitmap == null) {
			this.portraitBitmap = null;
			this.landscapeBitmap = null;
			return;
		}
		
		switch(screenOrientation()) {
		case Configuration.ORIENTATION_PORTRAIT:
			setImageBitmap(portraitBitmap);
			landscape = true;
			break;
			
		// Any non-portrait value, including the 0 a square screen yields, lands here and falls
		// back to the portrait bitmap when no landscape one is given.
		default:
			if(landscapeBitmap != null) {
				setImageBitmap(landscapeBitmap);
				landscape = false;	
			} else {
				setImageBitmap(portraitBitmap);
				landscape = true;	
			}
			break;
		}
		
		this.portraitBitmap = portraitBitmap;
		this.landscapeBitmap = landscapeBitmap;	
	}

    protected final int screenOrientation() {
	    // Returns ORIENTATION_PORTRAIT only when the display is narrower than it is tall;
	    // otherwise 0, ORIENTATION_UNDEFINED, which callers treat as landscape.
	    int orientation = 0;
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		final int width = displayMetrics.widthPixels;
		final int height = displayMetrics.heightPixels;
		
		if(width < height) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		
		return orientation;
    }

	@Override
	public void onDetachedFromWindow() {
		// The drawable is cleared first so the view no longer references the bitmaps being
		// recycled.
		setImageDrawable(null);
		BitmapLoader.getInstance().recycleBitmap(portraitBitmap);
		BitmapLoader.getInstance().recycleBitmap(landscapeBitmap);
		landscapeBitmap = null;
		portraitBitmap = null;

		super.onDetachedFromWindow();
	}

	@Override
	public BannerType type() {
		return BannerType.Image;
	}

	@Override
	public ResourceType resourceType() {
		return ResourceType.Remote;
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
   }

	@Override
	public void onWindowVisibilityChanged(int visibility) {
	}
	
	@Override
	public void onRollingViewVisibilityChanged(View rollingView, int visibility) {
	}
	
	@Override
	public void setDurationOfExposure(int duration) {
		this.duration = duration;
	}
	
	protected void start() {
		final Runnable task = new ImageStartTask(this);
		handler.postDelayed(task, duration);
	}
	
   @Override
   public void refreshTimer() {
	}

}
