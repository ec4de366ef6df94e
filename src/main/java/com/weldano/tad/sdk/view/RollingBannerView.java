package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.weldano.tad.sdk.AdResourceType;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.BannerEvent;

import java.util.Hashtable;

/**
 * 롤링배너 용 뷰.
 * 
 */
public class RollingBannerView extends ViewFlipper implements AdViewCallbacks {
	/**
	 * Posted on each refresh and after every handled tick; each run advances the flipper by
	 * exactly one child.
	 */
	final Runnable refreshTask = new AutoRollTask(this);
	/**
	 * Keyed by child view, holding an AnimationPair; AutoRollTask casts every lookup, so every
	 * child must be added through one of the addView overloads here.
	 */
	final Hashtable animationMap = new Hashtable();

	/**
	 * Handles tick messages whose obj is the view currently shown; ticks for any other child are
	 * dropped.
	 */
	private final Handler timerHandler = new RollingTimerHandler(this);
	private Message reporter;
	/**
	 * Counts completed passes over all children; reset to zero by refreshTimer.
	 */
	int rollCount = 0;
	/**
	 * Always at least 1, because the constructor clamps smaller values.
	 */
	int rollLimit;

	Message callback;

	/**
	 * Instantiates a new rolling banner view.
	 * 
	 * @param context
	 *            the context
	 * @param callback
	 *            the callback
	 */
	public RollingBannerView(Context context, Message callback) {
		// A limit of 1 means the callback fires after one full pass over the children.
		this(context, callback, 1);
	}

	/**
	 * Instantiates a new rolling banner view.
	 * 
	 * @param context
	 *            the context
	 * @param callback
	 *            the callback
	 * @param limit
	 *            the limit
	 */
	public RollingBannerView(Context context, Message callback, int limit) {
		super(context);

		// Clamped so the pass count check in RollingTimerHandler ends after at least one pass.
		if (limit < 1) {
			limit = 1;
		}
		rollLimit = limit;

		this.callback = callback;
		// Obtained from timerHandler so its target is the rolling timer handler; handed out
		// through getRepoter.
		this.reporter = timerHandler.obtainMessage();

		setBackgroundColor(Color.TRANSPARENT);

		setAnimationCacheEnabled(true);
	}

	private void notifyShown() {
		if (callback != null) {
			Handler handler = callback.getTarget();
			if (handler != null) {
				handler.sendEmptyMessage(BannerEvent.BannerShow.ordinal());
			}
		}
	}

	/**
	 * Tells every AdViewCallbacks child which view is now shown along with the child count; does nothing
	 * when view is null.
	 */
	final void notifyChildrenVisibility(View view) {
		if (view == null)
			return;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (!(child instanceof AdViewCallbacks)) {
				continue;
			}

			((AdViewCallbacks) child).onRollingViewVisibilityChanged(view, count);
		}
	}

	private void notifyHidden() {
		if (callback != null) {
			Handler handler = callback.getTarget();
			if (handler != null) {
				handler.sendEmptyMessage(BannerEvent.BannerNotShow.ordinal());
			}
		}
	}

	/**
	 * 새 배너뷰를 추가한다.
	 * 
	 * @param view
	 *            the view
	 * @param animationType
	 *            the animation type
	 * @param lp
	 *            the lp
	 */
	public void addView(View view, AnimationType animationType,
			FrameLayout.LayoutParams lp) {

		// The child is attached before its animations are stored, so getChildCount already
		// includes it below.
		super.addView(view, lp);

		AnimationFactory animFactory = AnimationFactory.getInstance();
		Animation inAnimation = animFactory.createEnterAnimation(animationType);
		Animation outAnimation = animFactory.createExitAnimation(animationType);

		animationMap.put(view, new AnimationPair(this, inAnimation, outAnimation));

		// Only the first child is shown without a roll, so its visibility is announced here; later
		// children are announced by AutoRollTask.
		if (getChildCount() == 1) {
			notifyChildrenVisibility(view);
		}
	}

	/**
	 * 새 배너를 추가한다.
	 * 
	 * @param view
	 *            화면에 표시할 배너
	 * @param enterAnimationType
	 *            등장 애니메이션
	 * @param exitAnimationType
	 *            퇴장 애니메이션
	 * @param lp
	 *            the lp
	 */
	public void addView(View view, AnimationType enterAnimationType, AnimationType exitAnimationType,
			FrameLayout.LayoutParams lp) {

		super.addView(view, lp);

		AnimationFactory animFactory = AnimationFactory.getInstance();
		Animation inAnimation = animFactory.createEnterAnimation(enterAnimationType);
		// The exit animation is built with a null listener, unlike the single-type overload.
		Animation outAnimation = animFactory.createExitAnimation(exitAnimationType, null);

		animationMap.put(view, new AnimationPair(this, inAnimation, outAnimation));

		if (getChildCount() == 1) {
			notifyChildrenVisibility(view);
		}
	}

	/**
	 * 타이머 갱신 작업에서 메시지로 사용할 객체를 리턴한다.
	 * 
	 * @return the repoter
	 */
	public Message getRepoter() {
		return reporter;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void onRollingViewVisibilityChanged(View shown, int childCount) {
	}

	public void onVisibilityChanged(View changedView, int visibility) {
	}

	/**
	 * Focus gain and loss map to BannerShow and BannerNotShow on the callback's target, sent
	 * before the framework handles the event.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			notifyShown();
		} else {
			notifyHidden();
		}

		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
	}

	public void pause() {
	}

	/**
	 * Restarts the pass count and every child's timer, then rolls once on the UI thread.
	 */
	public void refreshTimer() {
		rollCount = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child instanceof AdViewCallbacks) {
				((AdViewCallbacks) child).refreshTimer();
			}
		}

		post(refreshTask);
	}

	public AdResourceType resourceType() {
		return AdResourceType.Local;
	}

	public void setDurationOfExposure(int durationMillis) {
		// Splits the total exposure evenly, e.g. 9000 ms over 3 children gives each 3000 ms.
		// Throws ArithmeticException when there are no children.
		int interval = durationMillis / getChildCount();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			if (child instanceof AdViewCallbacks) {
				((AdViewCallbacks) child).setDurationOfExposure(interval);
			}
		}
	}

	public AdType type() {
		return AdType.Rolling;
	}
}
