/*
 * A ViewFlipper that rotates banner children and counts their end messages on mHandler, whose
 * message getRepoter exposes. A what-0 message is processed only when its obj is the current
 * child; each one advances the count. After every child has ended once, one loop is complete;
 * after nLoop loops a copy of reqNextAd goes to its target. Otherwise runn is posted to flip to
 * the next child, and every BannerView child is told which child comes next, so only that banner's
 * timer runs. Focus changes send BannerShow or BannerNotShow to reqNextAd's handler.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.weldano.tad.sdk.AdControllor;
import com.weldano.tad.sdk.bean.AdBean;

import java.util.Hashtable;

/**
 * 여러 배너 View를 차례로 전환하며 보여주는 ViewFlipper.
 */
public class BannerBarRollingView extends ViewFlipper implements BannerView {
	public BannerBarRollingView(Context context, Message reqNextAd) {
		this(context, reqNextAd, 1);
	}
	
	public BannerBarRollingView(Context context, Message reqNextAd, int nLoop) {
		super(context);
		mNCounter = 0;
		// A loop count below 1 is raised to 1.
		mNiterationFinal = (nLoop < 1) ? (1) : (nLoop);
		mMsg = reqNextAd;
		// This message's target is mHandler, so a banner given it as its end message reports to
		// this view.
		mRepoter = mHandler.obtainMessage();
		setBackgroundColor(0x00000000);
	}
	
	public Message getRepoter() {return mRepoter;}
	
	
	private Message mMsg, mRepoter;
	private int mNCounter, mNiterationFinal;

	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if(hasWindowFocus) visible();
		else invisible();		
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	private void visible() {
		if(mMsg != null) {
			Handler msgHandler = mMsg.getTarget();
			if(msgHandler != null) msgHandler.sendEmptyMessage(AdControllor.RequestTypeInfo.BannerShow.ordinal());
		}
	}
	
	private void invisible() {
		if(mMsg != null) {
			Handler msgHandler = mMsg.getTarget();
			if(msgHandler != null) msgHandler.sendEmptyMessage(AdControllor.RequestTypeInfo.BannerNotShow.ordinal());
		}				
	}
	
	
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}



//	다음화면으로 어떤 애니매이션으로 전환할지를 결정 후 전환
	final Runnable runn = new Runnable() {
		@Override
		public void run() {
			int cur = getDisplayedChild();
			int max = getChildCount();
			// The index wraps, for example from 2 to 0 with 3 children. The current child's out
			// animation and the next child's in animation are taken from aniSet.
			int next = (cur+1) % max;
			
			RollingAnimationSet ani = aniSet.get(getChildAt(next)), anic = aniSet.get(getChildAt(cur));
			
			setOutAnimation(anic.mEnd);
			setInAnimation(ani.mStart);
			showNext();
		}		
	};
	
	private final Hashtable<View, RollingAnimationSet> aniSet = new Hashtable<View, BannerBarRollingView.RollingAnimationSet>();
	
	class RollingAnimationSet{
		public Animation mStart;
		public Animation mEnd;
		
		RollingAnimationSet(Animation start, Animation end){
			mStart = start;
			mEnd = end;
		}
	}
	
	
	public void addView(View v, AnimationFactory.AdAnimation adAniIn, AnimationFactory.AdAnimation adAniOut, FrameLayout.LayoutParams params){
		super.addView(v, params);
		AnimationFactory facotry = AnimationFactory.getInstance();
		// The in animation follows the caller's choice; the out animation is always
		// SlideInFromBottomToTop, and adAniOut is unused.
		Animation s = facotry.makeInAnimation(adAniIn);
		//frontView Animation: always sliding from bottom to top
		//외부에서 넘어온 인자는 Don't care.
		Animation e =  facotry.makeOutAnimation(AnimationFactory.AdAnimation.SlideInFromBottomToTop, null);
		
		aniSet.put(v, new RollingAnimationSet(s,e));
		
		// The first child is marked focused at once so its exposure timer can start.
		if(getChildCount() == 1) //for the first child
			triggerRollingViewVisibilityChanged(v);
	}
	
	private final Handler mHandler = new Handler() {
		// The number of end messages counted in the current loop; it persists between messages.
		int count;
		public void handleMessage(Message msg) {
			boolean isNextAdRequsted = false;
			if(msg != null) {
				if (msg.what == 0){
					//선택된 뷰에 대한 매시지만 처리하고 그외 message는 remove시킨다.
					if(msg.obj != getCurrentView()){
						removeMessages(msg.what, msg.obj);
						return;
					}
					// Removes every other pending what-0 message so one exposure end is counted
					// only once.
					removeMessages(msg.what);
					
					++count;
					// For example, with 3 children and nLoop 2, the sixth counted end sends
					// reqNextAd instead of flipping.
					if(count >= getChildCount()) {
						++mNCounter;
						count = 0;
						if(mNCounter >= mNiterationFinal) {
							isNextAdRequsted = false;
							if(mMsg != null) {
								// A copy is sent so mMsg stays reusable for later loops.
								msg = Message.obtain(mMsg);
								msg.sendToTarget();
							}
						}
						else isNextAdRequsted = true;
					}
					else isNextAdRequsted = true;
					
					if(isNextAdRequsted) {
						post(runn);
						
						// runn is only posted, so the displayed child is still the current one,
						// and next is the incoming view that should become focused.
						int current = getDisplayedChild();
						int max = getChildCount();
						int next = (current+1) % max;
						
						View cur = getChildAt(next);
						triggerRollingViewVisibilityChanged(cur);
					}
				}
			}
		}
	};

	private void triggerRollingViewVisibilityChanged(View v) {
		if(v == null)return;
		final int nChildren = getChildCount();
		// Every child is told, and each compares the focused view with its own parent.
		for(int i = 0; i < nChildren; i ++){
			View c = getChildAt(i);
			if(c instanceof BannerView){
				BannerView cv = (BannerView) c;
				cv.onRollingViewVisibilityChanged(v, nChildren);
			}
		}		
	}

	@Override
	public void onRollingViewVisibilityChanged(View view,
			int numberOfChildren) {
		
	}


	@Override
	public AdBean.BannerResourceType resourceType() {
		return AdBean.BannerResourceType.Local;
	}


	@Override
	public AdBean.BannerType type() {
		return AdBean.BannerType.Rolling;
	}


	@Override
	public void refreshTimer() {
		//refresh Counter for repeatly.
		mNCounter = 0;
		
		for (int i = 0; i < getChildCount(); i ++){
			View c = getChildAt(i);
			if(c instanceof BannerView){
				BannerView cv = (BannerView) c;
				cv.refreshTimer();
			}
		}
	}


	@Override
	public void setDurationOfExposure(int duration) {
		// The total exposure is split evenly with integer division, for example 9000 ms over 3
		// children gives 3000 each.
		int unitDuration = duration / getChildCount();
		for (int i = 0; i < getChildCount(); i ++){
			View c = getChildAt(i);
			if(c instanceof BannerView){
				BannerView cv = (BannerView) c;
				cv.setDurationOfExposure(unitDuration);
			}
		}				
	}
	

}
