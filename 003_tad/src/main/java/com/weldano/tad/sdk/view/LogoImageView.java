/*
 * An ad view that shows a logo sized as a square from the screen's shorter side and opens a popup
 * activity when tapped. The logo loads lazily, only when both the view's own visibility and its
 * window's visibility are VISIBLE. It stays loaded until detach recycles it. The timer,
 * exposure-duration and rolling-view callbacks do nothing. The detached flag ignores clicks from
 * detach until the next load.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdPopupActivity;
import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.BitmapLoader;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.activity.PopupType;

import java.io.IOException;

public class LogoImageView extends ImageView implements AdView,
        View.OnClickListener {
    /**
     * Set on detach and cleared when a new logo loads. onClick returns early while it is true.
     */
    boolean detached = false;
    Bitmap logoBitmap;
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Last values seen by the two visibility callbacks. Both start at 0, which is View.VISIBLE, so
     * a single VISIBLE callback can already trigger a load.
     */
    int visibility;
    int windowVisibility;

    public LogoImageView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        this.setScaleType(ScaleType.CENTER_CROP);
        setAdjustViewBounds(true);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenSize = metrics.widthPixels < metrics.heightPixels ?
                metrics.widthPixels : metrics.heightPixels;

        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Width and height both take the size SdkConfig gives for the shorter side.
        int size = SdkConfig.getBannerSize(screenSize);
        layoutParams.width = layoutParams.height = size;

        setOnClickListener(this);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void refreshTimer() {
        // not implemented
    }

    @Override
    public ResourceType resourceType() {
        return ResourceType.Local;
    }

    @Override
    public BannerType type() {
        return BannerType.Logo;
    }

    @Override
    public void setDurationOfExposure(int durationOfExposure) {
        // not implemented
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        this.visibility = visibility;
        loadLogoIfVisible();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        this.windowVisibility = visibility;
        loadLogoIfVisible();
    }

    @Override
    public void onRollingViewVisibilityChanged(View changedView, int visibility) {
        // not implemented
    }

    private void loadLogoIfVisible() {
        // A load is tried only when both values are VISIBLE. An IOException or
        // InterruptedException is logged and the view stays empty.
        if (visibility == View.VISIBLE && windowVisibility == View.VISIBLE) {
            try {
                loadImageBitmapTLogo();
            } catch (IOException e) {
                TadLog.logError(LogoImageView.class.getName(), e);
            } catch (InterruptedException e) {
                TadLog.logError(LogoImageView.class.getName(), e);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The image is cleared first so the recycled bitmap is not drawn. The field is then nulled
        // so the next visible callback loads a fresh bitmap.
        setImageBitmap(null);
        BitmapLoader.getInstance().recycleBitmap(logoBitmap);
        logoBitmap = null;
        detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (detached) {
            return;
        }

        try {
            Intent intent = new Intent(getContext(), AdPopupActivity.class);

            Bundle bundle = new Bundle();
            // The popup kind is passed as an enum ordinal, so its meaning depends on the order in
            // which PopupType declares its values.
            bundle.putInt("PopupType", PopupType.PrivacyPolicyDialog.ordinal());
            bundle.putBoolean("logo-clicked", true);

            intent.putExtras(bundle);
            // NEW_TASK is needed because getContext may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Throwable t) {
            String msg = "!E0210:Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupActivity}; "
                    + "have you declared this activity in your AndroidManifest.xml?";
            TadLog.logVerbose(msg);
            TadLog.logError(msg, t);
        }
    }

    public void loadImageBitmapTLogo()
            throws IOException, InterruptedException {
        // Skipped while a bitmap is held, so repeated visibility callbacks load only once until
        // detach clears the field.
        if (logoBitmap == null) {
            logoBitmap = BitmapLoader.getInstance().loadScaledBitmap(
                    "assets/t_ad_logo_image_r.png", layoutParams.width);
            setImageBitmap(logoBitmap);
            detached = false;
        }
    }
}
