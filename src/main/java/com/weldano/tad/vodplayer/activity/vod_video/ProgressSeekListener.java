/*
 * Handles seek bar drags for the shared player. Every progress change refreshes the seek layout.
 * Releasing the thumb hides the replay layout and seeks to the chosen position, and after a
 * finished playback it also starts a new playback event.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.widget.SeekBar;
import com.weldano.tad.vodplayer.data.PlaybackEvent;
import com.weldano.tad.vodplayer.util.Logger;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    final VodVideoPlayer player;

    ProgressSeekListener(VodVideoPlayer vodVideoPlayer) {
        this.player = vodVideoPlayer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for programmatic progress updates alike, because fromUser is not
        // checked.
        player.layoutManager.updateSeekLayout(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.log("onAnimationEnd-onStopTrackingTouch:");
        if (player.layoutManager != null) {
            Logger.log("lm.replayLayout(false);// \ub2e4\uc2dc\ubcf4\uae30 \ubc84\ud2bc \uc228\uae40.");
            player.layoutManager.replayLayout(false);
        }

        try {
            // Only when a media player exists but is paused does it restart detection and queue a
            // delayed handler message, and it does so before seeking.
            if (player.mediaPlayer != null && !player.mediaPlayer.isPlaying()) {
                player.startDetect();
                player.handler.sendEmptyMessageDelayed(2, 500);
            }
            player.seekTo(seekBar.getProgress());
            if (player.isCompleted && player.mediaPlayer != null) {
                // 정상 시청 종료 후 시크바를 멈춘 경우
                player.isCompleted = false;
                player.playbackEvent = new PlaybackEvent("P", player
                        .formatTime(player.mediaPlayer.getCurrentPosition()), "");
            }
        } catch (Exception e) {
            // A failure anywhere in the seek is only printed, so the drag ends without any visible
            // error.
            e.printStackTrace();
        }
    }
}
