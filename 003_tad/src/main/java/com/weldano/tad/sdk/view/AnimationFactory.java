/*
 * Builds the Android view animations used to swap one ad view for another, keyed by an animation
 * kind. Callers take the single shared instance, then ask for an enter animation for the incoming
 * view and an exit animation of the same kind for the outgoing view. Each kind maps to a private
 * builder that combines alpha, translate and scale steps, mostly over a shared 500 ms, and
 * attaches the caller's listener. Exit animations keep their final frame, the scale-flip enter
 * animations wait 500 ms so they play after the matching exit, and overlay kinds have no exit. The
 * nested AdAnimation enum, its integer codes and the wrapper methods translate alternative names
 * and codes onto the same builders.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 광고 View 전환에 쓰이는 Animation을 생성하는 Factory.
 */
public class AnimationFactory {
	/**
	 * Default length in milliseconds for most builders and for the default animation; the popup
	 * builders use 1000 ms and the full-page fade uses 300 ms instead. The scale-flip enter
	 * animations also use this value as their start offset, so changing it shifts both their delay
	 * and their length.
	 */
	final int durationMillis = 500;
	/**
	 * Created eagerly, and the private constructor leaves getInstance as the only way to get a
	 * factory, so every caller shares this one object; it holds no changing state.
	 */
	private static final AnimationFactory instance = new AnimationFactory();
	
	private AnimationFactory() {
		
	}
	
	public final static AnimationFactory getInstance() {
		return AnimationFactory.instance;
	}
	
	/**
	 * Enter animation with no listener; it follows the same null rules as the two-argument form.
	 */
	public Animation createEnterAnimation(AnimationType animationType) {
		return this.createEnterAnimation(animationType, null);
	}
	
	/**
	 * Each call builds a new Animation, so results are never shared between views. The Overlay
	 * kinds reuse the builder of their plain counterpart, so they differ only on exit. Kinds with
	 * no case here, such as FadeInForFullPageBanner or NULL, yield null, and a null kind throws
	 * NullPointerException at the switch.
	 */
	public Animation createEnterAnimation(AnimationType animationType,
																				TranslateAnimation.AnimationListener animationListener) {
		Animation enter = null;
		
		switch(animationType) {
			case SlideInFromRightToLeft:
			case SlideInFromRightToLeftOverlay:
				enter = slideInFromRightToLeft(animationListener);
				break;
			
			case SlideInFromLeftToRight:
				enter = slideInFromLeftToRight(animationListener);
				break;
			
			case SlideInFromBottomToTop:
			case SlideInFromBottomToTopOverlay:
				enter = slideInFromBottomToTop(animationListener);
				break;
			
			case SlideInFromTopToBottom:
			case SlideInFromTopToBottomOverlay:
				enter = slideInFromTopToBottom(animationListener);
				break;
				
			case FadeIn:
				enter = fadeIn(animationListener);
				break;
				
			// The scale-flip kinds use a single ScaleAnimation rather than a set, each delayed by
			// durationMillis (see the builders below).
			case RotateClockwise180OnBottomX:
				enter = rotateInOnBottomX(animationListener);
				break;
				
			// The AndFadeOut kinds get an enter that only flips back into view without fading; the
			// fade is applied on exit only.
			case RotateClockwise180OnRightYAndFadeOut:
				enter = rotateInOnRightY(animationListener);
				break;
				
			case RotateClockwise180OnLeftYAndFadeOut:
				enter = rotateInOnLeftY(animationListener);
				break;
				
			case RotateClockwise180OnCenterY:
				enter = rotateOnCenterYIn(animationListener);
				break;
				
			case RotateClockwise180OnCenterX:
				enter = rotateInOnCenterX(animationListener);
				break;
			
			case SlideInFromBottomToTopForPopup:
				enter = popupSlideUpIn(animationListener);
				break;
			
			default:
				break;
		}
		
		return enter;
	}
	
	public Animation createExitAnimation(AnimationType animationType) {
		return this.createExitAnimation(animationType, null);
	}
	
