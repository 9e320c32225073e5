/*
 * Runs a full-page ad inside a host Activity that forwards its callbacks here. Two threads hand
 * work back and forth: mInfoHandler decides the next step and puts a request on a one-slot queue,
 * and the AdAsynchronizer worker does the blocking network or image work and posts the outcome
 * back as a handler message. A normal run goes FullBanner, then DownloadInfo when no info is
 * cached, FullBanner again, DownloadAd, BannerDownloadCompleted, FetchBanner and Draw. A failure
 * posts HouseBanner, which finishes. finish() plays the close animation, and its end calls
 * close(), which sets isFinished, stops the context and interrupts the worker.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ProgressBar;

import com.weldano.tad.sdk.AdControllor;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet.AdBanner;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet.ImageBanner;
import com.weldano.tad.sdk.bean.AdBean.AdPosition;
import com.weldano.tad.sdk.bean.AdBean.ApplicationStatusResponseCode;
import com.weldano.tad.sdk.bean.AdBean.BannerType;
import com.weldano.tad.sdk.bean.AdBean.InfoResponse;
import com.weldano.tad.sdk.view.BannerFullPageBannerRelativeLayout;
import com.weldano.tad.sdk.view.BannerPainter;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

@SuppressWarnings("unused")
public class FullPageActivity implements ActivityLifecycle, AdControllor {
	
	/**
	 * Intent extra holding an ActivityInfo orientation constant. A missing key reads as 0, which
	 * equals SCREEN_ORIENTATION_LANDSCAPE.
	 */
	public static final String SCREEN_ORIENTATION = "screen-orientation";
	
	private Activity mProxy;
	private int mScreenOrientation;	
	
	private SdkContext sdkContext;
	private Dialog dialog;

	private BannerFullPageBannerRelativeLayout bannerLayout;
	
	/**
	 * The worker starts here and blocks in queue.take() until the first request arrives. All field
	 * initializers, including queue and adAsyncManager, have already run before this body.
	 */
	public FullPageActivity(Activity proxy) {
		mProxy = proxy; 
		sdkContext = new SdkContext(mProxy);
		adAsyncManager.start();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = mProxy.getIntent();
		Bundle extras = intent.getExtras();
		showProgressBar();
		
		// Read before any request is made, because fetch() later uses mScreenOrientation to choose
		// which image URL to drop.
		mScreenOrientation = extras.getInt(SCREEN_ORIENTATION);
		mProxy.setRequestedOrientation(mScreenOrientation);

		bannerLayout = new BannerFullPageBannerRelativeLayout(mProxy);
		bannerLayout.setOnClickListener(closeListener);
		mProxy.setContentView(bannerLayout);
		   
		initNewAd();
	}
	
	/**
	 * The thread only posts a message, so the FullBanner logic itself runs on mInfoHandler's
	 * looper thread, not on this thread.
	 */
	private void initNewAd(){
		
		Thread thread = new Thread(){
			public void run() {
				mInfoHandler.obtainMessage(RequestTypeInfo.FullBanner.ordinal()).sendToTarget();
		}};
		thread.start();
	}
	
	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs this object.
	 * Every message's what is a RequestTypeInfo ordinal, decoded back through parseToReqeustType.
	 */
	private final Handler mInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RequestTypeInfo request = RequestTypeInfo.parseToReqeustType(msg.what);
			InfoResponse infoResponse = sdkContext.getInfoResponse();
			
			// A message may have been queued before close() ran, so the flag is checked before
			// acting and checked again afterwards, in case the handling itself ended the ad.
			if(isClosed()) {
				close();
				return; 
			}
			
			AdLog.println("$Handler:"+request);
			switch(request) {
			case FullBanner:
				if (infoResponse == null) {
					asynchronizationManager(AdAsynchronizerRequstType.DownloadInfo);						
				} else {
					// Info is cached but may refuse ads, and then the house path is taken instead
					// of downloading.
					if(ApplicationStatusResponseCode.isAdRequestAllowed(infoResponse.getApplicationStatus())) 
						asynchronizationManager(AdAsynchronizerRequstType.DownloadAd);		
					else
						mInfoHandler.obtainMessage(RequestTypeInfo.HouseBanner.ordinal()).sendToTarget();
				}
				break;
			case BannerDownloadCompleted:
				asynchronizationManager(AdAsynchronizerRequstType.FetchBanner);
				break;			
			case Draw:
				draw();
				break;
			case HouseBanner:
				drawHouseBanner();
				break;				
			}
				
			if(isClosed()) { 
				close();
				return; 
			}
		}
		
		private void drawHouseBanner() {
			finish();
		}
		
		private void draw() {
			BannerPainter.FullPageBannerPainter painter = BannerPainter.FullPageBannerPainter.getInstance();
			// Index 0 is the same first banner that fetch() already checked to be an Image, which
			// makes this cast hold on the normal path.
			AdBannerSet.ImageBanner imgBanner = (ImageBanner )sdkContext.getAdBannerSet().getAdBannerIndex(0);
			boolean isSuccessful = false;
			
			painter.setParentView(bannerLayout);
			painter.setData(imgBanner);	
			painter.setCloseEvent(closeListener);
				
			try {
				isSuccessful = painter.draw(mProxy, sdkContext);				
				if(isSuccessful) {
					// The landscape URL is null when the intent asked for portrait (fetch()
					// cleared it) or when the server sent none, so the screen is locked to
					// portrait.
					if(imgBanner.getLandscapeImageUrl() == null) 
						mProxy.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					closeProgressiveDialog();
				} else { 
					sdkContext.closeAdBannerSet();
					mInfoHandler.obtainMessage(RequestTypeInfo.HouseBanner.ordinal()).sendToTarget();					
				}
				
			} catch(OutOfMemoryError e) { 
				AdLog.println("!E0093: full page", e);
				finish();
			}				
		}
		
		private void asynchronizationManager(AdAsynchronizerRequstType requestType) {
			try {
				// The queue holds one element, so put() waits on this thread until the worker has
				// taken the previous request.
				queue.put(requestType);
			} catch (InterruptedException e) {
				AdLog.println("!E0094: T Ad Connector failed", e);
			}
		}
	};
	
	/**
	 * Capacity 1 keeps at most one pending request. It must be declared before adAsyncManager,
	 * whose initializer receives it.
	 */
	private final BlockingQueue<AdAsynchronizerRequstType> queue = 
			new ArrayBlockingQueue<AdAsynchronizerRequstType>(1);
	
	private final AdAsynchronizer adAsyncManager = new AdAsynchronizer("T Ad Asynchronizer", queue);	
	
	class AdAsynchronizer extends Thread {
		BlockingQueue<AdAsynchronizerRequstType> queue;
		
		public AdAsynchronizer(String name, BlockingQueue<AdAsynchronizerRequstType> requestQueue) {
			super(name);
			queue = requestQueue;
		}
		
		@Override
		public void run() {
			AdLog.println("*T Ad Connector start:full");	
			try {
				// The loop ends on an Exit request, on interruption, or when close() interrupts a
				// blocked take(). The last two throw InterruptedException, and the banner set is
				// then released.
				while(!isInterrupted()) {				
					AdAsynchronizerRequstType request = queue.take();
					if(request == null || request.equals(AdAsynchronizerRequstType.Exit))
						break;

					AdLog.println("$Asynchronizer:"+request);
					switch(request) {
					case DownloadInfo:
						networkingInfo();
						break;
					case DownloadAd:
						networking();
						break;
					case FetchBanner:
						// Draw is posted only if the image fetch succeeded. fetch() itself has
						// already posted HouseBanner or finished on failure.
						if(fetch())
							drawing();
						break;
					}
				}				
			} catch (InterruptedException e) {
				sdkContext.closeAdBannerSet();
			}
			AdLog.println("*T Ad Connector ends:full");			
		}
		
		private void drawing() {
			mInfoHandler.obtainMessage(RequestTypeInfo.Draw.ordinal()).sendToTarget();	
		}
		
		private void networkingInfo() {
			// The result is read back through the no-argument getter. A non-null value re-posts
			// FullBanner so the handler re-runs its decision with the info now cached.
			sdkContext.getInfoResponse(mProxy, 1000);
			if(sdkContext.getInfoResponse() == null) 
				mInfoHandler.obtainMessage(RequestTypeInfo.HouseBanner.ordinal()).sendToTarget();	
			else
				mInfoHandler.obtainMessage(RequestTypeInfo.FullBanner.ordinal()).sendToTarget();
		}
			
		private boolean fetch() {
			AdBannerSet bannerSet = sdkContext.getAdBannerSet();			
			boolean isSuccessful = false;			
			Iterator<AdBanner> iter = bannerSet.iteratorBanners();
			AdBanner banner = null;
			
			// Only the first banner is used. An empty set ends in HouseBanner and false is
			// returned.
			if(iter.hasNext()) {
				banner = iter.next();
				
				if(banner != null && banner.getType().equals(BannerType.Image)) {
					ImageBanner imgBanner = (ImageBanner) banner;
					
					// Skip fetching the image for the orientation that won't be shown
					switch(mScreenOrientation) {
					case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
						imgBanner.setPortaitImageUrl(null);
						break;
					case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
						imgBanner.setLandscapeImageUrl(null);						
						break;
					}

					try {
						bannerSet.fetch(mProxy);	
						
						// The fetch can take long, and close() may have run meanwhile, so a closed
						// activity stops here instead of drawing.
						if(isClosed()) {
							close();
							return false;
						} else {
							isSuccessful = true;
						}
					} catch (OutOfMemoryError e) {
						// On memory exhaustion no HouseBanner is posted. The close animation alone
						// ends the activity, and false suppresses drawing.
						finish();
						AdLog.println("!E0095: OutOfMemoryError", e);						
					} catch (IOException e) {
						sdkContext.closeAdBannerSet();
						mInfoHandler.obtainMessage(RequestTypeInfo.HouseBanner.ordinal()).sendToTarget();
						AdLog.println("!E0096: IOException", e);
					} catch (InterruptedException e) {
						sdkContext.closeAdBannerSet();
						mInfoHandler.obtainMessage(RequestTypeInfo.HouseBanner.ordinal()).sendToTarget();
						AdLog.println("!E0097: InterruptedException", e);
					} catch (NullPointerException e) {
						sdkContext.closeAdBannerSet();
						mInfoHandler.obtainMessage(RequestTypeInfo.HouseBanner.ordinal()).sendToTarget();
						AdLog.println("!E0098: NullPointerException", e);
					}
				} else {
					sdkContext.closeAdBannerSet();
					mInfoHandler.obtainMessage(RequestTypeInfo.HouseBanner.ordinal()).sendToTarget();
				}
			} else {
				sdkContext.closeAdBannerSet();
				mInfoHandler.obtainMessage(RequestTypeInfo.HouseBanner.ordinal()).sendToTarget();
			}
			
			return isSuccessful;
		}
		
		private void networking() {
			boolean isSuccessful = false;
			InfoResponse infoResponse = sdkContext.getInfoResponse();			
					
			if(infoResponse == null) {
				mInfoHandler.obtainMessage(RequestTypeInfo.HouseBanner.ordinal()).sendToTarget();
				return;
			}
					
			try {					
				// Position and resource id are set on the shared context before the download,
				// which uses them for the request.
				sdkContext.setPosition(AdPosition.FULL);
				sdkContext.setResoureId(infoResponse.getResourceIdForFullPageBanner());
				sdkContext.downloadAdBannerSet(mProxy, 1);
			
				if(sdkContext.getAdBannerSet() != null)
					isSuccessful = true;
				else 
					sdkContext.closeAdBannerSet();
			} catch (Throwable e) {
				AdLog.println("!E0099: T Ad Connector: connection failed-"+e.getLocalizedMessage());
				isSuccessful = false;
			}
		
			if(isSuccessful)
				mInfoHandler.obtainMessage(RequestTypeInfo.BannerDownloadCompleted.ordinal()).sendToTarget();
			else
				mInfoHandler.obtainMessage(RequestTypeInfo.HouseBanner.ordinal()).sendToTarget();
		}
	}
	
	/**
	 * Set on the banner layout and passed to the painter, so a tap on either ends the ad.
	 */
	private View.OnClickListener closeListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};	
	
	private DialogInterface.OnCancelListener pregressBarCancelEvent = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) { 
			finish();
		}
	};

	/**
	 * Does not tear down directly. The close animation's listener calls close() and then finishes
	 * the host Activity once the animation ends.
	 */
	public void finish() {
		closeProgressiveDialog();
		bannerLayout.onDestroyViewLifeCycle(closeAnimationListener);	
	}
	
	private final AnimationListener closeAnimationListener = new AnimationListener() {
		public void onAnimationStart(Animation animation) { }
		public void onAnimationRepeat(Animation animation) { }
		public void onAnimationEnd(Animation animation) {
			close();
			mProxy.finish();
		}
	};

	/**
	 * Set only by close(). It is read on the handler thread and on the worker, so both stop acting
	 * once the ad is closed.
	 */
	private boolean isFinished = false;
	
	private boolean isClosed() {
		return isFinished;
	}

	public void onPause() { }

	/**
	 * isFinished is set before the worker is interrupted, so a fetch() that returns afterwards
	 * sees the flag. Clearing the queue drops any request not yet taken.
	 */
	private void close() {
		closeProgressiveDialog();
		
		isFinished = true;
		
		bannerLayout.removeAllViews();		
				
		if(sdkContext != null) {
			sdkContext.stop();
			sdkContext.closeAdBannerSet();
		}
		
		try {
			if(adAsyncManager.isAlive())
				adAsyncManager.interrupt();		
		} catch(Throwable e) {
			AdLog.println("*adNetworking.interrupt()", e);
		}

		try {
			queue.clear();
		} catch(Throwable e) {
			AdLog.println("*adNetworking.interrupt()", e);
		}		
	}
	
	public void onResume() { }
	
	/**
	 * Any key press, not only Back, starts the close animation, and the event is reported as
	 * consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	public void onDestroy() { } 
	
	public void onStop() { }

	public boolean onTouchEvent(MotionEvent event) {	
		return false;
	}

	public void onConfigurationChanged(Configuration newConfig) {		
	}
	
	/**
	 * The check is repeated inside the Runnable because runOnUiThread may run it later, after
	 * another call has created the dialog.
	 */
	private void showProgressBar() {
		if(dialog != null) 
			return;
		
		mProxy.runOnUiThread(new Runnable() {			
			public void run() {
				if(dialog != null) return;
				
				dialog = new Dialog(mProxy);
				dialog.setOwnerActivity(mProxy);
				dialog.setContentView(new ProgressBar(mProxy));
				dialog.setCancelable(true);
				dialog.setOnCancelListener(pregressBarCancelEvent);
				// Color 0 is fully transparent ARGB, so only the spinner is visible.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.show();	 
			}
		});		
	}
	
	/**
	 * Dismissal runs on the UI thread. Setting dialog to null lets showProgressBar create a new
	 * one later and makes repeated calls do nothing.
	 */
	private void closeProgressiveDialog() {
		if(dialog == null)
			return;
		
		if(dialog != null && dialog.isShowing()) {
			mProxy.runOnUiThread(new Runnable() {
				public void run() {	
					if(dialog != null) {
						dialog.hide(); 
						dialog.dismiss();
						dialog = null;
					}
				}
			});
		}
	}
}
