/*
 * Builds playback reports and posts them to tagUrl through HttpHelper, retrying when the reply is
 * not recognised as success. send stamps the event with the request's session id, picks a body
 * format by the one-letter event type and prefixes requestData's report header with a "|"
 * separator. sendInBackground runs the same send on a new ReportThread so the caller is not
 * blocked by network calls and retry sleeps.
 */
package com.weldano.tad.vodplayer.report;

import com.weldano.tad.vodplayer.util.Logger;
import com.weldano.tad.vodplayer.data.PlaybackEvent;
import com.weldano.tad.vodplayer.data.RequestData;

import java.util.ArrayList;

public class ReportSender {

    String tagUrl;
    RequestData requestData;
    ArrayList records = new ArrayList();

    public ReportSender(RequestData requestData, String tagUrl) {
        this.requestData = requestData;
        this.tagUrl = tagUrl;
    }

    public void sendInBackground(PlaybackEvent data) {
        new ReportThread(this, data).start();
    }

    public boolean send(PlaybackEvent data) {

        data.session_id =  requestData.sessionId;

        String resultData = "";
        String type = data.type;
        // Video events over 3600 play time or without a url are not sent, yet send still returns
        // true.
        if ("V".equals(type)) {


            String urlStr = data.url;

            int currPlayTime = data.currPlayTime;

            // 재생 시간이 3600을 넘으면 Video event 전송하지 않는다
            if(currPlayTime > 3600){
                return true;
            }

            // 콘텐츠 url 정보가 없다면  Video event 전송하지 않는다
            if(urlStr==null || urlStr.equals("")){
                return true;
            }
            resultData = data.toVideoReport();

        } else if ("C".equals(type)) {
            resultData = data.toContentReport();

        } else if ("P".equals(type)) {
            resultData = data.toFirstStartReport();

        } else if ("R".equals(type)) {
            resultData = data.toReStartReport();

        } else if ("F".equals(type)) {
            resultData = data.toFirstEndReport();

        }

        // An unrecognised type leaves resultData empty, so only the header and "|" are posted.
        resultData = requestData.getReportHeader() + "|" + resultData;
        Logger.log("tagUrl:" + tagUrl);
        Logger.log("resultData:" + resultData);

        try {
            String response= HttpHelper.sendHttp(tagUrl, "POST", resultData);

            // "F" 이벤트가 아니고 응답에 200 또는 000이 없으면 최대 3번 재시도한다
            if (!"F".equals(type) &&
                    !response.contains("200") && !response.contains("000")) {

                // Success is a substring test: a reply "200" or any body containing 200 or 000
                // passes, while "error" or "500" trigger retries. Each retry waits 20 s, so one
                // send can block about a minute plus request time, and true is returned even when
                // every retry fails.
                for (int i = 0; i < 3; i++) {
                    Logger.log(i + ":retry HttpRequest!!");

                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // retry http request
                    response = HttpHelper.sendHttp(tagUrl, "POST",resultData);
                    if (response.contains("200") || response.contains("000")) {
                        break;
                    }
                }

            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }


        return true;
    }



}
