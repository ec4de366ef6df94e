package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

/**
 * When the slide in ends, restarts the scroll up unless the marquee is stopped, closing the loop.
 */
class ForwardMarqueeListener implements Animation.AnimationListener {

	final TadMarqueeTextView marquee;
	
    ForwardMarqueeListener(TadMarqueeTextView _marquee) {
        this.marquee = _marquee;
    }

    @Override
    public final void onAnimationEnd(Animation paramAnimation) {    	
        if (!this.marquee.stopped)
        	this.marquee.startScrolling();
    }    

	@Override
	public final void onAnimationRepeat(Animation paramAnimation) {		
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {		
	}	
}
