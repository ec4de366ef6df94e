/*
 * Runs the full-page ad's background steps on their own thread. run blocks on a queue of
 * AsyncEvent values and calls one step per event. Each step reports back by posting a BannerEvent
 * ordinal to the activity's handler. FullPageHandler answers its progress events with the next
 * AsyncEvent, so the chain runs session start, policy fetch, ad request, ad preparation and
 * finally Draw. Several failure paths post Close or HouseBanner, and the handler finishes the
 * activity on either. The thread shares the activity's adConnector, handler and hostActivity with
 * that handler.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdImageData;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.AsyncEvent;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.MediaContent;
import com.weldano.tad.sdk.PlayerContent;
import com.weldano.tad.sdk.PopupAdData;
import com.weldano.tad.sdk.ResponseData;
import com.weldano.tad.sdk.AdSession;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.SdkState;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.RequestException;
import com.weldano.tad.sdk.landing.LandType;
import com.weldano.tad.sdk.request2.AppStatusResponse;
import com.weldano.tad.sdk.terms.SilentPopupHandler;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;

class AdConnectorThread extends Thread {

    final FullPageActivity activity;
    /**
     * One instance lasts for the thread's life, so the state given to startSession and the policy
     * data loaded later go through the same handler.
     */
    final SilentPopupHandler termsHandler = new SilentPopupHandler();
    /**
     * take() in run blocks on this queue; an Exit or null event ends the loop.
     */
    BlockingQueue queue;

    public AdConnectorThread(FullPageActivity activity, String threadName,
                             BlockingQueue queue) {
        super(threadName);

        this.activity = activity;
        this.queue = queue;
    }

    /**
     * Starts the SDK session with the terms handler's state, then asks the handler for the next
     * step.
     */
    private void sendDownloadInfo() {
        SdkState stateHolder = SdkContext.getState();
        SdkContext.getInstance().startSession(activity.hostActivity,
                stateHolder, termsHandler.getState());

        // The handler answers with DownloadInfo, which brings this thread to loadFullBanner.
        activity.handler.obtainMessage(BannerEvent.DownloadInfoRequest.ordinal())
                .sendToTarget();
    }

    /**
     * Fetches the policy response and, on success, stores its full-page resource id on the
     * connector before posting FullBanner. If the SDK state is not both initialized and active, it
     * only logs and posts nothing, so the chain stops here.
     */
    private void loadFullBanner() {
        SdkContext context = SdkContext.getInstance();
        SdkState stateHolder = SdkContext.getState();

        AppStatusResponse response = null;

        if (stateHolder.isInitialized() && stateHolder.isActive()) {
            boolean termNotAgreed = stateHolder.isTermsInitialized();

            try {
                response = context.fetchPolicyCached(activity.hostActivity, false, true);
            } catch (IOException | RequestException e) {
                activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
            }

            if (response == null) {
                activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
            } else {
                TadLog.debug("RESULT_.isTermsInitialized()=" + termNotAgreed);

                // The terms handler is loaded only when isTermsInitialized() returned true.
                if (termNotAgreed) {
                    termsHandler.load(activity.hostActivity, response);
                }

                // Set before FullBanner is posted so the id is in place before the handler's reply
                // leads to requestAd.
                activity.adConnector.setResourceId(response.getFullResourceId());
                activity.handler.obtainMessage(BannerEvent.FullBanner.ordinal()).sendToTarget();

            }
        } else {
            TadLog.debug("@terminated");
        }
    }

    private void notifyDraw() {
        activity.handler.obtainMessage(BannerEvent.Draw.ordinal()).sendToTarget();
    }

    private void checkLiveUpdate() {
        activity.adConnector.checkLiveUpdate(activity.hostActivity);
    }

    /**
     * Returns true only when the first session's content downloads and the activity is not
     * closing; run posts Draw only then. A null connector or a missing or empty response returns
     * false and posts nothing. A session type other than Image or Popup clears the response and
     * posts Close.
     */
    private boolean prepareAd() {

        boolean success = false;

        if (activity.adConnector != null) {

            ResponseData adList = activity.adConnector.getResponseData();
            Iterator<AdSession> i;

            if (adList != null && (i = adList.sessionIterator()).hasNext()) {

                AdSession session = i.next();

                if (session != null && session.getType().equals(AdType.Image)) {
                    AdImageData data = (AdImageData) session;

                    // displayMode 0 clears the primary image and 1 clears the secondary one; any
                    // other value leaves both set.
                    switch (activity.displayMode) {
                        case 0:
                            data.setPrimaryImage(null);
                            break;
                        case 1:
                            data.setSecondaryImage(null);
                            break;
                        default:
                            break;
                    }
                } else if (session != null && session.getType().equals(AdType.Popup)) {
                    PopupAdData data =
                            (PopupAdData) activity.adConnector.getResponseData().getSession(0);
                    // Copies the URL from the first content onto the ad data, plus the parameter
                    // for Player content, because showAd reads them there before launching. Other
                    // content types copy nothing.
                    if (data.getContent(0).getContentType() == LandType.Player) {
                        PlayerContent cData =
                                (PlayerContent) data.getContent(0);
                        data.setAdUrl(cData.getUrl());
                        data.setAdParam(cData.getParam());
                    } else if (data.getContent(0).getContentType() == LandType.Media) {
                        MediaContent mData =
                                (MediaContent) data.getContent(0);
                        data.setAdUrl(mData.getUrl());
                    }
                } else {
                    activity.adConnector.clearResponse();
                    activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                    return success;
                }

                // Each caught error posts Close; all except OutOfMemoryError clear the response
                // first.
                try {
                    adList.download(activity.hostActivity);
                    // Checked after the download, so a close begun during it posts Close instead
                    // of reporting success.
                    if (activity.shouldClose()) {
                        activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                    } else {
                        success = true;
                    }
                } catch (OutOfMemoryError e) {
                    activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                    TadLog.error("!E0095: OutOfMemoryError", e);
                } catch (IOException e) {
                    activity.adConnector.clearResponse();
                    activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                    TadLog.error("!E0096: IOException", e);
                } catch (InterruptedException e) {
                    activity.adConnector.clearResponse();
                    activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                    TadLog.error("!E0097: InterruptedException", e);
                } catch (NullPointerException e) {
                    activity.adConnector.clearResponse();
                    activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                    TadLog.error("!E0098: NullPointerException", e);
                }
            }
        }

        return success;
    }

    /**
     * With no cached policy response it skips the request and posts HouseBanner. Otherwise,
     * success means the connector holds response data afterwards, which posts FetchBannerRequest.
     * A null response or any Throwable posts HouseBanner.
     */
    private void requestAd() {

        SdkContext context = SdkContext.getInstance();
        AppStatusResponse result = context.getCachedResponse();
        boolean connected = false;

        if (result == null) {
            activity.handler.obtainMessage(BannerEvent.HouseBanner.ordinal()).sendToTarget();
        } else {
            try {
                activity.adConnector.requestAd(activity.hostActivity, false);
                if (activity.adConnector.getResponseData() != null) {
                    connected = true;
                } else {
                    connected = false;
                    activity.adConnector.clearResponse();
                }
            } catch (Throwable e) {
                TadLog.error("!E0099: T Ad Connector: connection failed-" + e.getLocalizedMessage(),
                        e);
            }

            if (connected) {
                activity.handler.obtainMessage(BannerEvent.FetchBannerRequest.ordinal())
                        .sendToTarget();
            } else {
                activity.handler.obtainMessage(BannerEvent.HouseBanner.ordinal()).sendToTarget();
            }
        }
    }

    private void sendEventNotice() {
        activity.adConnector.noticeEvent(activity.hostActivity);
    }

    public void run() {

        AsyncEvent event;

        TadLog.info("*T Ad Connector start:full");

        try {
            while (!isInterrupted()) {
                // Blocks until an event arrives; an interrupt while waiting throws and leaves
                // through the catch below.
                event = (AsyncEvent) queue.take();
                if (event == null || event.equals(AsyncEvent.Exit)) {
                    break;
                }
                TadLog.info("$Asynchronizer.full:" + event);

                switch (event) {
                    default:
                        break;
                    case FetchBanner:
                        // Failures inside prepareAd have already posted Close or nothing, so no
                        // Draw follows them.
                        if (prepareAd()) {
                            notifyDraw();
                        }
                        break;
                    case DownloadAd:
                        requestAd();
                        break;
                    case InitializeBannerContextProperties:
                        sendDownloadInfo();
                        break;
                    case DownloadInfo:
                        loadFullBanner();
                        break;
                    case CheckLiveUpdate:
                        checkLiveUpdate();
                        break;
                    case EventNotice:
                        sendEventNotice();
                }
            }
        } catch (InterruptedException e) {
            // Only the interrupt exit calls onAnimationDone; the Exit and null events skip it.
            activity.onAnimationDone();
            TadLog.error("$Asynchronizer.full.e", e);
        }

        TadLog.info("*T Ad Connector ends:full");
    }
}
