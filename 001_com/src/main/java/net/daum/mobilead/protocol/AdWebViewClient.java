package net.daum.mobilead.protocol;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

/**
 * WebView를 사용하여 광고를 보여줄 때 WebViewClient를 상속하여 가공할 수 있는 객체 <br>
 * 이 객체를 이용하여 WebView가 변경될 경우 이벤트를 발생시켜 다른 객체에서 감지할 수 있습니다.
 */
public class AdWebViewClient extends WebViewClient {
	private RelativeLayout parentLayout;
	private WebView oldWebView;
	private AdChangedHandler handler;
	/**
	 * Set by onReceivedError and cleared only by setAdChangedHandler. While it is set, finished
	 * pages are not swapped into the layout.
	 */
	private boolean stateError;
	
	public AdWebViewClient(RelativeLayout parentLayout) {
		super();
		this.parentLayout = parentLayout;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!stateError) {
			// The layout is cleared before the finished view is added, so it only ever holds the
			// latest ad view.
			parentLayout.removeAllViews();
			// 새로운 웹뷰를 그려준다.
			parentLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			LayoutParams lp = (LayoutParams) parentLayout.getLayoutParams();
			lp.addRule(RelativeLayout.BELOW);
			// 이전의 웹뷰는 멤버변수에 담고있기 때문에 해제 가능
			if (oldWebView != null && oldWebView != view) {
				// The previous view is destroyed only after the new one is attached. oldWebView
				// then tracks the view now shown, for the next swap.
				oldWebView.destroy();
			}
			oldWebView = view;
			if (handler != null)
				handler.onAdChanged();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		stateError = true;
		if (handler != null) {
			handler.onError(errorCode, description);
		}
	}

	
	/**
	 * 광고 변경 이벤트를 받을 핸들러 지정
	 * @param handler 광고 변경 이벤트를 받을 핸들러
	 */
	public void setAdChangedHandler(AdChangedHandler handler) {
		this.handler = handler;
		// Registering a handler also clears an earlier error, so the next finished page is shown
		// again.
		this.stateError = false;
	}
}
