/*
 * Makes the layout manager's overlay view visible once an attached animation finishes; start and
 * repeat callbacks are empty, so this listener leaves the overlay untouched while the animation
 * runs.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.view.View;
import android.view.animation.Animation;

/**
 * 애니메이션 리스너
 *
 */
class ShowViewAnimationListener implements Animation.AnimationListener {

    final VodVideoPlayer player;

    ShowViewAnimationListener(VodVideoPlayer vodVideoPlayer) {
        this.player = vodVideoPlayer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        player.layoutManager.overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
