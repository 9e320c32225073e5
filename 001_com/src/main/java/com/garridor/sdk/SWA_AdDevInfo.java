/*
 * Holds seven string settings in static fields shared by every instance; initData overwrites all
 * of them at once, so the latest call from any instance wins, and each field reads null until
 * initData runs.
 */
package com.garridor.sdk;

public class SWA_AdDevInfo {
    static String swa_appKey;
    static String swa_effect;
    static String swa_reloadInterval;
    static String swa_uppertextcolor;
    static String swa_lowertextcolor;
    static String swa_bgshadowindex;
    static String swa_bgcolor;

    public void initData(String mkt_appKey, String mkt_effect, String mkt_reloadInterval, String mkt_uppertextcolor, String mkt_lowertextcolor, String mkt_bgshadowindex, String mkt_bgcolor) {
        swa_appKey = mkt_appKey;
        swa_effect = mkt_effect;
        swa_reloadInterval = mkt_reloadInterval;
        swa_uppertextcolor = mkt_uppertextcolor;
        swa_lowertextcolor = mkt_lowertextcolor;
        swa_bgshadowindex = mkt_bgshadowindex;
        swa_bgcolor = mkt_bgcolor;
    }
}
