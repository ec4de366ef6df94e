/*
 * Starts a marquee's down animation each time its up scroll ends, unless the marquee is stopped,
 * so the two listeners alternate the up and down animations in an endless loop.
 */
package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

class ReverseMarqueeListener implements Animation.AnimationListener {

	final TadMarqueeTextView marquee;
	
    ReverseMarqueeListener(TadMarqueeTextView marquee) {
        this.marquee = marquee;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {    	
        if (!this.marquee.stopped)
        	this.marquee.textView.startAnimation(this.marquee.downAnimation);
    }    

	@Override
	public final void onAnimationRepeat(Animation animation) {		
	}

	@Override
	public final void onAnimationStart(Animation animation) {		
	}	
}
