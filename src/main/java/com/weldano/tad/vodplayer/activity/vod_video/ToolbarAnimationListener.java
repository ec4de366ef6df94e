/*
 * Applies the outcome of a toolbar animation when it ends, using the shared player's isShowToolBar
 * flag to pick the direction. The main toolbar, the sub toolbar when present, and the seeking bar
 * when viewSeekingBar allows it are shown or hidden together. Showing also restarts detection if
 * playback is running, and hiding drops pending handler messages with what 1. Any exception is
 * printed and swallowed, which can leave visibility partly applied.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.view.View;
import android.view.animation.Animation;
import com.weldano.tad.vodplayer.util.Logger;

/**
 * 애니매이션 리스너.
 *
 */
class ToolbarAnimationListener implements Animation.AnimationListener {

    final VodVideoPlayer player;

    ToolbarAnimationListener(VodVideoPlayer vodVideoPlayer) {
        this.player = vodVideoPlayer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is read when the animation ends, not when it starts, so a toggle made during
        // the animation decides the final state.
        Logger.log("onAnimationEnd-mIsShowToolBar:"+player.isShowToolBar);
        try{
            if (player.isShowToolBar) {
                // 툴바가 보이도록 
                player.layoutManager.toolbarLayout.setVisibility(View.VISIBLE);
                if(player.showOptionalBars || player.layoutManager.hasSubToolbar || player.viewSeekingBar(player.videoInfo)){
                    if(player.layoutManager.hasSubToolbar){
                        player.layoutManager.subToolbarLayout.setVisibility(View.VISIBLE);
                    }
                    // viewSeekingBar is evaluated against the player's current videoInfo each
                    // time, so whether the seeking bar appears follows the video being played.
                    if(player.viewSeekingBar(player.videoInfo)){
                        player.layoutManager.seekingBarLayout.setVisibility(View.VISIBLE);
                    }
                }
                
                // 재생 중이면 컨트롤 버튼 검출 
                if( player.mediaPlayer != null && player.mediaPlayer.isPlaying() ) {
                    player.startDetect(); // 버튼 검출 시작 
                }
            } else {
                // 보이던 툴바가 숨겨지도록
                player.layoutManager.toolbarLayout.setVisibility(View.INVISIBLE);
                // Bars are hidden with INVISIBLE rather than GONE, so they keep their space and
                // the surrounding layout does not shift.
                if(player.showOptionalBars || player.layoutManager.hasSubToolbar || player.viewSeekingBar(player.videoInfo)){
                    if(player.layoutManager.hasSubToolbar){
                        player.layoutManager.subToolbarLayout.setVisibility(View.INVISIBLE);
                    }
                    if(player.viewSeekingBar(player.videoInfo)){
                        player.layoutManager.seekingBarLayout.setVisibility(View.INVISIBLE);
                    }
                }
                // 버튼 검출을 멈춘다.
                player.handler.removeMessages(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
