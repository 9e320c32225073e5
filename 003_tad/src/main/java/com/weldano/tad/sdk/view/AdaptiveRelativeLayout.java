/*
 * A relative layout that sizes itself as a square picked from the device's shorter screen side. A
 * click on the layout is passed on to every child, so the whole area acts as one button.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class AdaptiveRelativeLayout extends RelativeLayout implements
        View.OnClickListener {
    /**
     * Built once in initLayout and returned as-is by getLayoutParams, so it holds the tiered
     * square size in pixels.
     */
    RelativeLayout.LayoutParams layoutParams;

    public AdaptiveRelativeLayout(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The shorter side keeps the tier the same in portrait and landscape; for example, a
        // 480x800 screen gives 480.
        int screenLength = metrics.widthPixels < metrics.heightPixels ?
                metrics.widthPixels : metrics.heightPixels;

        // The tiers do not grow steadily: a 600-pixel side gets 105 pixels, but a 640-pixel side
        // gets 82.
        if (screenLength <= 240) {
            layoutParams.width = layoutParams.height = 56;
        } else if (screenLength <= 320) {
            layoutParams.width = layoutParams.height = 60;
        } else if (screenLength <= 480) {
            layoutParams.width = layoutParams.height = 91;
        } else if (screenLength <= 600) {
            layoutParams.width = layoutParams.height = 105;
        } else if (screenLength <= 640) {
            layoutParams.width = layoutParams.height = 82;
        } else if (screenLength <= 768) {
            layoutParams.width = layoutParams.height = 141;
        } else {
            layoutParams.width = layoutParams.height = 107;
        }
        setOnClickListener(this);
    }

    @Override
    public LayoutParams getLayoutParams() {
        return this.layoutParams;
    }

    // 전체 클릭 처리를 위해 자식의 클릭이벤트를 호출해 준다.
    @Override
    public void onClick(View v) {
        // performClick runs each child's own click listener, if it has one. With no children the
        // loop does nothing.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            this.getChildAt(i).performClick();
        }
    }
}
