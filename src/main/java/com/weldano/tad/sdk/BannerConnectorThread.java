/*
 * Runs the blocking network and download steps of a banner load on a background thread and reports
 * each outcome by posting BannerEvent messages to owner.handler. A load is a relay between this
 * thread and the handler. InitializeBannerContextProperties starts a session and leads to
 * DownloadInfo. A fetched policy posts BandBanner, after which the handler enqueues DownloadAd. A
 * received ad leads to FetchBanner, and a finished download posts Draw. Both threads read and
 * write the controller's fetchInProgress, adReceived, drawHalted and bannerHidden flags without
 * locking.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.exception.RequestException;
import com.weldano.tad.sdk.request2.AppStatusResponse;
import com.weldano.tad.sdk.terms.SilentPopupHandler;
import com.weldano.tad.sdk.view.AdViewCallbacks;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that takes AsyncEvents from the controller's queue, does the blocking
 * work and posts results back through owner.handler.
 */
class BannerConnectorThread extends Thread {
    final BannerController owner;
    /**
     * Its state is handed to startSession, and later it is loaded with the fetched policy, so the
     * same instance serves both steps of one load.
     */
    final SilentPopupHandler termsHandler = new SilentPopupHandler();
    private final Runnable hideOverlayTask = new HideViewTask(this);

    /**
     * Shared with BannerController, which may start a fresh thread on this same queue, so events
     * still waiting here are taken by the replacement.
     */
    BlockingQueue eventQueue;

    public BannerConnectorThread(BannerController controller, String name, BlockingQueue queue) {
        super(name);
        owner = controller;
        eventQueue = queue;
    }

    private void sendEventNotice() {
        owner.controllerBar.noticeEvent(owner.context);
    }

    /**
     * Runs hideOverlayTask on the UI thread; skipped when there is no layout.
     */
    private void hideOverlay() {
        if (owner.bannerLayout != null) {
            owner.bannerLayout.post(hideOverlayTask);
        }
    }

    private void requestDownloadInfo() {
        // The session is started on this thread before DownloadInfoRequest is posted, and the
        // handler turns that message into a DownloadInfo event, so the policy fetch comes after
        // the session start.
        SdkState state = SdkContext.getState();
        SdkContext.getInstance().startSession(owner.context, state, termsHandler.getState());
        owner.handler.obtainMessage(BannerEvent.DownloadInfoRequest.ordinal()).sendToTarget();
    }

    private void downloadInfo() {

        SdkContext sdk = SdkContext.getInstance();
        SdkState state = SdkContext.getState();

        // When the SDK is not both initialized and active, the request is dropped with only a
        // debug log: no failure is reported and no retry is scheduled.
        if (state.isInitialized() && state.isActive()) {
            boolean needUserAgreement = state.isTermsInitialized();
            AppStatusResponse policy = null;
            try {
                policy = sdk.fetchPolicyCached(owner.context, true, true);
            } catch (IOException e) {
                TadLog.error("Info:IOException", e);
                owner.notifyFailed(AdListenerResponse.NETWORK_ERROR);
                // Posts DownloadInfoRequest 60000 ms later and the handler re-enqueues
                // DownloadInfo, so a failing fetch is retried once a minute; policy stays null, so
                // the block below is skipped.
                owner.handler.sendMessageDelayed(owner.handler
                        .obtainMessage(BannerEvent.DownloadInfoRequest.ordinal()),
                        60000L);
            } catch (RequestException e) {
                TadLog.error("ProcedureIOException", e);
                owner.notifyFailed(AdListenerResponse.INTERNAL_ERROR);
                owner.handler.sendMessageDelayed(owner.handler
                        .obtainMessage(BannerEvent.DownloadInfoRequest.ordinal()),
                        60000L);
            }

            if (policy != null) {
                TadLog.info("RESULT_.isTermsInitialized()=" + needUserAgreement);
                if (needUserAgreement) {
                    termsHandler.load(owner.context, policy);
                }
                owner.controllerBar.setResourceId(policy.getBannerResourceId());
                // BandBanner lets the handler check the cached status and, if it passes, enqueue
                // DownloadAd as the next step of the load.
                owner.handler.obtainMessage(BannerEvent.BandBanner.ordinal()).sendToTarget();
                TadLog.info("in downloadInfo() >> sendMessage(BandBanner)");
            }
        } else {
            TadLog.debug("@terminated");
        }
    }

    private void checkLiveUpdate() {
        owner.controllerBar.checkLiveUpdate(owner.context);
        owner.controllerBar.clearResponse();
    }

