/*
 * A RelativeLayout that centres one ad view and can lay an icon over its top-right corner. It
 * presents itself as an AdView by forwarding every AdView call to the wrapped view, so callers can
 * treat the wrapper like the banner inside it. Detach is forwarded before the layout's own detach.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ResourceType;

public class LandingWrapperLayout extends RelativeLayout implements AdView {

	AdView target;

	public LandingWrapperLayout(Context context, View view) {
		super(context);

		// Only an AdView is kept as target, and every forwarding method below dereferences it, so
		// the wrapped view is expected to implement AdView. The view is added either way, centred,
		// at full width and wrapped height.
		if (view instanceof AdView) {
			this.target = (AdView) view;
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(view, params);
	}

	public void setLandingIcon(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// Added after the content, so it draws on top of it in the top-right corner. The cast
		// relies on ScaledImageView creating RelativeLayout.LayoutParams itself, because a new
		// view otherwise has none.
		ScaledImageView imageView = new ScaledImageView(getContext());
		imageView.setImageBitmap(bitmap);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(imageView, params);
	}

	@Override
	public void onDetachedFromWindow() {
		// Forwards detach to the wrapped view before this layout's own detach runs.
		this.target.onDetachedFromWindow();
		super.onDetachedFromWindow();
	}
	
    @Override
    public ResourceType resourceType() {
        return this.target.resourceType();
    };

    @Override
    public BannerType type() {
        return this.target.type();
    };

    @Override
    public void refreshTimer() {
        this.target.refreshTimer();
    };

    @Override
    public void setDurationOfExposure(int millisecond) {
        this.target.setDurationOfExposure(millisecond);
    }

	@Override
	public void onRollingViewVisibilityChanged(View changedView, int visibility) {
		this.target.onRollingViewVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		this.target.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		this.target.onWindowVisibilityChanged(visibility);
	}

}
