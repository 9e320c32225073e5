/*
 * Draws the logo image into a parent group through a shared instance whose parent getInstance
 * clears. Callers set the parent, call initialize to create the LogoImageView, then call draw. On
 * an out-of-memory, IO or interrupt failure, draw releases the view's bitmap, drops the view and
 * returns false, after which getLogoView and getLogoLayoutParams return null.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.SdkContext;

import java.io.IOException;

public class LogoBanner extends BaseBanner {
	private static final LogoBanner INSTANCE = new LogoBanner();
	LogoImageView logoView;
	boolean attached;
	ViewGroup parent;

	public static final LogoBanner getInstance() {
		INSTANCE.parent = null;
		return INSTANCE;
	}

	@Override
	public void initialize(Context context) {
		attached = true;
		if (parent == null) {
			attached = false;
		}
		logoView = new LogoImageView(context);
	}

	public void setParent(ViewGroup parent) {
		this.parent = parent;
	}

	@Override
	protected boolean draw(Context context, SdkContext banner) {
		// The fixed id matches getLogoId, so other views can be laid out relative to the logo.
		logoView.setId(12345);
		boolean success = true;
		try {
			logoView.loadImageBitmapTLogo();
			parent.addView(logoView, logoView.getLayoutParams());
		} catch (OutOfMemoryError e) {
			if (logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
			success = false;
		} catch (IOException e) {
			if (logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
			success = false;
		} catch (InterruptedException e) {
			if (logoView != null) {
				logoView.onDetachedFromWindow();
				logoView = null;
			}
			success = false;
		}
		return success;
	}

	@Override
	protected void reset() {

	}

	public int getLogoId() {
		return 12345;
	}

	public RelativeLayout.LayoutParams getLogoLayoutParams() {
		if (logoView != null) {
			return (RelativeLayout.LayoutParams) logoView.getLayoutParams();
		} else {
			return null;
		}
	}

	public View getLogoView() {
		return logoView;
	}
}
