/*
 * Builds a short query from the application id and, when a context is given, screen size and
 * stored SDK version. It does not extend DeviceQueryStatement, so no device fields are sent.
 * getQueryStatement returns null until toQueryStatement(Context) has run.
 */
package com.weldano.tad.sdk.protocol;

import android.content.Context;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.filesystem.AdStorageSystemManager;

/**
 * appid, 화면 크기, sdk 버전 정보로 요청 쿼리를 만드는 클래스
 */
public class InfoQueryStatement implements QueryStatement {
    String applicationId;
    public InfoQueryStatement(String applicationId) {
        this.applicationId = applicationId;
    }
    
    String mStatement;
    @Override
    public void toQueryStatement(Context context) {
        // Unlike the device statements, this string starts with '?'. With a null context only the
        // app id is sent, as in "?appid=abc". Otherwise it gives, for example,
        // "?appid=abc&h=720&v=1280&sdk_ver=" followed by the version.
        StringBuffer sb = new StringBuffer().append('?');
        
        sb.append("appid").append('=').append(applicationId);
        
        if( context != null ) {
            String sdkVersion = AdStorageSystemManager.getSdkVersion(context);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            
            sb.append('&').append("h").append('=').append(displayMetrics.widthPixels);
            sb.append('&').append("v").append('=').append(displayMetrics.heightPixels);
            sb.append('&').append("sdk_ver").append('=').append(sdkVersion);
        }
        
        mStatement = sb.toString();
    }
    
    @Override
    public String getQueryStatement() {
        return mStatement;
    }
}
