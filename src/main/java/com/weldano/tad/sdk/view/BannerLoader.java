/*
 * Builds ad banner views and places them centered in a container, animating the new one in while
 * the old one slides out. One shared instance is used, and getInstance clears the container, ad
 * source and pending message, so callers set them again after each getInstance and before drawing.
 * doDisplay builds a single banner for one session or a RollingBannerView for several. Each banner
 * is wrapped in a ContainerLayout and driven by a BannerScheduler that holds a copy of the pending
 * message. Outgoing views are removed through the handler, which is fed by an animation listener,
 * or at once when the container is not shown.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AdImageData;
import com.weldano.tad.sdk.AdInfo;
import com.weldano.tad.sdk.AdSession;
import com.weldano.tad.sdk.AdTextData;
import com.weldano.tad.sdk.ResponseData;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.landing.ActionHandler;
import com.weldano.tad.sdk.landing.ActionHandlerFactory;

import java.io.IOException;
import java.util.Iterator;

public class BannerLoader extends BannerBase {
	/**
	 * Created once at class load; its fields carry over between uses until getInstance clears
	 * them.
	 */
	private static final BannerLoader instance = new BannerLoader();
	
	private BannerLoader() {}
	
	/**
	 * Clears the per-request fields on every call, so a container, source or message set before
	 * this call is lost.
	 */
	public static final BannerLoader getInstance() {
		instance.pendingMessage = null;
		instance.container = null;
		instance.adSource = null;
		return instance;
	}
	
	/**
	 * Copy of the caller's message; each scheduler sends its events to this message's target
	 * handler. Stays null until setPendingMessage gets a non-null message.
	 */
	Message pendingMessage;
	ResponseData adSource;

	public void setPendingMessage(Message msg) {
		// A null message keeps whatever was stored before; Message.obtain(msg) stores a copy, so
		// the caller may recycle its own message.
		if (msg != null) {
			this.pendingMessage = Message.obtain(msg);
		}
	}
	
	ViewGroup container;
	
	@Override
	protected void prepare() {
		// Recomputed on each call: both the ad source and the container are needed, and either one
		// missing sets the flag.
		conditionsUnmet = false;
		
		if (adSource == null) {
			conditionsUnmet = true;
		}
		if (container == null) {
			conditionsUnmet = true;
		}
	}
	
	public void setContainer(ViewGroup adContainer) {
		this.container = adContainer;
	}
	
	public void setAdSource(ResponseData source) {
		this.adSource = source;
	}

	// Removes the view passed as the message's obj from the container.
	final Handler handler = new ViewRemovalHandler(this);
	
	/**
	 * Written by prepare and checkConditions and read by the draw methods and doDisplay; doDisplay
	 * does not recheck, so it relies on the last value written.
	 */
	boolean conditionsUnmet;
	
	/**
	 * Draws the built-in house banner over a SizedLayout placeholder with zero exposure time.
	 * Throws IllegalStateException when no container is set. Returns true once the image is added
	 * and the swap animation is started. When the image load fails or is interrupted, or memory
	 * runs out, it logs and returns false, and the placeholder added before the try stays in the
	 * container.
	 */
	public boolean drawHouseBannerWithPlaceholder(final Context context, AdInfo adInfo) {
		boolean result = false;
		
		checkConditions();
		
		if (conditionsUnmet) {
			throw new IllegalStateException("!not statisfied with conditions");
		}
		
		SizedLayout placeholder = new SizedLayout(context);
		placeholder.setId(37061010);
		
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// The placeholder is added first so that the image added later draws over it.
		container.addView(placeholder, lps);
		
		try {
			ExposureTracker delegate = new BannerScheduler(pendingMessage);
			// With zero duration the scheduler's elapsed time is never below it, so the scheduler
			// never queues an end message.
			delegate.setDurationOfExposure(0);
			
			HouseBannerImageView iv = new HouseBannerImageView(context, delegate);
			// May throw IOException or InterruptedException, both caught below; when it does, the
			// image has not yet been added to the container.
			iv.loadBitmapImage();
			
			RelativeLayout.LayoutParams imgLps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgLps.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			container.addView(iv, imgLps);
			
			// The overlay is hidden during the swap; slideInAndRemove then animates adInfo's
			// current view out and this image in.
			hideAdView(adInfo);
			slideInAndRemove(adInfo, iv);
			
			result = true;
		} catch (InterruptedException e) {
			TadLog.error("E0134: drawHouseBanner.InterruptedException", e);
		} catch (IOException e) {
			TadLog.error("E0135: drawHouseBanner.IOException", e);
		} catch (OutOfMemoryError e) {
			TadLog.error("E0138: drawHouseBanner.OutOfMemoryError", e);
		}
		return result;
	}
	
	/**
	 * Same as drawHouseBannerWithPlaceholder but without the placeholder, and it uses duration as
	 * the exposure time. The value goes to the scheduler unchanged and is compared there with
	 * milliseconds, unlike session durations, which are multiplied by 1000.
	 */
	public boolean drawHouseBanner(final Context context, AdInfo adInfo, int duration) {
		boolean result = false;
		
		checkConditions();
		
		if (conditionsUnmet) {
			throw new IllegalStateException("!not statisfied with conditions");
		}
		
		ExposureTracker delegate = new BannerScheduler(pendingMessage);
		delegate.setDurationOfExposure(duration);
		
		try {
			HouseBannerImageView iv = new HouseBannerImageView(context, delegate);
			iv.loadBitmapImage();
			
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lps.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			container.addView(iv, lps);
			
			hideAdView(adInfo);
			slideInAndRemove(adInfo, iv);
			
			result = true;
		} catch (InterruptedException e) {
			TadLog.error("E0134: drawHouseBanner.InterruptedException", e);
		} catch (IOException e) {
			TadLog.error("E0135: drawHouseBanner.IOException", e);
		} catch (OutOfMemoryError e) {
			TadLog.error("E0138: drawHouseBanner.OutOfMemoryError", e);
		}
		return result;
	}
	
	/**
	 * Adds a bold label text view centered in the container.
	 * @param context
	 * @return false if the context or the container is missing
	 */
	public boolean showAdsByLabel(Context context) {
		// Starts true and is set to false only for a missing context or container; conditionsUnmet
		// is not checked here.
		boolean result = true;
		
		if (context == null) {
			result = false;
		} else if (container == null) {
			result = false;
		} else {
			DisplayMetrics dimension = context.getResources().getDisplayMetrics();
			// Width is the shorter screen side, so the label is the same size in either
			// orientation; on a 720 by 1280 screen both branches give 720.
			int width = 0;
			if (dimension.widthPixels < dimension.heightPixels) {
				width = dimension.widthPixels;
			} else {
				width = dimension.heightPixels;
			}
			// The label height comes from SdkConfig's icon size for that width.
			int height = SdkConfig.computeIconSize(width);
			
			TextView tv = new TextView(context);
			SpannableStringBuilder stBuilder = new SpannableStringBuilder();
			stBuilder.append("Ads by Example Mobile");
			// The bold span covers the whole text, from 0 to its length.
			stBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, "Ads by Example Mobile".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(stBuilder);
			// Text size 20 is in scaled pixels, while the left padding of 20 is in raw pixels.
			tv.setTextSize(20);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(width, height);
			lps.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv.setPadding(20, 0, 0, 0);
			container.addView(tv, lps);
		}
		return result;
	}
	
	private View buildBanner(Context context, AdInfo adInfo) throws IOException, InterruptedException {
		View result = null;
		// One session gives a single banner built from session 0 and more than one gives a rolling
		// group. Zero or fewer gives null, which doDisplay reports as false.
		int bannerCount = adSource.getBannerCount();
		if (bannerCount == 1) {
			result = createBanner(context, adInfo, pendingMessage, adSource.getSession(0));
		} else if (bannerCount > 1) {
			result = buildBannerGroup(context, adInfo, pendingMessage);
		}
		return result;
	}
	
	private View buildBannerGroup(Context context, AdInfo adInfo, Message pendingMessage) throws IOException, InterruptedException {
		// A rolling count below 1 is raised to 1, which also keeps the division below from
		// dividing by zero.
		int number = adSource.getRollingCount();
		if (number < 1) {
			number = 1;
		}
		// Splits the total time evenly with integer division: a total of 60 with 3 banners and a
		// rolling count of 2 gives 60 / 3 = 20, then 20 / 2 = 10 per session. The parts are in
		// seconds, since the banner builders multiply them by 1000, and remainders are dropped.
		int eachDuration = adSource.getTotalDuration() / adSource.getBannerCount() / number;
		
		RollingBannerView result = new RollingBannerView(context, pendingMessage, number);
		// Banners in the group report to the rolling view's own message rather than to
		// pendingMessage, which the rolling view receives in its constructor.
		Message message = result.getRepoter();
		Iterator<AdSession> iterator = adSource.sessionIterator();
		while (iterator.hasNext()) {
			AdSession session = iterator.next();
			// Overwrites each session's own duration with the computed share.
			session.setDuration(eachDuration);
			// With rolling set to true, each scheduler acts only while its view's parent is the
			// rolling view that was last reported.
			View view = createBannerView(context, adInfo, message, session, true);
			if (view != null) {
				FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lps.gravity = Gravity.CENTER;
				
				// Appended in the iterator's getIndex order, with its animations for AutoRollTask.
				// Sessions that give no view are skipped.
				result.addView(view, AnimationType.SlideInFromRightToLeft, lps);
			}
		}
		return result;
	}
	
	private View createBanner(Context context, AdInfo adInfo, Message pendingMessage, AdSession session) throws IOException, InterruptedException {
		return createBannerView(context, adInfo, pendingMessage, session, false);
	}
	
	/**
	 * Picks the builder by session type and casts the session to match; a null session or any
	 * other type gives null. A view that is built gets wrapped in a ContainerLayout before it is
	 * returned.
	 */
	private View createBannerView(Context context, AdInfo adInfo, Message pendingMessage, AdSession session, boolean rolling) throws IOException, InterruptedException {
		View result = null;
		if (session == null) {
			TadLog.info("!E0058: there is no banner being showed. banner is null");
		} else {
			switch (session.getType()) {
			case Image:
				result = createImageBanner(context, adInfo, (AdImageData)session, pendingMessage, rolling);
				break;
			case Text:
				result = createTextBanner(context, adInfo, (AdTextData)session, pendingMessage, rolling);
				break;
			default :
				break;
			}
			
			if (result != null) {
				result = new ContainerLayout(context, result);
			}
		}
		return result;
	}
	
	private View createImageBanner(Context context, AdInfo adInfo, AdImageData session, Message pendingMessage, boolean rolling) {
		ActionHandler handler = ActionHandlerFactory.getInstance().createWithInfo(context, adInfo, session);
		
		ExposureTracker delegate = new BannerScheduler(pendingMessage, rolling);
		// Session duration is in seconds; multiplying by 1000 gives milliseconds for the
		// scheduler, so 15 becomes 15000.
		delegate.setDurationOfExposure(session.getDuration() * 1000);
		return new RemoteImageView(context, handler, session, delegate);
	}
	
	private View createTextBanner(Context context, AdInfo adInfo, AdTextData session, Message pendingMessage, boolean rolling) throws IOException, InterruptedException {
		ActionHandler handler = ActionHandlerFactory.getInstance().createWithInfo(context, adInfo, session);

		ExposureTracker delegate = new BannerScheduler(pendingMessage, rolling);
		// Uses the same seconds-to-milliseconds step as image banners.
		delegate.setDurationOfExposure(session.getDuration() * 1000);
		return new TextBannerView(context, session, handler, delegate);
	}

	@Override
	protected boolean doDisplay(Context context, AdInfo adInfo) {
		boolean result = false;
		View adView = null;
		
		if (conditionsUnmet) {
			TadLog.info("!E0057: llegalStateException(!not statisfied with conditions)");
			return result;
		}
		
		try {
			adView = buildBanner(context, adInfo);
			if (adView != null) {
				RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lps.addRule(RelativeLayout.CENTER_IN_PARENT);
				
				container.addView(adView, lps);
				
				showAdView(adInfo, adView);
				slideInView(adInfo, adView);
				
				result = true;
			}
		} catch (OutOfMemoryError e) {
			// adView is set only when buildBanner returns, so an error inside buildBanner leaves
			// nothing to remove.
			if (adView != null) {
				container.removeView(adView);
			}
			throw e;
		} catch (IOException e) {
			TadLog.error("E0136: privateDraw.IOException", e);
		} catch (InterruptedException e) {
			TadLog.error("E0137: privateDraw.InterruptedException", e);
		}
		
		return result;
	}
	
	private void showAdView(AdInfo adInfo, View adView) {
		// The overlay is brought to the front after the banner is added, so it draws above the new
		// banner.
		if (adInfo.getOverlayView() != null) {
			adInfo.getOverlayView().setVisibility(View.VISIBLE);
			adInfo.getOverlayView().bringToFront();
		}
		adInfo.setCurrentView(adView);
	}
	
	private void hideAdView(AdInfo adInfo) {
		if (adInfo.getOverlayView() != null) {
			// INVISIBLE keeps the overlay's layout space, unlike GONE.
			adInfo.getOverlayView().setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing when adInfo has no previous view. The listener removes the previous view once the
	 * incoming animation ends.
	 */
	private void slideInView(AdInfo adInfo, View newView) {
		if (adInfo.getPreviousView() != null) {
			View oldView = adInfo.getPreviousView();
			// Both animations use the same type; when the factory returns a null animation, that
			// view is not animated.
			AnimationType animationType = AnimationType.SlideInFromRightToLeft;  
			Animation.AnimationListener listener = new ViewRemovalAnimationListener(this, adInfo);
			Animation outgoingAnimation = AnimationFactory.getInstance().createExitAnimation(animationType);
			Animation incomingAnimation = AnimationFactory.getInstance().createEnterAnimation(animationType, listener);
			if (outgoingAnimation != null) {
				oldView.startAnimation(outgoingAnimation);
			}
			if (incomingAnimation != null) {
				newView.startAnimation(incomingAnimation);
			}
			// When the container is not on screen, the previous view is posted for removal at once
			// instead of waiting for the listener.
			if (!container.isShown()) {
				Message removeMsg = handler.obtainMessage();
				removeMsg.obj = adInfo.getPreviousView();
				removeMsg.sendToTarget();
			}
		}
	}
	
	/**
	 * Unlike slideInView, the outgoing view here is adInfo's current view, and the listener hides
	 * it when the animation ends. The new view is not recorded in adInfo here.
	 */
	private void slideInAndRemove(AdInfo adInfo, View newView) {
		if (adInfo.hasCurrentView()) {
			View oldView = adInfo.getCurrentView();
			AnimationType animationType = AnimationType.SlideInFromRightToLeft;
			Animation.AnimationListener listener = new ViewHidingAnimationListener(this, adInfo);
			Animation outgoingAnimation = AnimationFactory.getInstance().createExitAnimation(animationType);
			Animation incomingAnimation = AnimationFactory.getInstance().createEnterAnimation(animationType, listener);
			if (outgoingAnimation != null) {
				oldView.startAnimation(outgoingAnimation);
			}
			if (incomingAnimation != null) {
				newView.startAnimation(incomingAnimation);
			}
			if (!container.isShown()) {
				// The view is hidden before its removal is posted, matching what the listener does
				// when the animation ends.
				adInfo.getCurrentView().setVisibility(View.INVISIBLE);
				
				Message removeMsg = handler.obtainMessage();
				removeMsg.obj = adInfo.getCurrentView();
				removeMsg.sendToTarget();
			}
		}
	}
	
	/**
	 * Checks only the container, so the house-banner methods work without an ad source; doDisplay
	 * also reads the flag this sets.
	 */
	protected void checkConditions() {
		conditionsUnmet = false;
		
		if (container == null) {
			conditionsUnmet = true;
		}
	}
	
}
