/*
 * Times how long a banner view stays visible and sends its end message to the caller's handler
 * once the exposure duration is used up. Every visibility callback goes through updateVisibility.
 * onVisible queues a copy of the end message, delayed by the duration minus the elapsed time.
 * onInvisible adds the visible stretch to elapsedTime and withdraws the queued message.
 * setTargetView must come before any callback, since the callbacks read targetView, and a rolling
 * scheduler acts only while its target's parent is the last reported rolling view.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldano.tad.sdk.AdResourceType;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.TadLog;

public class BannerScheduler implements ExposureTracker {
	View targetView;
	/**
	 * In milliseconds, compared with elapsedTime.
	 */
	private int duration;
	private View rollingView;
	/**
	 * True while an end message is queued; onVisible sets it, and onInvisible and refreshTimer
	 * clear it.
	 */
	private volatile boolean messageSent;
	/**
	 * Milliseconds taken from System.nanoTime, so only differences between readings are
	 * meaningful.
	 */
	private long startTime = 0;
	private long elapsedTime = 0;
	/**
	 * Set on detach; the next onVisible that queues sends the end message at once instead of after
	 * the remaining time, then clears the flag.
	 */
	boolean detached = false;
	/**
	 * Set by pause; the next onVisible sends a Draw event instead of scheduling the end message,
	 * then clears the flag.
	 */
	boolean paused = false;
	
	/**
	 * Its target handler receives every event; when it or its target is null, no event is sent.
	 */
	private Message endMessage;
	
	private boolean rolling;

	public BannerScheduler(Message endMsg) {
		this.endMessage = endMsg;
		resetStartTime();
	}
	
	public BannerScheduler(Message endMsg, boolean rolling) {
		this(endMsg);
		this.rolling = rolling;
	}

	/**
	 * Copies the message for the same target handler, with the view's parent as its obj.
	 * @param view the banner view
	 * @param source the original message
	 * @return the copied message
	 */
	private Message copyMessageForView(View view, Message source) {
		Message destination = Message.obtain(source);
		destination.setTarget(source.getTarget());
		// The parent is used as obj so that onInvisible can cancel this exact message by what and
		// obj.
		destination.obj = view.getParent();
		return destination;
	}

	private void onVisible() {
		TadLog.info("in BannerScheduler.onVisible() >> isRolling : " + rolling + "mPaused:" + paused + ", onEndMessage:" + endMessage);
		// Non-rolling schedulers always pass this check; rolling ones pass only when their parent
		// is the current rolling view.
		if (!rolling || (rollingView == targetView.getParent())) {
			if (paused && endMessage != null && endMessage.getTarget() != null) {
				Handler msgHandler = endMessage.getTarget(); 
				Message resumeMessage = msgHandler.obtainMessage(BannerEvent.Draw.ordinal());
				
				msgHandler.sendMessage(copyMessageForView(targetView, resumeMessage));
				paused = false;
			} else if (endMessage != null) {
				Handler msgHandler = endMessage.getTarget();
				TadLog.info("msgHandler=" + msgHandler + "isSentMessage=" + messageSent);
				if (msgHandler != null && !messageSent) {
					TadLog.info("mElapsedTime=" + elapsedTime + "duration=" + duration);
					// With a duration of 10000 and 4000 ms already elapsed, the message is delayed
					// 6000 ms; once elapsed time reaches the duration, nothing is sent.
					if (elapsedTime < duration) {
						messageSent = true;
						Message message = copyMessageForView(targetView, endMessage);
						// The start time is reset so the next onInvisible adds only this visible
						// stretch.
						resetStartTime();
						TadLog.info(message.what + "isonDetachedFromWindow:" + detached);
						if (detached) {
							msgHandler.sendMessage(message);
							detached = false;
						} else {
							msgHandler.sendMessageDelayed(message, duration - elapsedTime);
						}
						
						TadLog.info("in BannerScheduler.onVisible() sent message : " + message.toString());
					}
				}
			}
		}
	}

	private void updateVisibility(boolean nowVisible) {
		if (nowVisible) {
			onVisible();
		} else {
			onInvisible();
		}
	}
	
	private void onInvisible() {
		TadLog.info("in BannerScheduler.onInvisible() >> onEndMessage : " + endMessage + "isSentMessage : " + messageSent);
		if (endMessage != null) {
			Handler msgHandler = endMessage.getTarget();
			if (msgHandler != null && messageSent) {
				messageSent = false;
				// Adds the time since the message was queued: queued at 1000 ms and hidden at 4000
				// ms adds 3000.
				elapsedTime += (System.nanoTime() / 1000000 - startTime);
				TadLog.info("in BannerScheduler.onInvisible() >> mElapsedTime : " + elapsedTime + ", duration : " + duration);
				// Once elapsed time has reached the duration, the queued message is left in place.
				if (elapsedTime < duration) {
					msgHandler.removeMessages(endMessage.what, targetView.getParent());
					TadLog.info("@onInvisible()");
				}
			}
		}
	}
	
	private void resetStartTime() {
		startTime = System.nanoTime() / 1000000;
	}
	
	private void notifyBannerShow() {
		if (endMessage != null) {
			Handler msgHandler = endMessage.getTarget();
			if (msgHandler != null) {
				TadLog.info("BannerScheduler => adController, BannerShow");
				msgHandler.sendEmptyMessage(BannerEvent.BannerShow.ordinal());
			}
		}
	}
	
	private void notifyBannerNotShow() {
		if (endMessage != null) {
			Handler msgHandler = endMessage.getTarget();
			if (msgHandler != null) {
				TadLog.info("BannerScheduler => adController, BannerNotShow");
				msgHandler.sendEmptyMessage(BannerEvent.BannerNotShow.ordinal());
			}
		}
	}
	
	@Override
	public void setTargetView(View view) {
		targetView = view;
	}
	
	@Override
	public void onDetachedFromWindow() {
		detached = true;
	}
	
	@Override
	public void onRollingViewVisibilityChanged(View changedView, int childCount) {
		TadLog.info("in onRollingViewVisibilityChanged(view : " + changedView + ", numberOfChildren : " + childCount + ")");
		rollingView = changedView;
		// The rolling view is recorded even when it is not this target's parent; later onVisible
		// and refreshTimer calls use it as their gate.
		if (rollingView != null && (rollingView == targetView.getParent())) {
			updateVisibility(targetView.isShown());
		}
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		TadLog.info("in onVisibilityChanged(changedView : " + changedView + ", visibility : " + visibility + ")");
		// Show or not-show is reported on every call, before the rolling check below.
		if (targetView.isShown()) {
			notifyBannerShow();
		} else {
			notifyBannerNotShow();
		}
		if (rolling) {
			if (rollingView != null && rollingView == targetView.getParent()) {
				updateVisibility(targetView.isShown());
			}
		} else {
			updateVisibility(targetView.isShown());
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		TadLog.info("in onWindowFocusChanged(hasWindowFocus : " + hasWindowFocus + ")");
		if (hasWindowFocus && targetView.isShown()) {
			notifyBannerShow();
		} else {
			notifyBannerNotShow();
		}
		// Visibility follows focus alone here, without checking that the target is shown.
		updateVisibility(hasWindowFocus);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		TadLog.info("in onWindowVisibilityChanged(visibility : " + visibility + ")");
		if (visibility == View.VISIBLE && targetView.isShown()) {
			notifyBannerShow();
		} else {
			notifyBannerNotShow();
		}
		updateVisibility(visibility == View.VISIBLE && targetView.isShown());
	}
	
	/**
	 * Marks the scheduler as paused when the target view is not shown.
	 */
	@Override
	public void pause() {
		TadLog.info("@BannerSchedulerBar.pause()");
		if (!targetView.isShown()) {
			paused = true;
		}
	}
	
	/**
	 * Resets the elapsed exposure time and schedules the end message again.
	 */
	@Override
	public void refreshTimer() {
		TadLog.info("@Banner.refresh,isSentMessage:" + messageSent);
		// messageSent is set only after onVisible found a non-null target, so getTarget is
		// non-null here.
		if (messageSent) {
			// The queued end message is replaced by the one scheduled below.
			endMessage.getTarget().removeMessages(endMessage.what, targetView.getParent());
		}
		elapsedTime = 0;
		// After this reset, onVisible can queue a message for the full duration again.
		messageSent = false;
		
		if (rolling) {
			if (rollingView == targetView.getParent()) {
				onVisible();
			}
		} else {
			onVisible();
		}
	}

	@Override
	public AdResourceType resourceType() {
		return null;
	}
	
	@Override
	public void setDurationOfExposure(int duration) {
		this.duration = duration;
	}

	@Override
	public AdType type() {
		return null;
	}
}
