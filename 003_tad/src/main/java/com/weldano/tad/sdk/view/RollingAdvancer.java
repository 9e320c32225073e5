package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

/**
 * <p> Switches the owning {@linkplain RollingView} to its next child, applying the
 * {@linkplain Animation}s registered for the leaving and the entering view.
 */
class RollingAdvancer implements Runnable {

	/** The flipper whose views are switched sequentially */
	final RollingView host;

	RollingAdvancer(RollingView v) {
		
		this.host = v;
	}
	
	/**
	 * <p> Shows the next child of the flipper and notifies the children of the change.
	 */
	public void run() {

		//Gets the indices of the displayed child and of the next one

		final int displayChildIndex = host.getDisplayedChild();
		// Wraps to 0 after the last child, e.g. child 2 of 3 is followed by child 0. At least one
		// child is required.
		final int nextChildIndex = (displayChildIndex + 1) % host.getChildCount();
		
		//Gets RollingPage objects which displayChild and next child currently have.
		
		final RollingPage currentChild = (RollingPage) host.animationMap.get(host.getChildAt(displayChildIndex));
		// Both pages come from animationMap, which only RollingView's own addView overloads fill.
		final RollingPage nextChild = (RollingPage) host.animationMap.get(host.getChildAt(nextChildIndex));
		
		// A leaving view registered without an exit animation gets the factory's default one.
		if (currentChild.outAnimation == null) {

			host.setOutAnimation(AnimationFactory.getInstance().createDefaultAnimation(null));

		} else {

			// Sets the outAnimation registered for the view that is leaving
			host.setOutAnimation(currentChild.outAnimation);
		}

		// Sets the inAnimation registered for the view of the next position
		host.setInAnimation(nextChild.inAnimation);

		
		//Shows the next view
		host.showNext();

		//Tells the children which view is now shown
		host.notifyChildrenVisibility(host.getChildAt(nextChildIndex));
		
	}// --------------------------------------------------------------

} // end of RollingAdvancer.java
