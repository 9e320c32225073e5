/*
 * Builds and shows banners inside a container view, through one shared instance. obtain clears the
 * message, container and banner set; callers then set them, and prepare or checkContainer records
 * in invalid whether the needed pieces are present. render turns the banner set into a single
 * banner view or a rotating group, each backed by an ExposureTracker, while the drawHouseBanner
 * methods show a fixed house banner. Each new view is added to the container, passed to the
 * AdBannerManager through attachBanner, and slid in over the previous bottom view, which the
 * animation listeners then hide or remove.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AdBannerManager;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.BannerSet;
import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.TextBanner;
import com.weldano.tad.sdk.action.AdFactory;
import com.weldano.tad.sdk.action.BaseAdHandler;

import java.io.IOException;
import java.util.Iterator;

public class HouseBannerManager extends BannerRenderer {

	/**
	 * Created at class load; obtain reuses it, so state from an earlier use lasts until obtain or
	 * the setters overwrite it.
	 */
	private static final HouseBannerManager instance;
	
	/**
	 * Receives bottom views after a slide-in ends, from HideAnimationListener or from
	 * slideInBanner when the container is hidden.
	 */
	final Handler handler = new BottomViewHandler(this);
	
	Message message;
	ViewGroup container;
    
    BannerSet banners;
    
    /**
     * Written by prepare and checkContainer; render and the drawHouseBanner methods read it before
     * touching the container.
     */
    boolean invalid;
	
	static {
		instance = new HouseBannerManager();
	}
	
	public static final HouseBannerManager obtain() {
		instance.message = null;
		instance.container = null;
        instance.banners = null;
		return instance;
	}
	
	private HouseBannerManager() {
	}

	public void setMessage(final Message message) {
        if(message != null) {
            // A copy is kept, so later changes to the caller's message don't reach it; a null
            // argument keeps whatever was stored before, which is null right after obtain.
            this.message = Message.obtain(message);
        }
	}

	public void setContainer(final ViewGroup container) {
		this.container = container;
	}
	
    public void setBanners(final BannerSet store) {
        this.banners = store;
    }

	@Override
	protected void prepare() {
		// Starts valid and turns invalid if either the banner set or the container is missing, so
		// both must be set before prepare.
		invalid = false;
		
		if(banners == null) {
			invalid = true;
		}
		
		if(container == null) {
			invalid = true;
		}
	}
	
	/**
	 * Checks only the container, since the drawHouseBanner methods don't use the banner set.
	 */
	protected void checkContainer() {
	    invalid = false;
		if(container == null) {
			invalid = true;
		}
	}

	public boolean drawPoweredByText(final Context context) {
		if(context == null) {
			return false;
		}
	
		if(container == null) {
			return false;
		}
		
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// The shorter screen side is used as the width in either orientation, e.g. 1080 on a
		// 1080x1920 screen, and the banner height is derived from it.
		final int width = (displayMetrics.widthPixels < displayMetrics.heightPixels) ? displayMetrics.widthPixels : displayMetrics.heightPixels;
		final int bannerSize = SdkConfig.getBannerSize(width);

	    final TextView textView = new TextView(context);
	    SpannableStringBuilder str = new SpannableStringBuilder();
	    String by = "Ads by Acme Networks";
    	str.append(by);
    	str.setSpan(new StyleSpan(Typeface.BOLD), 0, by.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    textView.setText(str);
	    // The bold attribution text is sized 20 in scaled pixels, the TextView default unit, then
	    // shifted 20 px right by the left padding and centred in the container.
	    textView.setTextSize(20);
	    textView.setGravity(Gravity.CENTER_VERTICAL);
	    
	    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, bannerSize);
	    params.addRule(RelativeLayout.CENTER_IN_PARENT);
	    
	    final int left = 20;
	    final int top = 0;
	    final int right = 0;
	    final int bottom = 0;
	    textView.setPadding(left, top, right, bottom);
	    
	    container.addView(textView, params);
		
		return true;
	}

    public boolean drawHouseBanner(final Context context, final AdBannerManager adManager) {
    	boolean v = false;
		checkContainer();
		// Throws instead of returning false when no container is set.
		if(invalid) {
			throw new IllegalStateException("!not statisfied with conditions");
		}
		
        // The placeholder goes in first, centred underneath the banner added afterwards.
        PlaceholderBannerLayout placeholder = new PlaceholderBannerLayout(context);
        placeholder.setId(37061010);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    	container.addView(placeholder, params);
    	placeholder = null;
    	
		HouseBanner houseBanner = null;
    	
        try {        	
        	BannerDelegate delegate = new ExposureTracker(message);
        	// A zero duration makes the tracker send its message with no delay as soon as the
        	// banner is first shown, since nothing is banked yet and 0 minus 0 is 0.
        	delegate.setDurationOfExposure(0);
        	houseBanner = new HouseBanner(context, delegate); 
        	houseBanner.loadBitmapImage();

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        	container.addView(houseBanner, params1);
        	
        	// attachBanner runs before the slide, so the bottom view that slideInAndRemove
        	// animates out is the one read after shiftViews has run.
        	attachBanner(adManager, houseBanner);
        	slideInAndRemove(adManager, houseBanner);

        	houseBanner = null;
        	v = true;
        } catch(InterruptedException interruptedException) {
        	TadLog.logError("E0134: drawHouseBanner.InterruptedException", interruptedException);
        } catch(IOException ioException) {
        	TadLog.logError("E0135: drawHouseBanner.IOException", ioException);
        } catch(OutOfMemoryError outOfMemoryError) {
    		TadLog.logError("E0138: drawHouseBanner.OutOfMemoryError", outOfMemoryError);
        }

        return v;
    }
    
    /**
     * Same as drawHouseBanner but without a placeholder. millis reaches the tracker unchanged, and
     * the tracker uses it as a Handler delay in milliseconds.
     */
    public boolean drawHouseBannerWithExposure(final Context context, final AdBannerManager adManager, final int millis) {
        
    	boolean success = false;
    	
    	checkContainer();
    	
		if(invalid) {
			throw new IllegalStateException("!not statisfied with conditions");
		}
        
        ExposureTracker exposureTracker = null;
        HouseBanner houseBanner = null;
        
        exposureTracker = new ExposureTracker(message);
        exposureTracker.setDurationOfExposure(millis);
        
        try {
            houseBanner = new HouseBanner(context, exposureTracker); 
            houseBanner.loadBitmapImage();
            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(houseBanner, params);
            
            attachBanner(adManager, houseBanner);
            slideInAndRemove(adManager, houseBanner);
            
            success = true;
        } catch(InterruptedException interruptedException) {
        	TadLog.logError("E0134: drawHouseBanner.InterruptedException", interruptedException);
        } catch(IOException ioException) {
        	TadLog.logError("E0135: drawHouseBanner.IOException", ioException);
        } catch(OutOfMemoryError outOfMemoryError) {
    		TadLog.logError("E0138: drawHouseBanner.OutOfMemoryError", outOfMemoryError);
        }
        
        return success;
    }
	
    /** The 2.31 SDK's name (001's BannerRenderer) for display. */
    public boolean renderBar(final Context context, final AdBannerManager adManager) {
        return display(context, adManager);
    }

    @Override
    protected boolean render(final Context context, final AdBannerManager adManager) {
    	
    	boolean v = false;
    	
       	// render doesn't recheck anything: it uses whatever prepare or checkContainer last stored
       	// in invalid, and logs and returns false rather than throwing.
       	if(invalid) {
    		TadLog.logInfo("!E0057: llegalStateException(!not statisfied with conditions)");
    		return false;
    	}
       	
       	View avertView = null;
       	
       	try {
       		avertView = createPrivateView(context, adManager);
       		// No view is produced when the set holds no banners, or when the single banner is null
       		// or of a type other than Image or Text.
       		if(avertView == null) {
       			return v;
       		}
       		
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                      RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                      RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
       		container.addView(avertView, params);

       		attachBanner(adManager, avertView);
       		slideInBanner(adManager, avertView);
       	
       		v = true;
       		
       	} catch(OutOfMemoryError outOfMemoryError) {
       		// Out of memory takes the added view back out of the container, then rethrows to the
       		// caller; I/O and interruption errors are only logged.
       		if(avertView != null) {
       			container.removeView(avertView);
       			avertView = null;
       		}
       		throw outOfMemoryError;
       	} catch(IOException privateDrawIOException) {
    		TadLog.logError("E0136: privateDraw.IOException", privateDrawIOException);
    	} catch(InterruptedException privateDrawInterruptedException) {
    		TadLog.logError("E0137: privateDraw.InterruptedException", privateDrawInterruptedException);
    	}
       	
       	return v;
    }
    
	/**
	 * Used by render: the end of the enter animation hides the previous bottom view through
	 * HideAnimationListener instead of removing it. Nothing happens when the manager has no bottom
	 * view, and a null animation from the factory just skips that view's animation.
	 */
	private void slideInBanner(final AdBannerManager adManager, final View avertView) {
		if(adManager.hasBottomView()) {
		
            final View previousView = adManager.getBottomView();
            
            final AnimationType animType = AnimationType.SlideInFromRightToLeft;
            
            final AnimationListener hideListener = new HideAnimationListener(this, adManager);
            
            final Animation exitAnimation = AnimationFactory.getInstance().createExitAnimation(animType);
            final Animation enterAnimation = AnimationFactory.getInstance().createEnterAnimation(animType, hideListener);
            
            if(exitAnimation != null) {
                previousView.startAnimation(exitAnimation);
            }
            
            if(enterAnimation != null) {
                avertView.startAnimation(enterAnimation);
            }
     
            // When the container isn't visible, the bottom view is also posted to the handler at
            // once rather than only at the animation's end.
            if(container.getVisibility() != View.VISIBLE) {
            	final Message msg = handler.obtainMessage();
            	msg.obj = adManager.getBottomView();
            	msg.sendToTarget();
            }
		}
	}
	
	/**
	 * Used by the drawHouseBanner methods: after the enter animation ends, DelayedRemoveListener
	 * and RemoveViewHandler hide the bottom view and remove it from the container.
	 */
	private void slideInAndRemove (final AdBannerManager adManager, final View avertView) {
		if(adManager.hasBottomView()) {
			
            final View previousView = adManager.getBottomView();
            
            final AnimationType animType = AnimationType.SlideInFromRightToLeft;
            
            final AnimationListener removeListener = new DelayedRemoveListener(this, adManager);
            
            final Animation exitAnimation = AnimationFactory.getInstance().createExitAnimation(animType);
            final Animation enterAnimation = AnimationFactory.getInstance().createEnterAnimation(animType, removeListener);
            
            if(exitAnimation != null) {
                previousView.startAnimation(exitAnimation);
            }
            
            if(enterAnimation != null) {
                avertView.startAnimation(enterAnimation);
            }
		}
	}

	/**
	 * The top view, if any, is raised above the newly added banner before the new view is passed
	 * to shiftViews.
	 */
	private void attachBanner(final AdBannerManager adManager, final View avertView) {
		if(adManager.getTopView() != null) {
			adManager.getTopView().bringToFront();          
		}            
		adManager.shiftViews(avertView);
	}
	
	private View createPrivateView(final Context context, final AdBannerManager adManager) throws IOException, InterruptedException {
		View v = null;
		
		// Example: one banner gives a plain banner view reporting through the manager's message,
		// three give a rotating group, and zero give null.
		final int bannerCount = banners.getBannerCount();
		if(bannerCount == 1) {
			final Banner b = banners.getBanner(0);
			v = createBannerView(context, adManager, message, b);
		} else if(bannerCount > 1) {
			v = createBannerGroup(context, adManager, message);
		}
		
		return v;
    }

	private View createBannerGroup(final Context context, final AdBannerManager adView, final Message message) {
		int gap = banners.getGap();
		// A gap below 1 is raised to 1 so it can divide; with a total of 60, 3 banners and gap 2,
		// each banner gets 60 / 3 / 2 = 10, rounded down by integer division.
		gap = (gap < 1) ? 1 : gap;
		int rotationDuration = banners.getDurationTime() / banners.getBannerCount() / gap;

		RollingView rollingView = new RollingView(context, message, gap);
		// Banners in the group report through the rolling view's own message instead of the
		// manager's, and their trackers check that they sit in the rolling view.
		final Message repoterMsg = rollingView.getRepoter();
		
		Iterator<Banner> bannerInterator = banners.getBannerIterator();
		
		while(bannerInterator.hasNext()) {
			Banner banner = bannerInterator.next();
			banner.setDuration(rotationDuration);
			View v = createBannerViewChecked(context, adView, repoterMsg, banner, true);
			// Banners that yield no view are skipped, so the group can hold fewer views than the
			// set has banners.
			if(v != null) {
				FrameLayout.LayoutParams rollingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				rollingParams.gravity = Gravity.CENTER;
				rollingView.addView(v, banner.getAnimationType(), rollingParams);
			}
		}
		
		return rollingView;
	}

	private View createBannerView(final Context context, final AdBannerManager adView, final Message message, final Banner banner) {
		return createBannerViewChecked(context, adView, message, banner, false);
	}
	
	private View createBannerViewChecked(final Context context, final AdBannerManager adManager, final Message msg, 
			                               final Banner banner, final boolean check) {
		View v = null;
		
		if(banner == null) {
			TadLog.logInfo("!E0058: there is no banner being showed. banner is null");
			return null;
		} else {
			final BannerType type = banner.getBannerType();
			// Only Image and Text produce a view; any other type leaves v null.
			switch(type) {
			case Image:
				v = createImageBannerView(context, adManager, (ImageBanner) banner, msg, check);
				break;
				
			case Text:
				v = createTextBannerView(context, adManager, (TextBanner) banner, msg, check);
				break;
				
			default:
				break;
			}
		}
		
		if(v != null) {
			// Every produced view is wrapped, so callers receive the LandingWrapperLayout, not the
			// banner view itself.
			v = new LandingWrapperLayout(context, v);
		}
		
		return v;
	}

	private View createImageBannerView(final Context context, final AdBannerManager adManager, final ImageBanner banner, 
			                             final Message message, final boolean repoterCheck) {
		final BaseAdHandler renderer = AdFactory.getInstance().createAdWithSpec(context, adManager, banner);

		final BannerDelegate proxy = new ExposureTracker(message, repoterCheck);
		// The banner duration is multiplied by 1000 to give the tracker's millisecond delay, e.g.
		// 10 becomes 10000 ms.
		proxy.setDurationOfExposure(banner.getDuration() * 1000);

		return new ImageBannerView(context, renderer, banner, proxy);
	}
	
	private View createTextBannerView(final Context context, final AdBannerManager adManager, final TextBanner banner, 
			                            final Message message, final boolean repoterCheck) {
		
		final BaseAdHandler renderer = AdFactory.getInstance().createAdWithSpec(context, adManager, banner);
		
		// Same tracker setup as for image banners, with repoterCheck deciding whether the tracker
		// checks the view's parent.
		final BannerDelegate proxy = new ExposureTracker(message, repoterCheck);
		proxy.setDurationOfExposure(banner.getDuration() * 1000);

		return new TextBannerView(context, banner, renderer, proxy);		

	}
}
