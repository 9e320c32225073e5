package com.weldano.tad.sdk.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Activity callbacks mirrored so a plain object can handle them for its host Activity. The boolean
 * methods return true when the event was consumed.
 */
public interface ActivityLifecycle {
  /**
   * Activity 생성
   */
  public void onCreate(Bundle savedInstanceState);

  /**
   * Activity 재시작
   */
  public void onResume();

  /**
   * Activity 중지
   */
  public void onPause();

  /**
   * Activity stop
   */
  public void onStop();

  /**
   * Activity 소멸
   */
  public void onDestroy();

  /**
   * 키 눌림
   */
  public boolean onKeyDown(int keyCode, KeyEvent event);

  /**
   * 키 떨어짐
   */
  public boolean onKeyUp(int keyCode, KeyEvent event);

  /**
   * 터치
   */
  public boolean onTouchEvent(MotionEvent motionEvent);

  /**
   * 설정 변경
   */
  public void onConfigurationChanged(Configuration newConfig);

  /**
   * 사용자 인터랙션
   */
  public void onUserInteraction();
}
