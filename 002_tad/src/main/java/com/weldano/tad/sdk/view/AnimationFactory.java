/*
 * Builds Android view animations for showing and hiding an ad, keyed by the AdAnimation enum. A
 * caller holding an integer setting converts it with fromInteger, then asks makeInAnimation for
 * the entering animation and makeOutAnimation for the leaving one. Each branch calls a private
 * builder that creates a fresh Animation with the given listener attached. Most builders last
 * DURATION, and the flip-style entering animations start after a DURATION offset, so if started
 * together with the matching leaving animation, the old view finishes collapsing before the new
 * one expands. Leaving animations from the two-argument makeOutAnimation keep their end state, so
 * a hidden view does not snap back.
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

/**
 * 애니메이션을 만들어 주는 Factory 
 * 
 * @see AdAnimation list
 *
 */

public class AnimationFactory {

    private static final AnimationFactory factory = new AnimationFactory();

    private AnimationFactory() {
    };

    /**
     * Package-visible access point to the single eagerly built instance; the class holds no
     * per-call state, so every caller shares it.
     */
    protected static final AnimationFactory getInstance() {
        return factory;
    }

    /**
     * Length in milliseconds of every animation built here except makeFadeOut, and also the start
     * delay of the flip-style entering animations.
     */
    final int DURATION = 1000;

    /**
     * 들어오는 애니메이션 종류
     *
     */
    public enum AdAnimation {
        /**
         * 애니매이션 없음
         */
        NONE, 
        /**
         * X 축으로 회전하면서 등장
         */
        RotateClockwise180OnCenterX, 
        /**
         * 밑변을 기준으로 X 축 회전하며 등장
         */
        RotateClockwise180OnBottomX, 
        /**
         * 오른쪽에서 왼쪽으로 이동하며 등장
         */
        SlideInFromRightToLeft, 
        /**
         * 오른쪽에서 왼쪽으로 오버레이 배너 형태로 등장
         */
        SlideInFromRightToLeftOverlay, 
        /**
         * 중심에서 서서히 등장
         */
        FadeIn, 
        /**
         * 중심 Y축으로 회전하면서 등장
         */
        RotateClockwise180OnCenterY, 
        /**
         * 위에서 아래로 이동하며 등장
         */
        SlideInFromTopToBottom, 
        /**
         * 아래에서 위로 이동하며 등장
         */
        SlideInFromBottomToTop, 
        /**
         * 아래에서 위로 오버레이 형태로 등장
         */
        SlideInFromBottomToTopOverlay, 
        /**
         * 위에서 아래로 오버레이 형태로 등장
         */
        SlideInFromTopToBottomOverlay, 
        /**
         * Y축 왼쪽 사이드를 기준으로 Y축으로 회전하며 등장
         */
        RotateClockwise180OnLeftYAndFadeOut, 
        /**
         * Y축 오른쪽 사이드를 기준으로 Y축으로 회전하며 등장
         */
        RotateClockwise180OnRightYAndFadeOut, 
        /**
         * 서서히 나타내면서 아래에서 위로 이동
         */
        SlideInFromBottomToTopForPopup,
        /**
         * 서서히 사라지는 모션 (Full Page Banner 전용)
         */
        FadeInForFullPageBanner;

        /**
         * Maps stored integer settings to constants in declaration order, from 0 (NONE) through 13
         * (SlideInFromBottomToTopForPopup). 14 and any other value, including negatives, leave the
         * initial SlideInFromRightToLeft in place, so FadeInForFullPageBanner is never produced
         * from an integer.
         */
        public static AdAnimation fromInteger(int x) {
            AdAnimation p = AdAnimation.SlideInFromRightToLeft;
            switch (x) {
            case 0:
                p = AdAnimation.NONE;
                break;
            case 1:
                p = AdAnimation.RotateClockwise180OnCenterX;
                break;
            case 2:
                p = AdAnimation.RotateClockwise180OnBottomX;
                break;
            case 3:
                p = AdAnimation.SlideInFromRightToLeft;
                break;
            case 4:
                p = AdAnimation.SlideInFromRightToLeftOverlay;
                break;
            case 5:
                p = AdAnimation.FadeIn;
                break;
            case 6:
                p = AdAnimation.RotateClockwise180OnCenterY;
                break;
            case 7:
                p = AdAnimation.SlideInFromTopToBottom;
                break;
            case 8:
                p = AdAnimation.SlideInFromBottomToTop;
                break;
            case 9:
                p = AdAnimation.SlideInFromBottomToTopOverlay;
                break;
            case 10:
                p = AdAnimation.SlideInFromTopToBottomOverlay;
                break;
            case 11:
                p = AdAnimation.RotateClockwise180OnLeftYAndFadeOut;
                break;
            case 12:
                p = AdAnimation.RotateClockwise180OnRightYAndFadeOut;
                break;
            case 13:
                p = AdAnimation.SlideInFromBottomToTopForPopup;
                break;
            case 14:
                break;
            default:
                p = AdAnimation.SlideInFromRightToLeft;
                break;
            }
            return p;
        }
    };

