package com.weldano.tad.sdk.activity;

import android.view.animation.Animation;

/**
 * 애니메이션 효과 후 화면에서 popup webview를 즉시 제거하기 위한 리스너 클래스
 */
final class PopupAnimationEndListener implements Animation.AnimationListener {

  /**
   * 소속 화면
   */
  final PopupWebviewActivity popupActivity;

  /**
   * 생성자
   */
  PopupAnimationEndListener(PopupWebviewActivity popupActivity) {
    this.popupActivity = popupActivity;
  }

  /**
   * 애니메이션 시작
   */
  public void onAnimationStart(Animation animation) {}

  /**
   * 애니메이션 종료
   */
  public void onAnimationEnd(Animation animation) {
    // The activity is finished only once the exit animation ends, so the animation plays out
    // fully.
    popupActivity.activity.finish();
  }

  /**
   * 애니메이션 반복
   */
  public void onAnimationRepeat(Animation animation) {}
}
