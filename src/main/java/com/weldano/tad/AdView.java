/*
 * Layout that hosts a banner: construction creates an AdDelegate, which loads the config and picks
 * a renderer in the background. Each view callback is handed to the delegate before the normal
 * RelativeLayout handling. Detaching from the window closes the ad, releasing its renderer and its
 * share of a loaded APK.
 */
package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.view.PreviewHelper;

import junit.framework.Assert;

public class AdView extends RelativeLayout
{
	private AdDelegate delegate;

	/**
	 * Rejects a null context with a RuntimeException.
	 */
	private void initialize(Context context)
	{
		if (context == null)
		{
			throw new RuntimeException("!E0200:Context is NULL");
		}
	}

	/**
	 * Focusable and clickable so key and touch events reach the view; children get focus before it
	 * does.
	 */
	private void setupView(Context context, AttributeSet attrs)
	{
		setPadding(0, 0, 0, 0);
		setFocusable(true);
		setClickable(true);
		setDescendantFocusability(RelativeLayout.FOCUS_AFTER_DESCENDANTS);

		Assert.assertEquals(false, isInEditMode());
		
		if (!isInEditMode()) 
		{
			delegate = new AdDelegate(this, context);
			Assert.assertNotNull(delegate);
		} 
		else 
		{
			PreviewHelper preview = PreviewHelper.getInstance();
			preview.attach(this);
			preview.init(getContext());
		}
	}

	public void setAdListener(AdListener adListener) 
	{
		delegate.setAdListener(adListener);
	}

	/**
	 * Returns a view with WRAP_CONTENT width and height.
	 */
	public static final AdView createAdView(Context context) 
	{
		return (new AdDelegate()).newAdView(context);
	}

	@Override
	public void setVisibility(int visibility) 
	{
		super.setVisibility(visibility);

		if (delegate != null)
			delegate.notifyVisibilityChanged(visibility);
	}

	public AdView(Context context) 
	{
		super(context);

		initialize(context);
		setupView(context, null);
	}

	public AdView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		initialize(context);
		setupView(context, attrs);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);

		initialize(context);
		setupView(context, attrs);
	}

	/**
	 * Closes the ad before the superclass detaches, so the renderer is released while the view is
	 * still set up.
	 */
	@Override
	protected void onDetachedFromWindow() 
	{
		if (delegate != null)
			delegate.closeAd();

		super.onDetachedFromWindow();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,Rect previouslyFocusedRect) 
	{
		if (delegate != null)
			delegate.notifyFocusChanged(gainFocus, direction,previouslyFocusedRect);

		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		if (delegate != null)
			delegate.notifySizeChanged(w, h, oldw, oldh);

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * The delegate's result is ignored; the superclass decides whether the key is consumed.
	 * onKeyUp and onTouchEvent follow the same rule.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (delegate != null)
			delegate.notifyKeyDown(keyCode, event);

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if (delegate != null)
			delegate.notifyKeyUp(keyCode, event);

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) 
	{
		if (delegate != null)
			delegate.notifyWindowFocusChanged(hasWindowFocus);

		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) 
	{
		if (delegate != null)
			delegate.notifyWindowVisibilityChanged(visibility);

		super.onWindowVisibilityChanged(visibility);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (delegate != null)
			delegate.notifyTouchEvent();
		
		return super.onTouchEvent(event);
	}
}
