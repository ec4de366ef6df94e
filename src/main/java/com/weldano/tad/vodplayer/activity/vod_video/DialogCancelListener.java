/*
 * Finishes the hosting activity when a dialog is cancelled, reaching it through the shared
 * player's playerInstance; nothing happens while that instance is null.
 */
package com.weldano.tad.vodplayer.activity.vod_video;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final VodVideoPlayer player;

    DialogCancelListener(VodVideoPlayer vodVideoPlayer) {
        this.player = vodVideoPlayer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(player.playerInstance!=null){
            player.playerInstance.activity.finish();
        }
    }
}
