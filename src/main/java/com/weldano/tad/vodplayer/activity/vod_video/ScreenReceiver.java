/*
 * Holds the shared player without reading it; onReceive ignores the context and intent and writes
 * a fixed log line, so registering it changes no playback state.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.weldano.tad.vodplayer.util.Logger;

/**
 * 브로드캐스트를 받아 로그만 남기는 리시버
 *
 */
class ScreenReceiver extends BroadcastReceiver {

    final VodVideoPlayer player;

    ScreenReceiver(VodVideoPlayer vodVideoPlayer) {
        this.player = vodVideoPlayer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("screenReceiver");
    }
}
