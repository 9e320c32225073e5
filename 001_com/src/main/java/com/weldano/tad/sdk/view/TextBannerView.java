/*
 * Renders a text banner: a rounded, shadowed icon on the left, and a scrolling title and subtitle
 * to its right, over a tiled background image. Sizes come from the smaller screen dimension. The
 * child views exist only after loadImages runs bindAd. An exposure timer counts down the ad's
 * duration while both the view and its window are visible. Pausing keeps the elapsed time, so a
 * resumed run waits only for the remainder. When time runs out, a copy of the supplied message,
 * with its obj set to the parent view, is delivered to that message's handler.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.BannerAd;
import com.weldano.tad.sdk.ImageLoader;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.action.AdAction;

import java.io.IOException;

public class TextBannerView extends RelativeLayout implements View.OnClickListener, AdContent {
    ImageView iconView;
    Bitmap backgroundBitmap;
    private Bitmap bannerBitmap;
    int iconSize;
    int iconMargin;
    /**
     * The last view visibility taken by onVisibilityChanged. Together with windowVisibility it
     * decides whether the timer runs.
     */
    int visibility;
    int windowVisibility;
    /**
     * Millisecond clock value, System.nanoTime divided by 1,000,000, at which the current timer
     * run began.
     */
    long startTime = 0;
    /**
     * Milliseconds of exposure already counted across paused runs. Only refreshTimer puts it back
     * to zero.
     */
    long elapsedTime = 0;
    private int durationOfExposure, titleTopMargin, subtitleTopMargin;
    private float titleTextSize, subtitleTextSize;
    /**
     * Template for the expiry message. Its target and what are read, and only copies of it are
     * sent.
     */
    private Message timerMessage;
    private volatile boolean timerRunning;
    /**
     * When checkParent is set, visibility is derived from whether trackedParent is the current
     * parent rather than from the value passed in.
     */
    private boolean checkParent, landscape, refreshEnabled = true;
    private View trackedParent;
    ResourceType resourceType;
    AdAction listener;

    public TextBannerView(Context context, AdAction listener, Message timerMessage, boolean checkParent) {
        super(context);
        this.listener = listener;
        this.clearPadding();
        this.markStartTime();
        this.setOnClickListener(this);
        // A null message leaves timerMessage null, which turns every timer call and every show or
        // hide notification into a no-op.
        if (timerMessage != null) {
            this.timerMessage = timerMessage;
        }
        this.checkParent = checkParent;
    }

    /**
     * Divides by 1.5. For example, a title size of 18 becomes 12, which setTextSize reads as sp.
     */
    private float scaleDown(float px) {
        return px / 1.5F;
    }

    /**
     * Draws on a fixed 120x120 canvas. First comes a translucent gradient square at offset 14,
     * whose side is the bitmap's width, then the bitmap itself at 10,10, so 4 px of shadow show to
     * the right and below. Any part of a bitmap wider than 110 px falls outside the output.
     */
    private Bitmap createShadowBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setAlpha(80);
        LinearGradient gradient = new LinearGradient(0, 0, bitmap.getWidth(), bitmap.getHeight(), 0xA0333333, 0xA0888888, Shader.TileMode.MIRROR);
        shadowPaint.setShader(gradient);
        canvas.drawRect(14, 14, 14 + bitmap.getWidth(), 14 + bitmap.getWidth(), shadowPaint);
        canvas.drawBitmap(bitmap, 10, 10, null);

        return output;
    }

    /**
     * Paints an opaque rounded rectangle and then draws the bitmap with SRC_IN. Only pixels inside
     * the rounded shape keep the bitmap's colours, and the corners stay transparent.
     */
    private Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }

    /**
     * Keeps the template's fields and target but replaces obj with the current parent. pauseTimer
     * and refreshTimer remove pending messages by that same parent, so the parent has to be
     * unchanged for the removal to match.
     */
    private Message copyMessage(Message msg) {
        Message newMessage = Message.obtain(msg);
        newMessage.setTarget(msg.getTarget());
        newMessage.obj = this.getParent();
        return newMessage;
    }

    private void refreshOrientation() {
        updateLandscape(false, false);
    }

    /**
     * When overrided is true, the given flag is used as it is. Otherwise landscape is true only
     * when getOrientation returns 1.
     */
    private void updateLandscape(boolean overrided, boolean landscape) {
        int orientation = getOrientation();
        if (overrided) {
            this.landscape = landscape;
            return;
        }
        switch (orientation) {
            case 1:
                this.landscape = true;
                break;
            default:
                this.landscape = false;
        }
    }

    private final int getOrientation() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // If our current height is largest, we're portrait
        return metrics.widthPixels < metrics.heightPixels ? 1 : 0;
    }

    /**
     * Builds a resource path with the type as two digits, for example type 3 gives
     * ret_ad_textbanner_bg_03.png, and tiles the loaded bitmap as the background. Load errors are
     * logged, and the checked exception is thrown on unchecked through rethrow. A null bitmap
     * leaves the background as it was.
     */
    private void loadBackground(int type) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("res/drawable/ret_ad_textbanner_bg_");
            sb.append(String.format("%02d", type));
            sb.append(".png");
            backgroundBitmap = ImageLoader.getInstance().loadBitmap(sb.toString());
        } catch (IOException e) {
            Logger.error("!E0032: background.bitmap", e);
            ImageLoader.getInstance().recycleBitmap(backgroundBitmap);
            throw rethrow(e);
        } catch (InterruptedException e) {
            Logger.error("!E0125: background.bitmap.InterruptedException", e);
            ImageLoader.getInstance().recycleBitmap(backgroundBitmap);
            throw rethrow(e);
        }

        if (backgroundBitmap == null) {
            return;
        }

        BitmapDrawable drawable = new BitmapDrawable(backgroundBitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.setBackgroundDrawable(drawable);
    }

    /**
     * The duration arrives in seconds and is stored in milliseconds, so 15 becomes 15000.
     * computeSizes has to run before the add calls, because they read iconSize, the margins and
     * the text sizes it sets.
     */
    private void bindAd(BannerAd ad) {
        int backgroundColor;

        resourceType = ad.getResourceType();

        // create @The order is important
        this.setDurationOfExposure(ad.getDuration() * 1000);
        this.computeSizes();
        loadBackground(ad.getBackgroundColor());
        this.addIcon(ad);

        // The title takes its colour from the first palette and the body from the second. In both,
        // codes outside 0 to 9 fall back to black.
        backgroundColor = getBackgroundColor(ad.getFontTitleColor());
        this.addTitleView(ad.getTitle(), backgroundColor);

        backgroundColor = getTextColor(ad.getFontBodyColor());
        this.addSubtitleView(ad.getBody(), backgroundColor);
    }

    /**
     * setSelected(true) lets the marquee scroll without focus, and a repeat limit of -1 keeps it
     * scrolling with no end. The right margin of iconSize keeps the text clear of the right edge.
     */
    private void addTitleView(String text, int color) {
        TextView title = new TextView(getContext());
        // The subtitle positions itself below this id, so the two must stay equal.
        title.setId(29956);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setSelected(true);
        title.setMarqueeRepeatLimit(-1);
        title.setText(text);

        title.setTextSize(this.scaleDown(this.titleTextSize));
        title.setTextColor(color);

        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = this.titleTopMargin;
        params.rightMargin = this.iconSize;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF, 29954);

        this.addView(title, params);
    }

    /**
     * If loadBanner produced no bitmap, no icon view is added and iconView stays null.
     */
    private void addIcon(BannerAd ad) {
        this.loadBanner(ad);

        if (bannerBitmap == null) {
            return;
        }

        this.iconView = new ImageView(getContext());
        this.iconView.setId(29954);
        this.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.iconView.setImageBitmap(bannerBitmap);

        // A square of iconSize with iconMargin on the left and the right; the text views sit to
        // the right of id 29954.
        LayoutParams params = new LayoutParams(this.iconSize, this.iconSize);
        params.leftMargin = this.iconMargin;
        params.rightMargin = this.iconMargin;
        params.topMargin = 0;
        params.bottomMargin = 0;
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        this.addView(this.iconView, params);
    }

    /**
     * Placed below the title's id 29956 and to the right of the icon's id 29954, so these ids must
     * match the ones set in addTitleView and addIcon.
     */
    private void addSubtitleView(String text, int color) {
        TextView subtitle = new TextView(getContext());
        subtitle.setId(29957);
        subtitle.setSingleLine(true);
        subtitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitle.setSelected(true);
        subtitle.setMarqueeRepeatLimit(-1);
        subtitle.setText(text);
        subtitle.setTextSize(this.scaleDown(this.subtitleTextSize));
        subtitle.setTextColor(color);

        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = this.subtitleTopMargin;
        params.rightMargin = this.iconSize;
        params.addRule(RelativeLayout.BELOW, 29956);
        params.addRule(RelativeLayout.RIGHT_OF, 29954);

        this.addView(subtitle, params);
    }

    /**
     * Maps a colour code from 0 to 9 to an opaque ARGB value. Any other code gives black.
     */
    private int getBackgroundColor(int type) {
        switch (type) {
            case 0:
                return 0xFF000000;
            case 1:
                return 0xFFFFFFFF;
            case 2:
                return 0xFF888888;
            case 3:
                return Color.rgb(0x7A, 0x28, 0x00);
            case 4:
                return 0xFFFF0000;
            case 5:
                return Color.rgb(0xFF, 0x72, 0x00);
            case 6:
                return 0xFF00FF00;
            case 7:
                return 0xFF0000FF;
            case 8:
                return Color.rgb(0x78, 0x20, 0xB9);
            case 9:
                return 0xFFFF00FF;
        }

        return 0xFF000000;
    }

    /**
     * A second palette with the same codes, and black for anything outside them.
     */
    private int getTextColor(int type) {
        switch (type) {
            case 0:
                return 0xFF000000;
            case 1:
                return Color.rgb(0xCC, 0xCC, 0xCC);
            case 2:
                return Color.rgb(0x7D, 0x7D, 0x7D);
            case 3:
                return Color.rgb(0x9B, 0x5A, 0x20);
            case 4:
                return Color.rgb(0xA2, 0x37, 0x3B);
            case 5:
                return Color.rgb(0xD3, 0x4D, 0x00);
            case 6:
                return Color.rgb(0x5A, 0x60, 0x1B);
            case 7:
                return Color.rgb(0x23, 0x69, 0x9B);
            case 8:
                return Color.rgb(0x87, 0x48, 0xB5);
            case 9:
                return Color.rgb(0xC0, 0x4B, 0x88);
        }

        return 0xFF000000;
    }

    /**
     * Picks metrics from the smaller display dimension in pixels, so rotating the device does not
     * change them. The thresholds are 240, 320, 480, 600, 640 and 768 px. For example, a 1080x1920
     * screen uses 1080 and falls into the last branch: title size 40, shown as about 26.7 sp.
     */
    private void computeSizes() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int width;
        // use the smallest dimension
        if (metrics.widthPixels < metrics.heightPixels) {
            width = metrics.widthPixels;
        } else {
            width = metrics.heightPixels;
        }

        // The same value is also the right margin of the text views and the height that
        // getLayoutParams forces.
        this.iconSize = SdkConfig.getBannerHeight(width); // image height

        if (width <= 0xF0) {
            this.iconMargin = 2;
            this.titleTopMargin = 7;
            this.titleTextSize = 18;
            this.subtitleTopMargin = 2;
            this.subtitleTextSize = 13;
        } else if (width <= 0x140) {
            this.iconMargin = 3;
            this.titleTopMargin = 9;
            this.titleTextSize = 19;
            this.subtitleTopMargin = 2;
            this.subtitleTextSize = 14;

        } else if (width <= 0x1E0) {
            this.iconMargin = 4;
            this.titleTopMargin = 15;
            this.titleTextSize = 20;
            this.subtitleTopMargin = 4;
            this.subtitleTextSize = 13;
        } else if (width <= 0x258) {
            this.iconMargin = 5;
            this.titleTopMargin = 19;
            this.titleTextSize = 25;
            this.subtitleTopMargin = 6;
            this.subtitleTextSize = 16;
        } else if (width <= 0x280) {
            this.iconMargin = 5;
            this.titleTopMargin = 21;
            this.titleTextSize = 24;
            this.subtitleTopMargin = 5;
            this.subtitleTextSize = 16;
        } else if (width <= 0x300) {
            this.iconMargin = 7;
            this.titleTopMargin = 28;
            this.titleTextSize = 32;
            this.subtitleTopMargin = 8;
            this.subtitleTextSize = 20;
        } else {
            this.iconMargin = 5;
            this.titleTopMargin = 25;
            this.titleTextSize = 40;
            this.subtitleTopMargin = 7;
            this.subtitleTextSize = 28;
        }
    }

    /**
     * Rounds the ad's image with a 10 px radius and then wraps it in the shadow bitmap. Each
     * intermediate bitmap is recycled once it has been used, and the ad's image reference is
     * cleared. Any failure, a null image included, is only logged and leaves bannerBitmap as it
     * was.
     */
    private void loadBanner(BannerAd ad) {
        try {
            Bitmap src = ad.getImage();
            Bitmap round = this.roundCorners(src, 10);
            ImageLoader.getInstance().recycleBitmap(src);
            ad.setImage(null);

            bannerBitmap = this.createShadowBitmap(round);
            ImageLoader.getInstance().recycleBitmap(round);
        } catch (Throwable e) {
            Logger.error("!E0031: Textbanner.fetching failed", e);
        } finally {
            ImageLoader.getInstance().recycleBitmap(ad.getImage());
        }
    }

    private void markStartTime() {
        startTime = System.nanoTime() / 1000000;
    }

    private void clearPadding() {
        this.setPadding(0, 0, 0, 0);
    }

    /**
     * Sends the ordinal of BannerShow as an empty message to the template's handler. If there is
     * no message or no target, nothing is sent.
     */
    private void notifyShown() {
        Handler handler;
        if (timerMessage != null) {
            handler = timerMessage.getTarget();
            if (handler != null) {
                handler.sendEmptyMessage(BannerState.BannerShow.ordinal());
            }
        }
    }

    /**
     * Same as notifyShown, but sends the ordinal of BannerNotShow.
     */
    private void notifyHidden() {
        Handler handler;
        if (timerMessage != null) {
            handler = timerMessage.getTarget();
            if (handler != null) {
                handler.sendEmptyMessage(BannerState.BannerNotShow.ordinal());
            }
        }
    }

    /**
     * The timer runs only while both the view and its window report VISIBLE. Any other combination
     * pauses it.
     */
    private void updateTimer() {

        if (visibility == VISIBLE && windowVisibility == VISIBLE) {
            this.startTimer();
        } else {
            this.pauseTimer();
        }
    }

    /**
     * Returns without doing anything in these cases: checkParent is on and the tracked parent is
     * not the current parent, there is no message or target, a run is already under way, the
     * exposure is used up, or the view itself is not VISIBLE. Otherwise it posts a copy after the
     * remaining time. For example, a 15000 ms duration with 6000 ms elapsed posts after 9000 ms.
     */
    private void startTimer() {
        long timeLeft;
        Handler handler;
        Message msg;

        if (checkParent) {
            if ( trackedParent != this.getParent() ) {
                return;
            }
        }

        if (timerMessage == null) {
            return;
        }

        handler = timerMessage.getTarget();
        if (handler == null) {
            return;
        }

        if (timerRunning) {
            return;
        }

        timeLeft = durationOfExposure - elapsedTime;
        if (timeLeft <= 0) {
            return;
        }

        if (this.getVisibility() != VISIBLE) {
            return;
        }

        // Set before posting, so a second call during this run stops at the running check.
        timerRunning = true;

        msg = this.copyMessage(timerMessage);
        // Restarts the clock for this run only; earlier runs are already held in elapsedTime.
        this.markStartTime();
        handler.sendMessageDelayed(msg, timeLeft);
    }

    /**
     * Adds the time since startTime to elapsedTime and withdraws the pending copy. For example, a
     * run started at clock 1000 and paused at 7000 adds 6000, leaving 9000 of a 15000 duration.
     */
    private void pauseTimer() {
        long currentTime, timeLeft;
        Handler handler;

        if (timerMessage == null) {
            return;
        }

        handler = timerMessage.getTarget();
        if (handler == null) {
            return;
        }

        if (!timerRunning) {
            return;
        }

        timerRunning = false;
        currentTime = System.nanoTime() / 1000000;
        elapsedTime += (currentTime - startTime);

        timeLeft = durationOfExposure - elapsedTime; // duration of exposure = ad.getDuration() * 1000
        // Once the exposure is used up, the pending message is left queued.
        if (timeLeft <= 0) {
            return;
        }

        handler.removeMessages(timerMessage.what, this.getParent());
    }

    /**
     * Sets the height of the params to iconSize whenever they are read, so the banner is as tall
     * as its icon. Null params are returned as they are.
     */
    @Override
    public LayoutParams getLayoutParams() {
        LayoutParams params;

        params = (LayoutParams) super.getLayoutParams();
        if (params != null) {
            params.height = this.iconSize;
        }

        return params;
    }

    public void loadImages(BannerAd bannerAd) {
        this.bindAd(bannerAd);
    }

    /**
     * Passes 1 when landscape is set and 0 otherwise, then fires the click. Without a listener the
     * click is ignored.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }

        if (landscape) {
            listener.openWithOrientation(1);
        } else {
            listener.openWithOrientation(0);
        }

        listener.fireClick();
    }

    /**
     * Clears the icon and background drawables before their bitmaps are recycled, so the views no
     * longer hold recycled bitmaps. Both fields are then set to null.
     */
    @Override
    public void onDetachedFromWindow() {
        if (this.iconView != null) {
            this.iconView.setImageDrawable(null);
        }

        ImageLoader.getInstance().recycleBitmap(bannerBitmap);
        bannerBitmap = null;
        this.setBackgroundDrawable(null);

        ImageLoader.getInstance().recycleBitmap(backgroundBitmap);
        backgroundBitmap = null;

        super.onDetachedFromWindow();
    }

    /**
     * Records the tracked view and recomputes visibility. The 0 passed equals VISIBLE, so without
     * checkParent the banner counts as visible. fireInitial is called only when the tracked view
     * is this banner's parent and the given value is above 1.
     */
    @Override
    public void onRollingViewVisibilityChanged(View tracked, int visibility) {
        this.trackedParent = tracked;
        this.onVisibilityChanged(tracked, 0);

        if (listener != null && tracked == this.getParent()) {
            if (visibility > 1) {
                listener.fireInitial();
            }
        }
    }

    /**
     * Recomputes the landscape flag on every size change, so onClick reports the current shape.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.refreshOrientation();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * With checkParent on, the banner counts as visible only while trackedParent is set and is its
     * current parent, whatever value was passed. Otherwise the passed value is stored. In both
     * cases the timer is then started or paused.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (checkParent) {
            if (trackedParent != null) {
                if (trackedParent == this.getParent()) {
                    // visible
                    this.visibility = View.VISIBLE;
                } else {
                    // hidden
                    this.visibility = View.INVISIBLE;
                }
            } else {
                this.visibility = View.INVISIBLE;
            }
        } else {
            this.visibility = visibility;
        }
        this.updateTimer();

    }

    /**
     * Gaining focus reports the banner as shown and starts the timer if the view is visible;
     * windowVisibility is not checked on this path. Losing focus reports it as hidden and pauses.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            this.notifyShown();

            if (visibility == VISIBLE) {
                this.startTimer();
            }
        } else {
            this.notifyHidden();
            this.pauseTimer();
        }

        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Stored before updateTimer reads it.
        this.windowVisibility = visibility;
        this.updateTimer();

        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Restarts a full exposure. It withdraws any pending copy, sets the elapsed time back to zero
     * and clears the running flag so startTimer's guard lets the call through. refreshEnabled
     * starts out true.
     */
    @Override
    public void refreshTimer() {
        if (!refreshEnabled) {
            return;
        }

        if (timerRunning && timerMessage != null && timerMessage.getTarget() != null) {
            timerMessage.getTarget().removeMessages(timerMessage.what, this.getParent());
        }

        elapsedTime = 0;
        timerRunning = false;

        this.startTimer();
    }

    @Override
    public ResourceType resourceType() {
        return resourceType;
    }

    @Override
    public void setDurationOfExposure(int milliseconds) {
        this.durationOfExposure = milliseconds;
    }

    /**
     * Also passes the new value through onVisibilityChanged, so the timer follows visibility
     * changes made in code.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.onVisibilityChanged(this, visibility);
    }

    @Override
    public BannerType type() {
        return BannerType.Text;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the inferred type parameter is unchecked, so the original checked exception
        // propagates as it is. The RuntimeException return type exists only so callers can write
        // throw rethrow(e).
        throw (T) thrown;
    }
}