    /**
     * 광고가 나타나는 애니매이션 리턴
     * @param ani AdAnimation
     * @return Animation
     */
    public Animation makeInAnimation(AdAnimation ani) {
        return makeInAnimation(ani, null);
    }

    /**
     * 광고가 나타나는 애니매이션 리턴
     * @param ani AdAnimation
     * @param listener AnimationListener
     * @return Animation
     */
    public Animation makeInAnimation(AdAnimation ani, AnimationListener listener) {
        // Each overlay variant shares the entering animation of its plain counterpart, and
        // FadeInForFullPageBanner falls to the empty makeNull animation. A non-null ani always
        // yields an animation; a null ani throws NullPointerException from the enum switch.
        Animation animation = null;
        switch (ani) {
        case NONE: 
            animation = makeNull(listener);
            break;
        case RotateClockwise180OnCenterX: 
            animation = rotateInClockwise180OnCenterX(listener);
            break;
        case RotateClockwise180OnBottomX: 
            animation = rotateInClockwise180OnBottomX(listener);
            break;
        case SlideInFromRightToLeft: 
        case SlideInFromRightToLeftOverlay: 
            animation = slideInFromRightToLeft(listener);
            break;
        case FadeIn: 
            animation = fadeInCenter(listener);
            break;
        // This constant enters with the builder that widens X from 0 to 1 after the delay; the
        // paired leaving branch below runs the reverse, from 1 to 0.
        case RotateClockwise180OnCenterY: 
            animation = rotateOutClockwise180OnCenterY(listener);
            break;
        case SlideInFromTopToBottom:
        case SlideInFromTopToBottomOverlay:
            animation = slideInFromUpToBottom(listener);
            break;
        case SlideInFromBottomToTop:
        case SlideInFromBottomToTopOverlay:
            animation = slideInFromBottomToUp(listener);
            break;
        case RotateClockwise180OnLeftYAndFadeOut:
            animation = rotateInClockwise180OnLeftYAndFadeOut(listener);
            break;
        case RotateClockwise180OnRightYAndFadeOut:
            animation = rotateInClockwise180OnRightYAndFadeOut(listener);
            break;
        case SlideInFromBottomToTopForPopup:
            animation = makeFadeInFromBottomToTop(listener);
            break;
        default:
            animation = makeNull(listener);
        }
        return animation;
    }

    /**
     * 광고가 사라지는 애니매이션 리턴
     * @param ani AdAnimation
     * @return Animation
     */
    public Animation makeOutAnimation(AdAnimation ani) {
        return makeOutAnimation(ani, null);
    }

