/*
 * Defines distinct int codes, with NONE as 0, each naming one text element such as cookie, rolling
 * settings, URLs, map entries and new-SDK entries. As interface fields they are implicitly public
 * static final, so implementing classes can use them unqualified.
 */
package com.weldano.tad.sdk.protocol;

public interface ElementIdentifier {
    /**
     * Each value must stay unique, since one code identifies one element.
     */
    static final int NONE = 0;
    static final int IN_TEXT_COOKIE = 1;
    static final int IN_TEXT_ROLLING = 2;
    static final int IN_TEXT_NUMBER_OF_ITERATION_OF_ROLLING = 3;
    static final int IN_TEXT_DURTIME = 4;
    static final int IN_TEXT_ROLLCTRL = 5;
    static final int IN_TEXT_BNRURL = 6;
    static final int IN_TEXT_NOTIFYURL = 7;
    static final int IN_TEXT_SUBSET = 8;
    
    
    static final int IN_TEXT_MAP_DESC = 9;
    static final int IN_TEXT_MAP_CALLNO = 10;
    static final int IN_TEXT_MAP_URL = 11;
    
    static final int IN_TEXT_NEW_SDK_VER=12;
    static final int IN_TEXT_NEW_SDK_URL=13;
    
    static final int IN_TEXT_LANDING_ICON_URL = 14;
    
    
}
