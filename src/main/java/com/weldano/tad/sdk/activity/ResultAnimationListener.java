/*
 * Closes the host screen once an animation ends. It calls onAnimationDone, returns RESULT_OK with
 * the current bannerState name as the intent action, and finishes the host activity. The start and
 * repeat callbacks do nothing.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

class ResultAnimationListener implements Animation.AnimationListener {

    final FullPageActivity activity;

    ResultAnimationListener(FullPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.onAnimationDone();
        activity.hostActivity.setResult(Activity.RESULT_OK,
                new Intent().setAction(activity.bannerState.toString()));
        activity.hostActivity.finish();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