    /**
     * 광고가 사라지는 애니매이션 리턴
     * @param ani AdAnimation
     * @param listener AnimationListener
     * @return Animation
     */
    public Animation makeOutAnimation(AdAnimation ani, AnimationListener listener) {
        // Unlike the entering side, the overlay variants leave with makeNull, so the view is not
        // moved or faded, yet the listener still gets its callbacks after DURATION.
        Animation animation = null;
        switch (ani) {
        case NONE: 
            animation = makeNull(listener);
            break;
        case RotateClockwise180OnCenterX: 
            animation = rotateOutClockwise180OnCenterX(listener);
            break;
        case RotateClockwise180OnBottomX: 
            animation = rotateOutClockwise180OnBottomX(listener);
            break;
        case SlideInFromRightToLeft: 
            animation = makeSlideOutFromRightToLeft(listener);
            break;
        case SlideInFromRightToLeftOverlay: 
            animation = makeNull(listener);
            break;
        case FadeIn: 
            animation = fadeOutCenter(listener);
            break;
        case RotateClockwise180OnCenterY: 
            animation = rotateInClockwise180OnCenterY(listener);
            break;
        case SlideInFromTopToBottom: 
            animation = makeSlideOutFromUpToBottom(listener);
            break;
        case SlideInFromBottomToTop: 
            animation = makeSlideOutFromButtomToUp(listener);
            break;
        case SlideInFromBottomToTopOverlay:
        case SlideInFromTopToBottomOverlay:
            animation = makeNull(listener);
            break;
        case RotateClockwise180OnLeftYAndFadeOut:
            animation = rotateOutClockwise180OnLeftYAndFadeOut(listener);
            break;
        case RotateClockwise180OnRightYAndFadeOut:
            animation = rotateOutClockwise180OnRightYAndFadeOut(listener);
            break;
        case SlideInFromBottomToTopForPopup:
            animation = makeFadeOutFromTopToBottom(listener);
            break;
        default:
            animation = makeNull(listener);
        }
        // 애니메이션 종료 후 상태 유지
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 광고가 사라지는 애니매이션 리턴 (Full Page Banner 전용)
     * @param ani
     * @param listener AnimationListener
     * @param context Context
     * @return Animation
     */
    public Animation makeOutAnimation(AdAnimation ani, AnimationListener listener, Context context) {
        // Only FadeInForFullPageBanner is handled; any other constant returns null, so callers
        // must pass that constant or check the result.
        Animation animation = null;
        switch (ani) {
        case FadeInForFullPageBanner:
            animation = makeFadeOut(listener, context);
            break;
        default:
        }
        
        return animation;
    }

    private Animation makeFadeInFromBottomToTop(AnimationListener listener) {
        // AnimationSet(true) shares one interpolator among its children. Each child gets its own
        // DURATION, so the fade and the slide run together over 1000 ms.
        AnimationSet animation = new AnimationSet(true);
        Animation temp = null;

        temp = new AlphaAnimation(0, 1);
        temp.setDuration(DURATION);
        animation.addAnimation(temp);

        // Y starts one full own height below the resting position and ends at it; for a 120 px
        // tall popup, that is a 120 px rise while it fades in.
        temp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        temp.setDuration(DURATION);
        animation.addAnimation(temp);

        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation makeFadeOutFromTopToBottom(AnimationListener listener) {
        AnimationSet animation = new AnimationSet(true);
        Animation temp = null;

        temp = new AlphaAnimation(1, 0);
        temp.setDuration(DURATION);
        animation.addAnimation(temp);

        // Reverse of makeFadeInFromBottomToTop: the view moves down by one own height while fading
        // out.
        temp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        temp.setDuration(DURATION);
        animation.addAnimation(temp);

        animation.setAnimationListener(listener);
        return animation;
    }
    
    private Animation makeFadeOut(AnimationListener listener, Context context) {
        Animation animation = null;

        // Platform fade_out resource with its duration overridden to 300 ms; fillAfter keeps the
        // view transparent after the end.
        animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        animation.setDuration(300);
        animation.setFillAfter(true);

        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation rotateOutClockwise180OnRightYAndFadeOut(AnimationListener listener) {
        Animation temp = null;
        AnimationSet animation = new AnimationSet(true);

        // Scaling X from 1 to -1 about the right edge (pivot 1.0 of width, 0.5 of height) mirrors
        // the view as it turns away, while alpha drops to 0. The set's setDuration gives both
        // children 1000 ms.
        temp = new ScaleAnimation(1, -1, 1, 1, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.addAnimation(temp);

        temp = new AlphaAnimation(1, 0);
        animation.addAnimation(temp);

        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation rotateOutClockwise180OnLeftYAndFadeOut(AnimationListener listener) {
        Animation temp = null;
        AnimationSet animation = new AnimationSet(true);

        // Same mirror and fade as the right-edge version, but pivoted on the left edge (0.0 of
        // width).
        temp = new ScaleAnimation(1, -1, 1, 1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.addAnimation(temp);

        temp = new AlphaAnimation(1, 0);
        animation.addAnimation(temp);

        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation rotateOutClockwise180OnCenterY(AnimationListener listener) {
        Animation animation = null;
        // Widens the view from 0 to full width about its center. The start offset delays this by
        // DURATION, so the whole run spans 2000 ms from start.
        animation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(DURATION);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation rotateOutClockwise180OnBottomX(AnimationListener listener) {
        Animation animation = null;
        // Collapses height to 0 toward the bottom edge (pivot Y 1 is the full height), which is
        // the leaving half of the bottom-hinged flip.
        animation = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation rotateOutClockwise180OnCenterX(AnimationListener listener) {
        Animation animation = null;
        // Collapses height to 0 toward the vertical center, with no delay.
        animation = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation makeSlideOutFromButtomToUp(AnimationListener listener) {
        Animation animation = null;
        // Moves up by one own height, so the view ends just above where it rested; fillAfter from
        // the caller keeps it there.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation makeSlideOutFromUpToBottom(AnimationListener listener) {
        Animation animation = null;
        // Moves down by one own height, ending just below its resting place.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation makeSlideOutFromRightToLeft(AnimationListener listener) {
        Animation animation = null;
        // Moves left by one own width; a 320 px wide banner ends 320 px to the left of its start.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation fadeOutCenter(AnimationListener listener) {
        Animation animation = null;
        // Plain alpha change from fully opaque to transparent over DURATION.
        animation = new AlphaAnimation(1, 0);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation rotateInClockwise180OnRightYAndFadeOut(AnimationListener listener) {
        Animation animation = null;
        // Unmirrors the view from scale X -1 to 1 about the right edge after the 1000 ms delay,
        // pairing with the right-edge leaving animation; only scale changes, and opacity is
        // untouched.
        animation = new ScaleAnimation(-1, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(DURATION);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation rotateInClockwise180OnLeftYAndFadeOut(AnimationListener listener) {
        Animation animation = null;
        // Left-edge counterpart of the right-edge entering flip, with pivot 0.0 of width.
        animation = new ScaleAnimation(-1, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(DURATION);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation rotateInClockwise180OnCenterY(AnimationListener listener) {
        Animation animation = null;
        // Narrows width from 1 to 0 about the center with no delay; this is the leaving half for
        // RotateClockwise180OnCenterY.
        animation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation fadeInCenter(AnimationListener listener) {
        Animation animation = null;
        animation = new AlphaAnimation(0, 1);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation makeNull(AnimationListener listener) {
        Animation animation = null;
        // An empty AnimationSet transforms nothing but still runs for DURATION and reports to the
        // listener, giving callers the same callbacks when no motion is wanted.
        animation = new AnimationSet(true);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation rotateInClockwise180OnBottomX(AnimationListener listener) {
        Animation animation = null;
        // Grows height from 0 to 1 out of the bottom edge after the delay, the entering half of
        // the bottom-hinged flip.
        animation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1);
        animation.setStartOffset(DURATION);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation rotateInClockwise180OnCenterX(AnimationListener listener) {
        Animation animation = null;
        // Grows height from 0 to 1 out of the vertical center after the delay.
        animation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(DURATION);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation slideInFromBottomToUp(AnimationListener listener) {
        AnimationSet animation = new AnimationSet(true);

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        animation.addAnimation(alpha);

        // Starts one own height below and rises into place while fading in; the set's setDuration
        // applies 1000 ms to both children.
        TranslateAnimation slike = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.addAnimation(slike);

        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation slideInFromUpToBottom(AnimationListener listener) {
        AnimationSet animation = new AnimationSet(true);

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        animation.addAnimation(alpha);

        // Starts one own height above and drops into place while fading in.
        TranslateAnimation slike = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.addAnimation(slike);

        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    private Animation slideInFromLeftToRight(AnimationListener listener) {
        AnimationSet animation = new AnimationSet(true);

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        animation.addAnimation(alpha);

        TranslateAnimation slike = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.addAnimation(slike);

        animation.setAnimationListener(listener);

        animation.setDuration(DURATION);
        return animation;
    }

    private Animation slideInFromRightToLeft(AnimationListener listener) {
        AnimationSet animation = new AnimationSet(true);

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        animation.addAnimation(alpha);

        // Starts one own width to the right and slides left into place while fading in; the
        // overlay variant uses this same animation.
        TranslateAnimation slike = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.addAnimation(slike);

        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }
}
