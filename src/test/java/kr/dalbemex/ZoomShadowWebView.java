package kr.dalbemex;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * A phone's WebView hands out a zoom controls view while zoom is supported (the app disables it
 * on every picture screen); Robolectric's WebView answers null. Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class ZoomShadowWebView extends ShadowWebView {

	@RealObject
	WebView web;

	@Implementation
	public View getZoomControls() {
		return web.getSettings().supportZoom() ? new View(web.getContext()) : null;
	}
}
