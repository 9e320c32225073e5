/*
 * Sizes a square landing icon from the shorter screen side. The constructor picks the edge, top
 * margin and right margin from fixed tiers. getLayoutParams writes the margins into RelativeLayout
 * params, and the edge size into any params, each time it is called.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 화면 크기에 맞추어 크기와 여백을 정하는 Landing 아이콘
 */
public class LandingIcon extends ImageView {
    private int width;
    private int topMargin;
    private int rightMargin;

    /**
     * 생성자
     * @param context
     */
    public LandingIcon(Context context) {
        super(context);

        setScaleType(ScaleType.CENTER_CROP);
        setAdjustViewBounds(true);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        @SuppressWarnings("deprecation")
        int width = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
        // Tiers use the shorter side: for 720x1280 the value 720 falls in the 768 tier, giving a
        // 42-pixel edge, an 8-pixel top margin and a 27-pixel right margin. Sides above 768 get
        // 40.
        if (width <= 240) {
            this.width = 12;
            this.topMargin = 3;
            this.rightMargin = 9;
        } else if (width <= 320) {
            this.width = 18;
            this.topMargin = 5;
            this.rightMargin = 13;
        } else if (width <= 480) {
            this.width = 25;
            this.topMargin = 7;
            this.rightMargin = 17;
        } else if (width <= 600) {
            this.width = 32;
            this.topMargin = 8;
            this.rightMargin = 21;
        } else if (width <= 640) {
            this.width = 32;
            this.topMargin = 8;
            this.rightMargin = 21;
        } else if (width <= 768) {
            this.width = 42;
            this.topMargin = 8;
            this.rightMargin = 27;
        } else {
            this.width = 40;
            this.topMargin = 11;
            this.rightMargin = 30;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#getLayoutParams()
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {

        ViewGroup.LayoutParams lp = super.getLayoutParams();

        if(lp != null) {
            // Margins apply only to RelativeLayout params; other layout types receive just the
            // square size.
            if(lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams)lp;
                relative.topMargin = topMargin;
                relative.rightMargin = rightMargin;
            }

            lp.width = lp.height = this.width;
        }

        return lp;
    }

}
