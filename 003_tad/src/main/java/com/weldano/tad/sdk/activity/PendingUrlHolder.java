/*
 * Holds one public, mutable URL string set at construction.
 */
package com.weldano.tad.sdk.activity;

class PendingUrlHolder {
  public String url;

  public PendingUrlHolder(AdVideoPlayerActivity adVideoPlayerSDKActivity, String url) {
    this.url = url;
  }
}
