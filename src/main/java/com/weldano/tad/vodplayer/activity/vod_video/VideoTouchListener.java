/*
 * Toggles the player toolbar on touches over the video, but only in landscape, and only when there
 * is no media player or it is playing. It always returns false, so the view's other touch handling
 * still receives every event.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.content.res.Configuration;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import com.weldano.tad.vodplayer.activity.vod_video.core.TouchZoneConfig;
import com.weldano.tad.vodplayer.util.Logger;

/**
 * 터치 리스너
 *
 */
class VideoTouchListener implements View.OnTouchListener {

    final VodVideoPlayer player;

    VideoTouchListener(VodVideoPlayer vodVideoPlayer) {
        this.player = vodVideoPlayer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Logger.log("mVideoTouchListener-mIsShowToolBar:" + player.isShowToolBar);
        try {
            if (player.mediaPlayer == null || player.mediaPlayer.isPlaying()) {
                if(Configuration.ORIENTATION_LANDSCAPE == player.resources.getConfiguration().orientation){
                    // landHeight is cached lazily: a negative value means unset, so the display
                    // height is read once and then reused.
                    if(player.landHeight<0){
                        Display display = player.activity.getWindowManager().getDefaultDisplay(); 
                        player.landHeight = display.getHeight();
                    }
                    // Example with landHeight 1080 and the toolbar shown: y 90 and y 1001 are
                    // skipped, while y 500 goes on to toggle.
                    Logger.log("landHeight:" + player.landHeight);
                    // 툴바가 보이는 동안 상단/하단 툴바 영역의 터치는 무시한다.
                    if(!(player.isShowToolBar && (event.getY() <= TouchZoneConfig.topMargin 
                            || event.getY() > player.landHeight - TouchZoneConfig.bottomMargin))){
                        if (player.isShowToolBar) {
                            player.handler.removeMessages(1);
                        }
                        // Only ACTION_DOWN toggles, so one tap flips the toolbar once rather than
                        // on every move or up event.
                        if(event.getAction()==MotionEvent.ACTION_DOWN){
                            player.showToolbar(!player.isShowToolBar);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
