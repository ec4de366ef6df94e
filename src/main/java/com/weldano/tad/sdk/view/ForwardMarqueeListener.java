/*
 * Restarts a marquee's upward scroll each time its down animation ends, unless the marquee has
 * been stopped, which keeps the loop going together with ReverseMarqueeListener.
 */
package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

class ForwardMarqueeListener implements Animation.AnimationListener {

	final TadMarqueeTextView marquee;
	
    ForwardMarqueeListener(TadMarqueeTextView marquee) {
        this.marquee = marquee;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {    	
        if (!this.marquee.stopped)
        	this.marquee.startScrolling();
    }    

	@Override
	public final void onAnimationRepeat(Animation animation) {		
	}

	@Override
	public final void onAnimationStart(Animation animation) {		
	}	
}
