/*
 * Names the view-switch effects that AnimationFactory turns into animations, plus NULL, which
 * means no default animation. fromIndex maps a numeric code to a constant. The codes do not follow
 * declaration order, so values()[index] cannot replace it.
 */
package com.weldano.tad.sdk.view;

public enum AnimationType {

    SlideInFromRightToLeft,
    SlideInFromLeftToRight,
    SlideInFromBottomToTop,
    SlideInFromTopToBottom,

    RotateClockwise180OnCenterX,

    SlideInFromRightToLeftOverlay,

    FadeIn,

    RotateClockwise180OnCenterY,
    RotateClockwise180OnLeftYAndFadeOut,
    RotateClockwise180OnBottomX,

    SlideInFromBottomToTopOverlay,
    SlideInFromTopToBottomOverlay,

    RotateClockwise180OnRightYAndFadeOut,
    SlideInFromBottomToTopForPopup,

    FadeInForFullPageBanner,

    // NULL인 경우 기본 애니메이션을 실행시키지 않도록 한다.
    NULL;

    /**
     * Codes 0 to 15 map to constants; any other value, including a negative one, gives NULL. Codes
     * 3 and 8 both return SlideInFromTopToBottom. Example: fromIndex(9) gives
     * RotateClockwise180OnLeftYAndFadeOut, whose ordinal is 8.
     */
    public static AnimationType fromIndex(int index) {
        switch (index) {
            case 0:
                return SlideInFromRightToLeft;
            case 1:
                return SlideInFromLeftToRight;
            case 2:
                return SlideInFromBottomToTop;
            case 3:
                return SlideInFromTopToBottom;
            case 4:
                return RotateClockwise180OnCenterX;
            case 5:
                return SlideInFromRightToLeftOverlay;
            case 6:
                return FadeIn;
            case 7:
                return RotateClockwise180OnCenterY;
            case 8:
                return SlideInFromTopToBottom;
            case 9:
                return RotateClockwise180OnLeftYAndFadeOut;
            case 10:
                return RotateClockwise180OnBottomX;
            case 11:
                return SlideInFromBottomToTopOverlay;
            case 12:
                return SlideInFromTopToBottomOverlay;
            case 13:
                return RotateClockwise180OnRightYAndFadeOut;
            case 14:
                return SlideInFromBottomToTopForPopup;
            case 15:
                return FadeInForFullPageBanner;
            default:
                return NULL;
        }
    }

}
