/*
 * Makes the layout manager's animatedView visible once its show animation ends, so the view
 * appears only after the animation finishes.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class ShowViewAnimationListener implements AnimationListener
{
	private final VodVideoPlayer player;
	ShowViewAnimationListener(VodVideoPlayer pl){
		this.player = pl;
	}

	@Override
	public void onAnimationEnd(Animation animation) 
	{
		// No null check here, so layoutManager must already exist when the animation ends.
		this.player.layoutManager.animatedView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation) 
	{
		
	}	
}