    /**
     * Expects downloadAd to have stored response data; when there is none, the
     * IllegalStateException is caught neither here nor in run, so it ends this thread until the
     * next enqueue starts another.
     */
    private void fetchBanner() throws InterruptedException {
        ResponseData ad = owner.controllerBar.getResponseData();
        if (ad == null) {
            throw new IllegalStateException("Banner is null");
        }
        try {
            ad.download(owner.context);

            // Cleared first so that only the deferring paths below set it again; a later
            // BannerShow sends Draw only when it is true.
            owner.drawHalted = false;
            if (!owner.bannerHidden) {
                TadLog.info("After Fetch - mBannerHidden:" + owner.bannerHidden);
                // Draw is sent at once only when the layout is really on screen; otherwise the
                // download is kept and drawing waits for a BannerShow.
                if (owner.bannerLayout.isShown()) {
                    TadLog.info("mBannerHidden is false and it's visible... will be drawed");
                    owner.handler.sendEmptyMessage(BannerEvent.Draw.ordinal());
                } else {

                    TadLog.info("mBannerHidden is false and it's not visible...it's wait time");
                    owner.drawHalted = true;
                    if (owner.bannerLayout.getChildCount() > 0) {
                        for (int i = 0; i < owner.bannerLayout.getChildCount(); i++) {
                            AdViewCallbacks view = (AdViewCallbacks) owner.bannerLayout.getChildAt(i);
                            view.pause();
                        }
                    }
                }
            } else {
                TadLog.info("mBannerHidden is true, mDrawHalted set true");
                owner.drawHalted = true;
            }
        } catch (IOException e) {
            owner.notifyFailed(AdListenerResponse.NETWORK_ERROR);
            owner.controllerBar.clearResponse();
            requestRefresh();
            TadLog.error("!E0050:IOException", e);
        } catch (OutOfMemoryError e) {
            owner.notifyFailed(AdListenerResponse.INTERNAL_ERROR);
            // Out of memory hides the banner instead of retrying; the handler's hideBanner
            // enqueues CloseAdView, and that event makes this thread close the controller.
            owner.handler.sendEmptyMessage(BannerEvent.HideBannerToCloseBanner.ordinal());
            TadLog.error("!E0051:OutOfMemoryError", e);
        } catch (NullPointerException e) {
            owner.notifyFailed(AdListenerResponse.INTERNAL_ERROR);
            owner.controllerBar.clearResponse();
            requestRefresh();
            TadLog.error("!E0052:NullPointerException", e);
        } catch (InterruptedException e) {
            owner.notifyFailed(AdListenerResponse.INTERNAL_ERROR);
            TadLog.error("!E0053:InterruptedException", e);
            throw e;
        }
    }

    private void requestRefresh() {
        owner.handler.obtainMessage(BannerEvent.RefreshTimerOnView.ordinal()).sendToTarget();
    }

    /**
     * Requests an ad from the server and asks for the banner fetch on success
     */
    private void downloadAd() {
        AppStatusResponse status = SdkContext.getInstance().getCachedResponse();
        if (status == null) {
            TadLog.info("!E0173: info is null when downloading banner");
            // fetchInProgress must be cleared on this early return as well, because the finally
            // block below is not reached; left set, it would block every later
            // InitializePropertiesRequest.
            owner.fetchInProgress = false;
            return;
        }

        try {
            boolean result = owner.controllerBar.requestAd(owner.context, true);
            if (result) {
                // SendToDevOnReceive is posted before FetchBannerRequest, so the listener hears of
                // the ad before its download is queued; adReceived then lets a later BannerShow
                // send Draw instead of starting a new load.
                owner.handler.sendEmptyMessage(BannerEvent.SendToDevOnReceive.ordinal());
                owner.handler.obtainMessage(BannerEvent.FetchBannerRequest.ordinal())
                        .sendToTarget();
                owner.adReceived = true;
            } else {
                owner.notifyFailed(AdListenerResponse.NO_AD);
                // With no ad, a shown banner gets its child timers restarted for another try,
                // while a hidden one stays idle until BannerShow starts a new load because
                // adReceived is false.
                if (owner.bannerLayout.isShown()) {
                    TadLog.info("nNO_AD But It's Shown So Refresh 1M");
                    requestRefresh();
                } else {
                    TadLog.info("nNO_AD and It's not Shown So WAIT STATE");
                }
                owner.adReceived = false;
            }
        } catch (IOException e) {
            owner.adReceived = false;
            TadLog.error("!E0172:T Ad Connector: all conneciton closed", e);
            owner.notifyFailed(AdListenerResponse.NETWORK_ERROR);
            // A network failure falls back to the house banner: the handler refreshes an existing
            // house view's timer or draws one with 60000 ms exposure.
            owner.handler.obtainMessage(BannerEvent.HouseBanner.ordinal()).sendToTarget();
        } catch (RequestException e) {
            owner.adReceived = false;
            TadLog.error("!E0172:T Ad Connector: invalid data parsed", e);
            owner.notifyFailed(AdListenerResponse.INTERNAL_ERROR);
            requestRefresh();
        } finally {
            owner.fetchInProgress = false;
        }
    }

    /** Start T Ad Asynchronizer */
    @Override
    public void run() {
        TadLog.info("*T Ad Connector start:" + this + ", Visiblity"
                + owner.bannerLayout.getVisibility() + ", isshown?" + owner.bannerLayout.isShown());
        try {
            running: while (!isInterrupted()) {
                TadLog.info("in AdAsynchronizer >> queue.take()");
                AsyncEvent event = (AsyncEvent)eventQueue.take();
                TadLog.info("in AdAsynchronizer >> queue taked + rq : " + event);

                if (event == null || event.equals(AsyncEvent.Exit)) {
                    break running;
                }

                TadLog.info("$Asynchronizer.bar:" + event);

                switch (event) {

                    case DownloadAd:
                        downloadAd();
                        break;

                    case FetchBanner:
                        fetchBanner();
                        break;

                    case DownloadInfo:
                        downloadInfo();
                        break;

                    case CheckLiveUpdate:
                        checkLiveUpdate();
                        break;

                    case InitializeBannerContextProperties:
                        requestDownloadInfo();
                        break;

                    case HideBanner:
                        hideOverlay();
                        break;

                    case CloseAdView:
                        owner.close();
                        break;

                    case EventNotice:
                        sendEventNotice();
                        break;
                }
                // Events whose EventNotice found the queue full wait in the tracker until now.
                sendEventNotice();
            }
            TadLog.debug("in AdAsynchronizer >> INTERRUPTED!!!");
        } catch (InterruptedException e) {
            // An interrupt, whether from close() during take() or rethrown by fetchBanner, closes
            // the controller, which releases controllerBar and clears the queue so that any
            // pending events are dropped.
            owner.close();
            TadLog.error("$Asynchronizer.bar.e", e);
        }
        TadLog.info("*T Ad Connector ends:bar");
    }
}
