/*
 * Shows a text view through a window one font-height tall and, when the text wraps to several
 * lines, scrolls it up through every line and back down in an endless loop. A ScrollView clips the
 * TextView. Each real size change recomputes the window height, builds the up and down translate
 * animations once for multi-line text, and starts them. The two marquee listeners chain the
 * animations, and each checks stopped before starting the next one.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class TadMarqueeTextView extends LinearLayout {

	private ScrollView scrollView;
	private Animation upAnimation = null;
	
	/**
	 * downAnimation, textView and stopped are package-visible because the marquee listeners read
	 * them.
	 */
	Animation downAnimation = null;
	TextView textView;
	
	private boolean multiLine = false;	
	boolean stopped = false;
	/**
	 * Animations are built only once, so a later line count keeps the first distance and duration.
	 */
	boolean initialized = false;  
	
	public TadMarqueeTextView(Context context) {
		super(context);
		
		init(context);
	}
	
	public TadMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	final void startScrolling() {
        this.textView.startAnimation(this.upAnimation);
    }	
	
	private void setupAnimations(int lineHeight, int numberOfLines) {
		if (!this.initialized) {
			this.initialized = true;
			// For a 20-pixel line and 3 lines, the up scroll moves -60 pixels over 12000 ms and
			// the down pass slides in from +20 over 6000 ms. Fill-after holds each end position
			// until the next animation starts.
			int duration = lineHeight * numberOfLines * 200;
			
	    	this.upAnimation = new TranslateAnimation(0, 0, 0, -(lineHeight * numberOfLines));
			this.upAnimation.setDuration(duration);
	        this.upAnimation.setFillAfter(true);
	        this.downAnimation = new TranslateAnimation(0, 0, lineHeight, 0);
	        this.downAnimation.setDuration(duration / 2);
	        this.downAnimation.setFillAfter(true);
	        
	        this.upAnimation.setAnimationListener(new ReverseMarqueeListener(this));
	        this.downAnimation.setAnimationListener(new ForwardMarqueeListener(this));	        
		}
    }	
	
	private void init(Context context) {
		buildViews(context);		
	}
	
	private void updateTextLayout() {
		// The line count comes from the text layout, which is why this runs from onSizeChanged
		// after sizing.
		multiLine = (this.textView.getLineCount() > 1);
		
		Paint p = new Paint();
		p.setTextSize(this.textView.getTextSize());
		p.setTypeface(this.textView.getTypeface());
		Paint.FontMetrics fm = p.getFontMetrics();
		// The window is one font-height tall, top to bottom rounded up; a top of -18.5 and a
		// bottom of 4.9 give 24 pixels.
		int layoutHeight = (int)Math.ceil( Math.abs(fm.top - fm.bottom) );
		this.scrollView.getLayoutParams().height = layoutHeight;
		
		if (multiLine) {		
			setupAnimations(this.textView.getLineHeight(), this.textView.getLineCount());
		}
	}
	
	private void buildViews(Context context) {
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.LEFT);
		
		this.setPadding(0, 0, 0, 0);
		
		this.scrollView = new ScrollView(context);
		this.scrollView.setHorizontalFadingEdgeEnabled(false);
		this.scrollView.setHorizontalScrollBarEnabled(false);
		this.scrollView.setVerticalFadingEdgeEnabled(false);
		this.scrollView.setVerticalScrollBarEnabled(false);
		this.scrollView.setClickable(false);
		this.scrollView.setPadding(0, 0, 0, 0);
		
		this.textView = new TextView(context);
		this.textView.setSingleLine(false);
		this.textView.setTextColor(Color.WHITE);
		this.textView.setPadding(0, 0, 0, 0);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
		this.scrollView.addView(this.textView, layoutParams);
		
	    // The starting height uses the default line height and is replaced by updateTextLayout on
	    // the first size change.
	    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, this.textView.getLineHeight());
	    lp.gravity = Gravity.TOP | Gravity.LEFT;
	    lp.topMargin = 0;
	    lp.bottomMargin = 0;
	    lp.gravity = Gravity.CENTER_VERTICAL;
	    this.addView(this.scrollView, lp);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}	
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Only a real size change rebuilds the layout and restarts the loop.
		if ((w == oldw) && (h == oldh)) {
			// nothing to do
		}
	    else {
	    	updateTextLayout();
			// Clearing the animation stops any running loop. Single-line text then sets stopped so
			// that no pending listener starts it again.
			this.textView.clearAnimation();
			if (multiLine) {
				startScrolling();
				stopped = false;
			}
			else {
				stopped = true;
			}
	    }
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
	    super.setOnClickListener(listener);
	    // The listener is also set on the inner text view so taps on the text reach the same
	    // handler.
	    textView.setOnClickListener(listener);
	}	
	
	public void setText(String text) {
		// New text is not re-measured here; a change in wrapping takes effect only at the next
		// size change.
		this.textView.setText(text);
	}	
	
	public void setTextColor(int color) {
		this.textView.setTextColor(color);
	}
	
	public void setTextSize(float size) {
		this.textView.setTextSize(size);
	}
}