	/**
	 * For each plain kind the exit moves the opposite way from where the enter comes in, e.g.
	 * SlideInFromRightToLeft sends the old view off to the left while the new one enters from the
	 * right, so both views travel in the same direction. Exits fade only for FadeIn, the
	 * AndFadeOut kinds and the popup kind.
	 */
	public Animation createExitAnimation(AnimationType animationType,
																			 TranslateAnimation.AnimationListener animationListener) {
		Animation exit = null;
		
		switch(animationType) {
			case SlideInFromRightToLeft:
				exit = slideOutToLeft(animationListener);
				break;
			
			case SlideInFromLeftToRight:
				exit = slideOutToRight(animationListener);
				break;
			
			case SlideInFromBottomToTop:
				exit = slideOutToTop(animationListener);
				break;
			
			case SlideInFromTopToBottom:
				exit = slideOutToBottom(animationListener);
				break;
				
			case FadeIn:
				exit = fadeOut(animationListener);
				break;
				
			case RotateClockwise180OnBottomX:
				exit = rotateOnBottomXOut(animationListener);
				break;
				
			case RotateClockwise180OnCenterX:
				exit = rotateOnCenterXOut(animationListener);
				break;
				
			case RotateClockwise180OnLeftYAndFadeOut:
				exit = rotateOnLeftYAndFadeOut(animationListener);
				break;
				
			case RotateClockwise180OnRightYAndFadeOut:
				exit = rotateOnRightYAndFadeOut(animationListener);
				break;
				
			case RotateClockwise180OnCenterY:
				exit = rotateOnCenterYOut(animationListener);
				break;
			
			case SlideInFromBottomToTopForPopup:
				exit = popupSlideDownOut(animationListener);
				break;
			
			// Overlay kinds return null so the outgoing view is left in place while the new one
			// slides in over it; callers must handle the null.
			case SlideInFromRightToLeftOverlay:
			case SlideInFromBottomToTopOverlay:
			case SlideInFromTopToBottomOverlay:
				exit = null;
				break;
			
			default:
				break;
		}
		
		// Fill-after keeps the last frame once the animation ends, so a slid-out or faded view
		// stays off-screen or transparent instead of snapping back into view. Fill-before false
		// means the first frame is not applied before the start. The null check covers overlay and
		// unmatched kinds.
		if(exit != null) {
			exit.setFillEnabled(true);
			exit.setFillAfter(true);
			exit.setFillBefore(false);
		}
		
		return exit;
	}
	
	/**
	 * Entry point for kinds that need a Context to load resources; only FadeInForFullPageBanner is
	 * handled, and every other kind returns null.
	 */
	public Animation createEnterAnimationWithContext(AnimationType animationType,
																			 TranslateAnimation.AnimationListener animationListener,
																									Context context) {
		Animation anim = null;
		
		switch(animationType) {
			case FadeInForFullPageBanner:
				anim = fadeInFullPage(animationListener, context);
				break;
			
			default:
				break;
		}
		
		return anim;
	}
	
	/**
	 * An AnimationSet with no child animations changes nothing on screen; it only runs for 500 ms
	 * and fires the listener's start and end callbacks. It keeps fill-after like the exit
	 * animations.
	 */
	public Animation createDefaultAnimation(TranslateAnimation.AnimationListener animationListener) {
		Animation animationSet = new AnimationSet(true);
		animationSet.setDuration(durationMillis);
		animationSet.setAnimationListener(animationListener);
		animationSet.setFillEnabled(true);
		animationSet.setFillAfter(true);
		
		return animationSet;
	}
	
	/**
	 * Fades from transparent to opaque while moving from one own-width to the right back into
	 * place; a 720 px wide view starts at +720 px and ends at 0. The set shares one interpolator
	 * (true), and setDuration on the set gives both children 500 ms.
	 */
	private Animation slideInFromRightToLeft(TranslateAnimation.AnimationListener animationListener) {
		AnimationSet enter = new AnimationSet(true);
		
		Animation fadeIn = new AlphaAnimation(0, 1);
		enter.addAnimation(fadeIn);
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
																						 Animation.RELATIVE_TO_SELF, 0.0f,
																						 Animation.RELATIVE_TO_SELF, 0.0f,
																						 Animation.RELATIVE_TO_SELF, 0.0f);
		enter.addAnimation(slide);
		enter.setDuration(durationMillis);
		enter.setAnimationListener(animationListener);
		
