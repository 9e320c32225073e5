package com.weldano.tad.sdk.protocol;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.bean.AdBean;

import java.util.List;

/**
 * <p>ad 광고 요청을 서버에 할때 필요한 위치정보, 갯수 정보를 담는데 사용한다.</p>
 * <p>{@link QueryStatement}을 구현한다.</p>
 */

public class AdQueryStatement extends DeviceQueryStatement {
    AdBean.AdPosition position;
    int count;
        
    public AdQueryStatement(Context context,String applicationId,AdBean.ApplicationStatusResponseCode mode, String applicationCategoryID, String sdkVersion) {
        super(context,applicationId,mode,applicationCategoryID,sdkVersion);
    }

    @Override
    protected void initializeQueryStatement(Context context, StringBuffer sb) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        sb.append("h").append('=').append(displayMetrics.widthPixels); sb.append('&');
        sb.append("v").append('=').append(displayMetrics.heightPixels); sb.append('&');
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://"));
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list != null && list.size() > 0) {
            sb.append("Tstore").append('=').append("Y");
        } else {
            sb.append("Tstore").append('=').append("N");
        }
        sb.append('&');
    }


    /**
     * Appended last, after ResourceId and with no trailing '&', so AdPos ends the query.
     */
    @Override
    protected void toQueryStatement(StringBuffer sbb) {
        sbb.append("AdPos").append('=').append(position.name());
    }

    public void setPosition(AdBean.AdPosition position) {
        this.position = position;
    }

    public AdBean.AdPosition getPosition() {
        return position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
    
}
