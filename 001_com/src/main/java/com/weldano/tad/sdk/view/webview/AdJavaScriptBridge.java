package com.weldano.tad.sdk.view.webview;

/** The page's calls into the app (003's JsSensorBridge under the 2.31 name). */
public interface AdJavaScriptBridge extends JsSensorBridge {
}