		return enter;
	}
	
	/**
	 * Mirror of the right-to-left version: the view starts one own-width to the left (-720 px for
	 * a 720 px view). The listener is set before the duration here, which makes no difference
	 * because nothing runs until the animation is started.
	 */
	private Animation slideInFromLeftToRight(TranslateAnimation.AnimationListener animationListener) {
		AnimationSet enter = new AnimationSet(true);
		
		Animation fadeIn = new AlphaAnimation(0, 1);
		enter.addAnimation(fadeIn);
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
																						 Animation.RELATIVE_TO_SELF, 0.0f,
																						 Animation.RELATIVE_TO_SELF, 0.0f,
																						 Animation.RELATIVE_TO_SELF, 0.0f);
		enter.addAnimation(slide);
		enter.setAnimationListener(animationListener);
		enter.setDuration(durationMillis);
		
		return enter;
	}
	
	/**
	 * Starts one own-height below its final place and rises while fading in; a 120 px tall banner
	 * begins 120 px lower.
	 */
	private Animation slideInFromBottomToTop(TranslateAnimation.AnimationListener animationListener) {
		AnimationSet enter = new AnimationSet(true);
		
		Animation fadeIn = new AlphaAnimation(0, 1);
		enter.addAnimation(fadeIn);
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
																						 Animation.RELATIVE_TO_SELF, 0.0f,
																						 Animation.RELATIVE_TO_SELF, 1.0f,
																						 Animation.RELATIVE_TO_SELF, 0.0f);
		enter.addAnimation(slide);
		enter.setDuration(durationMillis);
		enter.setAnimationListener(animationListener);
		
		return enter;
	}
	
	/**
	 * Starts one own-height above its final place (-1.0) and moves down while fading in.
	 */
	private Animation slideInFromTopToBottom(TranslateAnimation.AnimationListener animationListener) {
		AnimationSet enter = new AnimationSet(true);
		
		Animation fadeIn = new AlphaAnimation(0, 1);
		enter.addAnimation(fadeIn);
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
																						 Animation.RELATIVE_TO_SELF, 0.0f,
																						 Animation.RELATIVE_TO_SELF, -1.0f,
																						 Animation.RELATIVE_TO_SELF, 0.0f);
		enter.addAnimation(slide);
		enter.setDuration(durationMillis);
		enter.setAnimationListener(animationListener);
		
		return enter;
	}
	
	/**
	 * Plain translate with no fade, from the view's own place to one own-width left, fully outside
	 * its former bounds. The fill settings added in createExitAnimation keep it there.
	 */
	private Animation slideOutToLeft(TranslateAnimation.AnimationListener animationListener) {
		Animation exit = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
																						Animation.RELATIVE_TO_SELF, -1.0f,
																						Animation.RELATIVE_TO_SELF, 0.0f,
																						Animation.RELATIVE_TO_SELF, 0.0f);
		exit.setDuration(durationMillis);
		exit.setAnimationListener(animationListener);
		
		return exit;
	}
	
	/**
	 * Moves one own-width to the right; it pairs with the left-to-right enter.
	 */
	private Animation slideOutToRight(TranslateAnimation.AnimationListener animationListener) {
		Animation exit = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
																						Animation.RELATIVE_TO_SELF, 1.0f,
																						Animation.RELATIVE_TO_SELF, 0.0f,
																						Animation.RELATIVE_TO_SELF, 0.0f);
		exit.setDuration(durationMillis);
		exit.setAnimationListener(animationListener);
		
		return exit;
	}
	
	/**
	 * Moves one own-height up (toYDelta -1.0); it pairs with the bottom-to-top enter.
	 */
	private Animation slideOutToTop(TranslateAnimation.AnimationListener animationListener) {
		Animation exit = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
																						Animation.RELATIVE_TO_SELF, 0.0f,
																						Animation.RELATIVE_TO_SELF, 0.0f,
																						Animation.RELATIVE_TO_SELF, -1.0f);
		exit.setDuration(durationMillis);
		exit.setAnimationListener(animationListener);
		
		return exit;
	}
	
	/**
	 * Moves one own-height down; it pairs with the top-to-bottom enter.
	 */
	private Animation slideOutToBottom(TranslateAnimation.AnimationListener animationListener) {
		Animation exit = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
																						Animation.RELATIVE_TO_SELF, 0.0f,
																						Animation.RELATIVE_TO_SELF, 0.0f,
																						Animation.RELATIVE_TO_SELF, 1.0f);
		exit.setDuration(durationMillis);
		exit.setAnimationListener(animationListener);
		
		return exit;
	}
	
	/**
	 * Opacity 0 to 1 over 500 ms with no movement.
	 */
	private Animation fadeIn(TranslateAnimation.AnimationListener animationListener) {
		Animation enter = new AlphaAnimation(0, 1);
		enter.setDuration(durationMillis);
		enter.setAnimationListener(animationListener);
		
		return enter;
	}
	
	/**
	 * Loads the platform's android.R.anim.fade_out resource, then overrides its duration to 300
	 * ms. Fill-after is set here directly because this path does not go through
	 * createExitAnimation's fill block. The caller must pass a Context for the resource lookup.
	 */
	private Animation fadeInFullPage(TranslateAnimation.AnimationListener animationListener, Context context) {
		Animation enter = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		enter.setDuration(300);
		enter.setFillAfter(true);
		enter.setAnimationListener(animationListener);
		
		return enter;
	}
	
	/**
	 * Opacity 1 to 0; this is the exit paired with fadeIn.
	 */
	private Animation fadeOut(TranslateAnimation.AnimationListener animationListener) {
		Animation exit = new AlphaAnimation(1, 0);
		exit.setDuration(durationMillis);
		exit.setAnimationListener(animationListener);
		
		return exit;
	}
	
	/**
	 * Grows the height from 0 to full with the pivot at the bottom edge (x centre, y 1.0 of own
	 * size), so the view unfolds upward from its base. The 500 ms start offset holds it back until
	 * the matching 500 ms exit has collapsed the old view, giving 1000 ms in total.
	 */
	private Animation rotateInOnBottomX(TranslateAnimation.AnimationListener animationListener) {
		Animation enter = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
																				 Animation.RELATIVE_TO_SELF, 0.5f,
																				 Animation.RELATIVE_TO_SELF, 1.0f);
		enter.setStartOffset(durationMillis);
		enter.setDuration(durationMillis);
		enter.setAnimationListener(animationListener);
		
		return enter;
	}
	
	/**
	 * Collapses the height from full to 0 toward the bottom edge, starting at once; the delayed
	 * rotateInOnBottomX then unfolds the new view.
	 */
	private Animation rotateOnBottomXOut(TranslateAnimation.AnimationListener animationListener) {
		Animation exit = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
																				Animation.RELATIVE_TO_SELF, 0.5f,
																				Animation.RELATIVE_TO_SELF, 1.0f);
		exit.setDuration(durationMillis);
		exit.setAnimationListener(animationListener);
		
		return exit;
	}
	
	/**
	 * Scales the width from -1 (mirrored) to 1 around the right edge and passes through 0 at the
	 * midpoint, so the view seems to flip over on its right side without any 3D transform. It also
	 * waits 500 ms before starting.
	 */
	private Animation rotateInOnRightY(TranslateAnimation.AnimationListener animationListener) {
		Animation enter = new ScaleAnimation(-1.0f, 1.0f, 1.0f, 1.0f,
																				 Animation.RELATIVE_TO_SELF, 1.0f,
																				 Animation.RELATIVE_TO_SELF, 0.5f);
		enter.setStartOffset(durationMillis);
		enter.setDuration(durationMillis);
		enter.setAnimationListener(animationListener);
		
		return enter;
	}
	
	/**
	 * Scales the width from 1 to -1 around the right edge while fading from 1 to 0, both over 500
	 * ms through the set, so the mirrored half of the flip is transparent. It ends just as the
	 * delayed rotateInOnRightY begins.
	 */
	private Animation rotateOnRightYAndFadeOut(TranslateAnimation.AnimationListener animationListener) {
		AnimationSet exit = new AnimationSet(true);
		
		Animation scale = new ScaleAnimation(1.0f, -1.0f, 1.0f, 1.0f,
																				 Animation.RELATIVE_TO_SELF, 1.0f,
																				 Animation.RELATIVE_TO_SELF, 0.5f);
		exit.addAnimation(scale);
		Animation fadeOut = new AlphaAnimation(1, 0);
		exit.addAnimation(fadeOut);
		exit.setDuration(durationMillis);
		exit.setAnimationListener(animationListener);
		
		return exit;
	}
	
	/**
	 * The same mirrored flip as rotateInOnRightY, but pivoting on the left edge (pivot x 0.0) and
	 * delayed 500 ms.
	 */
	private Animation rotateInOnLeftY(TranslateAnimation.AnimationListener animationListener) {
		Animation enter = new ScaleAnimation(-1.0f, 1.0f, 1.0f, 1.0f,
																				 Animation.RELATIVE_TO_SELF, 0.0f,
																				 Animation.RELATIVE_TO_SELF, 0.5f);
		enter.setStartOffset(durationMillis);
		enter.setDuration(durationMillis);
		enter.setAnimationListener(animationListener);
		
		return enter;
	}
	
	/**
	 * Left-edge counterpart of rotateOnRightYAndFadeOut: the width goes from 1 to -1 around x 0.0
	 * while the view fades out.
	 */
	private Animation rotateOnLeftYAndFadeOut(TranslateAnimation.AnimationListener animationListener) {
		AnimationSet exit = new AnimationSet(true);
		
		Animation scale = new ScaleAnimation(1.0f, -1.0f, 1.0f, 1.0f,
																				 Animation.RELATIVE_TO_SELF, 0.0f,
																				 Animation.RELATIVE_TO_SELF, 0.5f);
		exit.addAnimation(scale);
		Animation fadeOut = new AlphaAnimation(1, 0);
		exit.addAnimation(fadeOut);
		exit.setDuration(durationMillis);
		exit.setAnimationListener(animationListener);
		
		return exit;
	}
	
	/**
	 * Height 0 to 1 around the vertical centre, delayed 500 ms so it follows rotateOnCenterXOut.
	 */
	private Animation rotateInOnCenterX(TranslateAnimation.AnimationListener animationListener) {
		Animation enter = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
																				 Animation.RELATIVE_TO_SELF, 0.5f,
																				 Animation.RELATIVE_TO_SELF, 0.5f);
		enter.setStartOffset(durationMillis);
		enter.setDuration(durationMillis);
		enter.setAnimationListener(animationListener);
		
		return enter;
	}
	
	/**
	 * Width 0 to 1 around the horizontal centre, delayed 500 ms so it follows rotateOnCenterYOut.
	 */
	private Animation rotateOnCenterYIn(TranslateAnimation.AnimationListener animationListener) {
		Animation enter = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
																				 Animation.RELATIVE_TO_SELF, 0.5f,
																				 Animation.RELATIVE_TO_SELF, 0.5f);
		enter.setStartOffset(durationMillis);
		enter.setDuration(durationMillis);
		enter.setAnimationListener(animationListener);
		
		return enter;
	}
	
	/**
	 * Width 1 to 0 around the centre with no delay, shrinking the old view to a vertical line.
	 */
	private Animation rotateOnCenterYOut(TranslateAnimation.AnimationListener animationListener) {
		Animation exit = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
																				Animation.RELATIVE_TO_SELF, 0.5f,
																				Animation.RELATIVE_TO_SELF, 0.5f);
		exit.setDuration(durationMillis);
		exit.setAnimationListener(animationListener);
		
		return exit;
	}
	
	/**
	 * Height 1 to 0 around the centre, shrinking the old view to a horizontal line.
	 */
	private Animation rotateOnCenterXOut(TranslateAnimation.AnimationListener animationListener) {
		Animation exit = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
																				Animation.RELATIVE_TO_SELF, 0.5f,
																				Animation.RELATIVE_TO_SELF, 0.5f);
		exit.setDuration(durationMillis);
		exit.setAnimationListener(animationListener);
		
		return exit;
	}
	
	/**
	 * Fades in while rising one own-height from below. The durations are set on each child rather
	 * than on the set, so both run 1000 ms instead of durationMillis.
	 */
	private Animation popupSlideUpIn(TranslateAnimation.AnimationListener animationListener) {
		AnimationSet animationSet = new AnimationSet(true);
		
		final Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(1000);
		animationSet.addAnimation(fadeIn);
		final Animation slideUpIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
																											 0.0f,
																											 TranslateAnimation.RELATIVE_TO_SELF,
																											 0.0f,
																											 TranslateAnimation.RELATIVE_TO_SELF,
																											 1.0f,
																											 TranslateAnimation.RELATIVE_TO_SELF,
																											 0.0f);
		slideUpIn.setDuration(1000);
		animationSet.addAnimation(slideUpIn);
		animationSet.setAnimationListener(animationListener);
		
		return animationSet;
	}
	
	/**
	 * Reverse of popupSlideUpIn: fades out while dropping one own-height, with both children at
	 * 1000 ms.
	 */
	private Animation popupSlideDownOut(TranslateAnimation.AnimationListener animationListener) {
		AnimationSet animationSet = new AnimationSet(true);
		final Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(1000);
		animationSet.addAnimation(fadeOut);
		final Animation slideDownOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
																													0.0f,
																													TranslateAnimation.RELATIVE_TO_SELF,
																													0.0f,
																													TranslateAnimation.RELATIVE_TO_SELF,
																													0.0f,
																													TranslateAnimation.RELATIVE_TO_SELF,
																													1.0f);
		slideDownOut.setDuration(1000);
		animationSet.addAnimation(slideDownOut);
		animationSet.setAnimationListener(animationListener);
		
		return animationSet;
	}
	

	/**
	 * 2.2's animation kinds: the AnimationType names (NONE for NULL), with 2.2's index order.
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
		 * Codes 0 to 13 map in declaration order, from NONE to SlideInFromBottomToTopForPopup.
		 * Code 14 breaks without assigning, so it keeps the initial SlideInFromRightToLeft, as
		 * negative and larger codes do. FadeInForFullPageBanner is therefore never returned.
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

	private static AnimationType toType(AdAnimation ani) {
		// NONE maps to AnimationType.NULL. Every other constant is looked up by the same name with
		// Enum.valueOf, which throws IllegalArgumentException if AnimationType has no such name. A
		// null argument throws NullPointerException at ani.name().
		return AdAnimation.NONE.equals(ani) ? AnimationType.NULL : AnimationType.valueOf(ani.name());
	}

	/** 2.2's name of createEnterAnimation. */
	public Animation makeInAnimation(AdAnimation ani) {
		return createEnterAnimation(toType(ani));
	}

	/**
	 * Goes through toType, so NONE becomes NULL, which has no case in createEnterAnimation and
	 * yields null.
	 */
	public Animation makeInAnimation(AdAnimation ani, Animation.AnimationListener listener) {
		return createEnterAnimation(toType(ani), listener);
	}

	/** 2.2's name of createExitAnimation. */
	public Animation makeOutAnimation(AdAnimation ani) {
		// Same conversion for exits; NONE likewise yields null.
		return createExitAnimation(toType(ani));
	}

	public Animation makeOutAnimation(AdAnimation ani, Animation.AnimationListener listener) {
		return createExitAnimation(toType(ani), listener);
	}

	/** 2.2's name of createEnterAnimationWithContext. */
	public Animation makeOutAnimation(AdAnimation ani, Animation.AnimationListener listener, Context context) {
		// This three-argument overload builds the Context-based enter animation, so only
		// FadeInForFullPageBanner gives a non-null result.
		return createEnterAnimationWithContext(toType(ani), listener, context);
	}

	/** 2.31's names (001's RollingBanner, PopupBannerLayout, FullPageBannerLayout). */
	public Animation createInAnimation(AnimationType type) {
		// These wrappers take an AnimationType and pass it unchanged, without the toType
		// conversion.
		return createEnterAnimation(type);
	}

	public Animation createInAnimation(AnimationType type, Animation.AnimationListener listener) {
		return createEnterAnimation(type, listener);
	}

	public Animation createOutAnimation(AnimationType type) {
		return createExitAnimation(type);
	}

	public Animation createOutAnimation(AnimationType type, Animation.AnimationListener listener) {
		return createExitAnimation(type, listener);
	}

	public Animation createLoadedAnimation(AnimationType type, Animation.AnimationListener listener, Context context) {
		// Context-based enter animation; it returns null for every type except
		// FadeInForFullPageBanner.
		return createEnterAnimationWithContext(type, listener, context);
	}

	public Animation createEmptyAnimation(Animation.AnimationListener listener) {
		// Returns the listener-only empty set described at createDefaultAnimation.
		return createDefaultAnimation(listener);
	}
}
