/*
 * Builds the android.view.animation objects used when one view replaces another. Each
 * AnimationType maps through createInAnimation to an entering animation and through
 * createOutAnimation to a leaving one. createLoadedAnimation covers the one type read from a
 * platform resource. A single eager instance is shared through getInstance, and every create call
 * builds a fresh Animation, so calls share nothing but the constant defaultDuration. Several
 * in-animations wait defaultDuration before starting, so they play right after a 500 ms
 * out-animation finishes. The slide pairs play at the same time as their out-animations. Callers
 * get null for any type a switch does not list.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
    private final static AnimationFactory instance = new AnimationFactory();
    /**
     * Milliseconds used by most animations here. The in-animations that also use it as a start
     * offset begin exactly when a 500 ms out-animation ends, so such a pair takes 1000 ms in all.
     */
    final int defaultDuration = 500;

    /**
     * Loads the platform fade_out animation and shortens it to 300 ms. fillAfter keeps the view at
     * its final alpha once the animation ends. Each call inflates a new instance, so a listener is
     * never shared with an earlier result.
     */
    private Animation loadResourceAnimation(AnimationListener listener, Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);

        return animation;

    }


    private AnimationFactory() {
    }

    public static final AnimationFactory getInstance() {
        return instance;
    }

    /**
     * Popup entry: alpha goes from 0 to 1 while the view rises from one full own height below to
     * its resting place. Both parts run 1000 ms, twice defaultDuration, and the true flag makes
     * them share one interpolator. Example: a 200 px tall view starts 200 px lower.
     */
    private Animation createSlideInFromBottomPopup(AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1000);

        animationSet.addAnimation(alphaAnimation);

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(1000);

        animationSet.addAnimation(animation);

        animationSet.setAnimationListener(listener);

        return animationSet;
    }

    /**
     * Reverse of the popup entry: fades from 1 to 0 while sliding down by its own height. It runs
     * 1000 ms, the same as the popup in-animation.
     */
    private Animation createFadeOutSlideToBottom(AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(true);

        Animation alphaAnimum = new AlphaAnimation(1, 0f);
        alphaAnimum.setDuration(1000);

        animationSet.addAnimation(alphaAnimum);

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(1000);

        animationSet.addAnimation(animation);
        animationSet.setAnimationListener(listener);

        return animationSet;


    }

    /**
     * Mirrors the view by scaling X from 1 to -1 around its right edge (pivot X 1.0) while fading
     * out. The set's 500 ms also covers the alpha child, which sets no duration of its own.
     * createRotateInRightY then unfolds the next view from -1 on the same pivot after a 500 ms
     * offset.
     */
    private Animation createRotateOutRight(AnimationListener listener) {
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(new ScaleAnimation(1.0f, -1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f));
        Animation alphaAnim = new AlphaAnimation(1f, 0f);

        as.addAnimation(alphaAnim);

        as.setDuration(500);
        as.setAnimationListener(listener);
        return as;

    }

    /**
     * Same as createRotateOutRight, but pivoting on the left edge (pivot X 0). Its counterpart is
     * createRotateInLeftY.
     */
    private Animation createRotateOutLeft(AnimationListener listener) {
        AnimationSet as = new AnimationSet(true);

        as.addAnimation(new ScaleAnimation(1.0f, -1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f));

        Animation alphaAnim = new AlphaAnimation(1f, 0f);

        as.addAnimation(alphaAnim);
        as.setDuration(500);
        as.setAnimationListener(listener);
        return as;
    }

    /**
     * Grows the width from 0 to full about the centre. It starts after 500 ms, so it follows
     * createScaleOutX, which shrinks the leaving view to zero width in that time.
     */
    private Animation createRotateInCenterY(AnimationListener listener) {
        Animation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(defaultDuration);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }


    /**
     * Squashes the height to 0 toward the bottom edge (pivot Y 1.0) in 500 ms.
     * createScaleInYBottom then grows the next view from that same edge.
     */
    private Animation createRotateOutBottomX(AnimationListener listener) {
        Animation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                , ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Squashes the height to 0 about the vertical centre. createScaleInY starts growing the next
     * view when this ends.
     */
    private Animation createScaleOutYCenter(AnimationListener listener) {
        Animation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Slides upward by the view's own height, with no fade. The fill flags set in
     * createOutAnimation keep it displaced afterward.
     */
    private Animation createSlideOutToTop(AnimationListener listener) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Downward counterpart of createSlideOutToTop: moves down by one own height in 500 ms.
     */
    private Animation createSlideOutToBottom(AnimationListener listener) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Moves left by one own width; it is the exit used when the next view enters from the right.
     * createSlideOutToRight is the mirror.
     */
    private Animation createSlideOutToLeft(AnimationListener listener) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createSlideOutToRight(AnimationListener listener) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createFadeOut(AnimationListener listener) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Starts mirrored (scale X -1) on the right edge and unfolds to normal width after the 500 ms
     * offset. It completes the flip begun by createRotateOutRight.
     */
    private Animation createRotateInRightY(AnimationListener listener) {
        Animation animation = new ScaleAnimation(-1.0f, 1.0f, 1.0f, 1.0f
                , ScaleAnimation.RELATIVE_TO_SELF, 1.0f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(defaultDuration);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createRotateInLeftY(AnimationListener listener) {
        Animation animation = new ScaleAnimation(-1.0f, 1.0f, 1.0f, 1.0f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.0f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(defaultDuration);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);

        return animation;
    }

    private Animation createScaleOutX(AnimationListener listener) {
        Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createFadeIn(AnimationListener listener) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }


    /**
     * Like createScaleInY, but the height grows from the bottom edge.
     */
    private Animation createScaleInYBottom(AnimationListener listener) {
        Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                , ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
        animation.setStartOffset(defaultDuration);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation createScaleInY(AnimationListener listener) {
        Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                , ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(defaultDuration);
        animation.setDuration(defaultDuration);
        animation.setAnimationListener(listener);
        return animation;
    }


    /**
     * Enters from one own height below while fading in. The set's 500 ms duration also covers the
     * children, which set none.
     */
    private Animation createSlideInFromBottomWithFade(AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation alphaAnimum = new AlphaAnimation(0f, 1f);
        animationSet.addAnimation(alphaAnimum);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);

        animationSet.addAnimation(animation);

        animationSet.setDuration(defaultDuration);
        animationSet.setAnimationListener(listener);
        return animationSet;
    }

    /**
     * Starting Y of -1 places the view one own height above its final spot.
     */
    private Animation createSlideInFromTopWithFade(AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(true);
        Animation alphaAnimum = new AlphaAnimation(0f, 1f);
        animationSet.addAnimation(alphaAnimum);

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);


        animationSet.addAnimation(animation);
        animationSet.setDuration(defaultDuration);
        animationSet.setAnimationListener(listener);
        return animationSet;
    }

    /**
     * 왼쪽에서 오른쪽으로 뷰가 삽입되는 애니메이션
     */
    private Animation createSlideInFromLeftWithFade(AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(true);

        Animation alphaAnimum = new AlphaAnimation(0f, 1f);
        animationSet.addAnimation(alphaAnimum);

        // Starting X of -1 places the view one full width to the left. Example: a 300 px wide view
        // begins at -300 px and reaches 0 after 500 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        animationSet.addAnimation(animation);

        animationSet.setAnimationListener(listener);
        animationSet.setDuration(defaultDuration);

        return animationSet;
    }


    /**
     * 오른쪽에서 왼쪽으로 뷰가 삽입되는 애니메이션
     */
    private Animation createSlideInFromRightWithFade(AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(true);

        Animation alphaAnimum = new AlphaAnimation(0f, 1f);
        animationSet.addAnimation(alphaAnimum);


        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animationSet.addAnimation(animation);

        // 500 ms equals defaultDuration, so this entry ends together with the paired
        // out-animation.
        animationSet.setDuration(500);
        animationSet.setAnimationListener(listener);
        return animationSet;
    }


    /**
     * A set with no children: it changes nothing on screen, but it lasts 500 ms and still fires
     * its listener. RotateTask uses it in place of a null out-animation.
     */
    public Animation createEmptyAnimation(final AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(defaultDuration);
        animationSet.setAnimationListener(listener);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Same as the two-argument form, with no listener.
     */
    public Animation createInAnimation(AnimationType type) {
        return createInAnimation(type, null);
    }

    /**
     * Switches on the type, so a null type throws NullPointerException. FadeInForFullPageBanner
     * and NULL are not listed and yield null. Each Overlay variant gets the same entry as its
     * plain counterpart; they differ only in createOutAnimation.
     */
    public Animation createInAnimation(AnimationType type, AnimationListener listener) {
        Animation inAnimation = null;
        switch (type) {
            case RotateClockwise180OnCenterX:
                inAnimation = createScaleInY(listener);
                break;
            case SlideInFromLeftToRight:
                inAnimation = createSlideInFromLeftWithFade(listener);
                break;
            case SlideInFromRightToLeftOverlay:
            case SlideInFromRightToLeft:
                inAnimation = createSlideInFromRightWithFade(listener);
                break;
            case SlideInFromBottomToTop:
            case SlideInFromBottomToTopOverlay:
                inAnimation = createSlideInFromBottomWithFade(listener);
                break;
            case SlideInFromTopToBottom:
            case SlideInFromTopToBottomOverlay:
                inAnimation = createSlideInFromTopWithFade(listener);
                break;
            case RotateClockwise180OnBottomX:
                inAnimation = createScaleInYBottom(listener);
                break;
            case RotateClockwise180OnCenterY:
                inAnimation = createRotateInCenterY(listener);
                break;
            case RotateClockwise180OnLeftYAndFadeOut:
                inAnimation = createRotateInLeftY(listener);
                break;
            case RotateClockwise180OnRightYAndFadeOut:
                inAnimation = createRotateInRightY(listener);
                break;
            case FadeIn:
                inAnimation = createFadeIn(listener);
                break;
            case SlideInFromBottomToTopForPopup:
                inAnimation = createSlideInFromBottomPopup(listener);
                break;

        }
        return inAnimation;
    }

    /**
     * Only FadeInForFullPageBanner produces a result; any other type returns null. The context is
     * needed because this animation is read from a platform resource.
     */
    public Animation createLoadedAnimation(AnimationType type, AnimationListener listener, Context context) {
        Animation inAnimation = null;
        switch (type) {
            case FadeInForFullPageBanner:
                inAnimation = loadResourceAnimation(listener, context);
                break;
        }

        return inAnimation;
    }

    public Animation createOutAnimation(AnimationType type) {
        return createOutAnimation(type, null);

    }

    /**
     * The three Overlay types, plus the unlisted FadeInForFullPageBanner and NULL, return null. A
     * null type throws NullPointerException.
     */
    public Animation createOutAnimation(AnimationType type, AnimationListener listener) {
        Animation outAnimation = null;
        switch (type) {
            case RotateClockwise180OnCenterX:
                outAnimation = createScaleOutYCenter(listener);
                break;
            case RotateClockwise180OnLeftYAndFadeOut:
                outAnimation = createRotateOutLeft(listener);
                break;
            case RotateClockwise180OnRightYAndFadeOut:
                outAnimation = createRotateOutRight(listener);
                break;

            case SlideInFromLeftToRight:
                outAnimation = createSlideOutToRight(listener);
                break;
            case SlideInFromRightToLeft:
                outAnimation = createSlideOutToLeft(listener);
                break;
            case SlideInFromBottomToTop:
                outAnimation = createSlideOutToTop(listener);
                break;
            case SlideInFromRightToLeftOverlay:
            case SlideInFromBottomToTopOverlay:
            case SlideInFromTopToBottomOverlay:
                break;
            case SlideInFromTopToBottom:
                outAnimation = createSlideOutToBottom(listener);
                break;
            case RotateClockwise180OnBottomX:
                outAnimation = createRotateOutBottomX(listener);
                break;
            case RotateClockwise180OnCenterY:
                outAnimation = createScaleOutX(listener);
                break;
            case FadeIn:
                outAnimation = createFadeOut(listener);
                break;
            case SlideInFromBottomToTopForPopup:
                outAnimation = createFadeOutSlideToBottom(listener);
                break;

        }
        // Keeps the final frame after the run, for example hidden or moved off by its own size,
        // and does not apply the first frame before it starts. These flags are set only on
        // non-null results.
        if (outAnimation != null) {
            outAnimation.setFillEnabled(true);
            outAnimation.setFillAfter(true);
            outAnimation.setFillBefore(false);
        }
        return outAnimation;
    }
}
