/*
 * Thread that performs one ReportSender.send for a single event and discards its boolean result.
 */
package com.weldano.tad.vodplayer.report;

import com.weldano.tad.vodplayer.data.PlaybackEvent;

/**
 * 리포트를 백그라운드 스레드에서 전송한다
 */
class ReportThread extends Thread {
    private final PlaybackEvent data;
    final ReportSender sender;

    ReportThread (ReportSender sender, PlaybackEvent data) {
        this.sender = sender;
        this.data = data;
    }

    @Override
    public void run() {
        this.sender.send(this.data);
    }


}
