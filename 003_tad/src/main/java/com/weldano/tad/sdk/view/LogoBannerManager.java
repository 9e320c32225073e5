/*
 * Shows a logo image in a container, through one shared instance. onAttach creates a fresh
 * LogoImageView and records in attached whether a container was set; render then loads the logo
 * bitmap and adds the view with its own layout params, so onAttach has to run before render. Any
 * load failure detaches the logo view, drops it and makes render return false.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdBannerManager;

import java.io.IOException;

public class LogoBannerManager extends BannerRenderer {

	private static final LogoBannerManager instance;
	
	ViewGroup container;
	LogoImageView logoView;
	
	boolean attached;
	
	static {
		instance = new LogoBannerManager();
	}
	
	public static final LogoBannerManager obtain() {
		// Only the container is reset; logoView and attached keep their values from earlier use
		// until onAttach runs.
		instance.container = null;
		return instance;
	}

	public void setContainer(final ViewGroup container) {
		this.container = container;
	}
	
	/** The 2.31 SDK's name for onAttach. */
	public void attachLogo(final Context context) {
		onAttach(context);
	}

	@Override
	public void onAttach(final Context context) {
		attached = true;
			
        if (container == null) {
        	attached  = false;
        }

        logoView = new LogoImageView(context);  
	}

	@Override
	protected void prepare() {

	}
	
	public RelativeLayout.LayoutParams getLogoLayoutParams() {
		if (logoView != null) {
			return (RelativeLayout.LayoutParams) logoView.getLayoutParams();
		}
		return null;
	}
	
	@Override
	public boolean render(final Context context, final AdBannerManager adView) {
		
		boolean v = false;
		
		logoView.setId(12345);
		
		try {
			logoView.loadImageBitmapTLogo();
			container.addView(logoView, logoView.getLayoutParams());

			v = true;
		} catch (OutOfMemoryError outOfMemoryError) {
			if(logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
		} catch (IOException logoDrawIOException) {
			if(logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
		} catch (InterruptedException logoDrawInterruptedException) {
			if(logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
		}
		
		return v;
	}
	
	public View getLogoView() {
		return logoView;
	}
}
