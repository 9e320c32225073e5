/*
 * A vertical marquee: a TextView sits inside a ScrollView clipped to one line's height, so only
 * the top line shows. When the size changes and the text has more than one line, one translate
 * animation scrolls the text up by its full height. A second animation then slides it back in from
 * one line below. The two listeners restart this cycle until stopped is set. The text, size and
 * colour setters pass straight through to the inner TextView.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 회전(마퀴) 텍스트 뷰
 */
public class TadMarqueeTextView extends LinearLayout {
    private ScrollView scrollView;
    /**
     * Package-visible, like scrollBackAnimation and stopped, so the marquee listeners can drive
     * the animation.
     */
    TextView textView;

    private Animation scrollOutAnimation = null;
    Animation scrollBackAnimation = null;

    private boolean multiLine = false;

    boolean stopped = false;
    /**
     * The animations are built only once. Later size changes reuse the first distances and
     * durations, even if the text has changed.
     */
    boolean animationsCreated = false;

    public TadMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TadMarqueeTextView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setupViews(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // An unchanged size returns early, so a layout pass that does not resize the view leaves
        // the marquee running.
        if (w == oldw && h == oldh) {
            return;
        }

        updateScrollHeight();
        // Any running animation is cleared before restarting or stopping, so single-line text
        // comes to rest in place.
        textView.clearAnimation();

        if (multiLine) {
            startScrolling();
            // stopped is cleared after the start call. The listeners read it only when an
            // animation ends, which is after this line has run.
            stopped = false;
        } else {
            stopped = true;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The inner TextView gets the same listener, so taps on the text reach it as well.
        textView.setOnClickListener(l);
    }

    final void startScrolling() {
        textView.startAnimation(scrollOutAnimation);
    }

    private void createAnimations(int textHeight, int totalLines) {
        if (animationsCreated) {
            return;
        }
        animationsCreated = true;

        // The duration grows with both line count and line height. For example, 3 lines of 20
        // pixels give 12000 ms to scroll out and 6000 ms to scroll back.
        int animationDuration = totalLines * textHeight * 200;

        // Moves the text up by its whole height; for example, -60 pixels for 3 lines of 20.
        scrollOutAnimation = new TranslateAnimation(0f, 0f, 0f,
                -1 * (textHeight * totalLines));
        scrollOutAnimation.setDuration(animationDuration);
        scrollOutAnimation.setFillAfter(true);

        // Starts one line below the resting position and ends at it, so the first line slides back
        // into view.
        scrollBackAnimation = new TranslateAnimation(0f, 0f, textHeight, 0f);
        scrollBackAnimation.setDuration(animationDuration / 2);
        scrollBackAnimation.setFillAfter(true);

        scrollOutAnimation.setAnimationListener(new MarqueeFirstListener(this));
        scrollBackAnimation.setAnimationListener(new MarqueeSecondListener(this));
    }

    private void updateScrollHeight() {
        int totalLines = textView.getLineCount();
        multiLine = totalLines > 1;

        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());
        paint.setTypeface(textView.getTypeface());

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Font top-to-bottom height, rounded up, sets the visible window. The animations use
        // getLineHeight instead.
        int textHeight = (int) Math.ceil(Math.abs(fm.top - fm.bottom));

        // 스크롤뷰 높이는 텍스트 뷰 크기
        scrollView.getLayoutParams().height = textHeight;
        // requestLayout is needed so the changed height is applied; editing the params alone does
        // not trigger a new layout.
        scrollView.requestLayout();

        if (multiLine) {
            // Only text with more than one line gets animations.
            createAnimations(textView.getLineHeight(), textView.getLineCount());
        }
    }

    private void setupViews(Context context) {
        // 세로 배치, 좌측 정렬, 패딩 0픽셀씩
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.LEFT);
        this.setPadding(0, 0, 0, 0);

        scrollView = new ScrollView(context);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setClickable(false);
        scrollView.setPadding(0, 0, 0, 0);

        // 텍스트 뷰는 스크롤 뷰에 붙임
        textView = new TextView(context);
        // Multi-line, so getLineCount counts every wrapped line the marquee scrolls through.
        textView.setSingleLine(false);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, 0, 0, 0);

        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = 0;
        textParams.bottomMargin = 0;
        textParams.gravity = Gravity.TOP | Gravity.LEFT;
        scrollView.addView(textView, textParams);

        // 스크롤뷰는 텍스트 뷰 크기로
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, textView.getLineHeight());
        scrollParams.topMargin = 0;
        scrollParams.bottomMargin = 0;
        scrollParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Replaces the gravity set on the line above, so the scroll view ends up vertically
        // centred.
        scrollParams.gravity = Gravity.CENTER_VERTICAL;
        this.addView(scrollView, scrollParams);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
