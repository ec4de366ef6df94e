/*
 * Counts exposure ticks for a RollingBannerView and decides whether to roll on or report
 * completion. A message with what 0 whose obj is the shown child advances tickCount; after one
 * tick per child, a full rotation is added to the owner's rollCount. Below rollLimit, the
 * children's timers restart and the roll task is posted; otherwise a copy of the callback message
 * is sent and no further roll is posted.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 배너 갱신 시간을 처리한다.
 * 
 */
class RollingTimerHandler extends Handler {
	final RollingBannerView owner;
	int tickCount;

	/**
	 * Instantiates a new rolling timer handler.
	 * 
	 * @param host
	 *            the host
	 */
	RollingTimerHandler(RollingBannerView host) {
		this.owner = host;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg == null) {
			return;
		}

		if (msg.what != 0) {
			return;
		}

		// Ticks from a child that is no longer shown are stale, so only messages carrying that
		// child are discarded.
		if (msg.obj != owner.getCurrentView()) {
			removeMessages(msg.what, msg.obj);
			return;
		}

		removeMessages(msg.what);

		boolean doRefresh = false;
		tickCount++;
		if (tickCount >= owner.getChildCount()) {
			owner.rollCount++;
			tickCount = 0;

			if (owner.rollCount < owner.rollLimit) {
				int count = owner.getChildCount();
				for (int i = 0; i < count; i++) {
					View child = owner.getChildAt(i);
					if (child instanceof AdViewCallbacks) {
						((AdViewCallbacks) child).refreshTimer();
					}
				}

				doRefresh = true;
			} else {
				if (owner.callback != null) {
					Message.obtain(owner.callback).sendToTarget();
				}
			}
		} else {
			doRefresh = true;
		}

		if (doRefresh) {
			post(owner.refreshTask);
		}
	}
}
