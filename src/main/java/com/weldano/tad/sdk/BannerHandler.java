/*
 * Carries out, on the looper thread, the view changes and listener callbacks of a banner load, and
 * hands blocking work to BannerConnectorThread through owner.enqueue. handleMessage decodes
 * msg.what with BannerEvent.fromCode. It then enqueues the next AsyncEvent, draws into the banner
 * layout through BannerLoader or FullPagePopup, restarts child view timers, or calls the
 * AdListener. drawBanner and refreshBar clear controllerBar's response after drawing. drawBar
 * clears it on failure, and on success enqueues CheckLiveUpdate, whose worker step clears it.
 */
package com.weldano.tad.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.request2.AppStatus;
import com.weldano.tad.sdk.request2.AppStatusResponse;
import com.weldano.tad.sdk.view.AdViewCallbacks;
import com.weldano.tad.sdk.view.BannerLoader;
import com.weldano.tad.sdk.view.FullPagePopup;

/**
 * Runs on the looper of the thread that creates BannerController, and shares the controller's
 * flags with the BannerConnectorThread.
 */
class BannerHandler extends Handler {
    final BannerController owner;

    BannerHandler(BannerController owner) {
        this.owner = owner;
    }

    /**
     * Initialize the HouseBanner using T Ad
     */
    private boolean drawBanner(int duration) {

        // BannerLoader is a shared instance, so the container and pending message are set again
        // before every draw rather than carried over from an earlier one.
        BannerLoader contentManager = BannerLoader.getInstance();

        Message pendingMessage = obtainMessage(BannerEvent.BandBanner.ordinal());
        contentManager.setContainer(owner.bannerLayout);
        contentManager.setPendingMessage(pendingMessage);
        boolean result = contentManager.drawHouseBanner(owner.context, owner.controllerBar, duration);
        // Cleared whether or not the house banner drew, so the next ad has to come from a new
        // request.
        owner.controllerBar.clearResponse();
        return result;
    }

    private void hideBanner() {
        if (owner.bannerLayout != null) {
            owner.bannerLayout.setVisibility(View.GONE);

            // The layout is hidden here on the looper first; CloseAdView then makes the worker
            // call close(), so hiding also ends the controller.
            owner.enqueue(AsyncEvent.CloseAdView);
        }
    }

    private void checkAndHide() {
        // Both the full-page layout and the placeholder house banner must succeed; refreshBar is
        // skipped when layoutBanner fails, and a failure at either step hides the banner.
        boolean hasContent = layoutBanner();
        if (hasContent) {
            if (!refreshBar()) {
                hideBanner();
            }
        } else {
            hideBanner();
        }
    }

    private void refreshTimers() {
        TadLog.info("@AdControllerBar.refreshTimer, childViewCount:"
                + owner.bannerLayout.getChildCount());
        // Every child must be an AdViewCallbacks, since any other view type fails the cast. Each child
        // gets 60000 ms of exposure and a restarted timer.
        if (owner.bannerLayout.getChildCount() > 0) {
            for (int i = 0; i < owner.bannerLayout.getChildCount(); i++) {
                AdViewCallbacks view = (AdViewCallbacks) owner.bannerLayout.getChildAt(i);
                view.setDurationOfExposure(60000);
                view.refreshTimer();
            }
        } else {
            return;
        }
    }

    private boolean refreshHouseBannerTimer() {
        // Starts true so that a missing layout counts as refreshed and HouseBanner skips
        // drawBanner. With a layout it turns true only when a House child is found; for example,
        // children [other, House] refresh only the second and return true, while no children
        // return false.
        boolean isShown = true;
        if (owner.bannerLayout != null) {
            isShown = false;
            for (int i = 0; i < owner.bannerLayout.getChildCount(); i++) {
                AdViewCallbacks view = (AdViewCallbacks) owner.bannerLayout.getChildAt(i);
                AdResourceType adResourceType = view.resourceType();
                if (AdResourceType.House.equals(adResourceType)) {
                    view.setDurationOfExposure(60000);
                    view.refreshTimer();
                    isShown = true;
                    TadLog.info("*refresh timer about housebanner");
                    break;
                }
            }
        }

        return isShown;
    }

    /**
     * Pick up the remained banner view for loading again
     */
    private void drawBar() {
        BannerLoader contentManager = BannerLoader.getInstance();

        Message pendingMessage = obtainMessage(BannerEvent.BandBanner.ordinal());
        contentManager.setContainer(owner.bannerLayout);
        contentManager.setAdSource(owner.controllerBar.getResponseData());
        contentManager.setPendingMessage(pendingMessage);

        try {
            // display runs on this looper; success hands CheckLiveUpdate to the worker, and
            // failure drops the response and restarts the child timers.
            boolean drawn = contentManager.display(owner.context, owner.controllerBar);
            if (drawn) {
                owner.enqueue(AsyncEvent.CheckLiveUpdate);
            } else {
                TadLog.info("!E0174: failed to draw banner");
                owner.controllerBar.clearResponse();
                owner.handler.obtainMessage(BannerEvent.RefreshTimerOnView.ordinal()).sendToTarget();
            }
        } catch (OutOfMemoryError e) {
            owner.handler.sendEmptyMessage(BannerEvent.HideBannerToCloseBanner.ordinal());
            TadLog.error("!E0049: OutOfMemoryError", e);
        } catch (Throwable e) {
            owner.controllerBar.clearResponse();
            owner.handler.obtainMessage(BannerEvent.RefreshTimerOnView.ordinal()).sendToTarget();
            TadLog.error("!E0122: Invalid operation to draw bar banner", e);
        }
    }

    private boolean refreshBar() {
        BannerLoader contentManager = BannerLoader.getInstance();

        Message pendingMessage = obtainMessage(BannerEvent.InitializePropertiesRequest.ordinal());
        contentManager.setContainer(owner.bannerLayout);
        contentManager.setPendingMessage(pendingMessage);
        boolean result = contentManager.drawHouseBannerWithPlaceholder(owner.context, owner.controllerBar);
        owner.controllerBar.clearResponse();
        return result;
    }

    private boolean layoutBanner() {
        FullPagePopup fpm = FullPagePopup.getInstance();
        fpm.attach(owner.context);
        fpm.setContainer(owner.bannerLayout);
        RelativeLayout.LayoutParams rlp = fpm.getLogoLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_RIGHT, 37061010);
        rlp.addRule(RelativeLayout.ALIGN_BOTTOM, 37061010);

        boolean result = fpm.display(owner.context, owner.controllerBar);

        // The logo view is passed to controllerBar only after a successful display.
        if (result) {
            owner.controllerBar.setLogoView(fpm.getLogoView());
        }

        return result;
    }

    @Override
    public void handleMessage(Message msg) {
        BannerEvent event = BannerEvent.fromCode(msg.what);
        // Read once per message, though only BandBanner uses it; logStatusInfo decides whether the
        // load goes on to DownloadAd.
        AppStatusResponse status = SdkContext.getInstance().getCachedResponse();
        TadLog.info("$Handler.bar:" + event + ", Visiblity" + owner.bannerLayout.getVisibility()
                + ", isshown?" + owner.bannerLayout.isShown());
        switch (event) {

            case BandBanner:
                boolean logStatus = AppStatus.logStatusInfo(status);
                if (logStatus) {
                    owner.enqueue(AsyncEvent.DownloadAd);
                }
                break;

            case BannerShow:
                // Acts only on a hidden-to-shown change. A received ad whose draw was halted gets
                // exactly one Draw, because any queued Draw is removed first; with no ad yet, the
                // whole load restarts from InitializePropertiesRequest.
                if (owner.bannerHidden) {
                    owner.bannerHidden = false;
                    TadLog.info("BannerShow and mDrawHalted:" + owner.drawHalted);
                    if (owner.adReceived) {
                        if (owner.drawHalted) {
                            removeMessages(BannerEvent.Draw.ordinal());
                            sendMessage(obtainMessage(BannerEvent.Draw.ordinal()));
                        } else {
                            TadLog.info("already or is not shown  ");
                        }

                    } else {
                        // fresh start
                        // get info
                        owner.handler.obtainMessage(BannerEvent.InitializePropertiesRequest
                                .ordinal()).sendToTarget();
                    }
                }
                break;

            case BannerNotShow:
                // Only on a shown-to-hidden change of the banner itself: while it stays shown on a
                // visible window, the notice comes from an ad view that the SDK hides or removes,
                // and the shown ad's refresh is kept. Pending loads and draws are dropped so
                // nothing is drawn while hidden.
                if (!owner.bannerHidden && !(owner.bannerLayout.isShown()
                        && owner.bannerLayout.getWindowVisibility() == View.VISIBLE)) {
                    owner.bannerHidden = true;
                    TadLog.info("BannerNotShow and mDrawHalted:" + owner.drawHalted);
                    removeMessages(BannerEvent.BandBanner.ordinal());
                    removeMessages(BannerEvent.Draw.ordinal());
                }

                break;

            case Draw:
                drawBar();
                break;

            case HouaseBannerInit:
                checkAndHide();
                // Whatever checkAndHide did, the regular ad load is requested next.
                sendMessage(obtainMessage(BannerEvent.InitializePropertiesRequest.ordinal()));
                break;

            case HouseBanner:
                boolean refreshedHB = refreshHouseBannerTimer();
                if (!refreshedHB) {
                    // No House child had its timer refreshed, so a house banner is drawn with
                    // 60000 ms exposure.
                    drawBanner(60000);
                }
                break;

            case InitializePropertiesRequest:
                // fetchInProgress stops a second load while one runs; only the worker's
                // downloadAd clears it.
                if (!owner.fetchInProgress) {
                    owner.fetchInProgress = true;
                    owner.enqueue(AsyncEvent.InitializeBannerContextProperties);
                }
                break;

            case RefreshTimerOnView:
                refreshTimers();
                break;

            case HideBannerToCloseBanner:
                hideBanner();
                break;

            case DownloadInfoRequest:
                owner.enqueue(AsyncEvent.DownloadInfo);
                break;

            case SendToDevOnReceive:
                if (owner.adListener != null) {
                    owner.adListener.onReceiveAd();
                }
                break;

            case SendToDevOnFail:
                if (owner.adListener != null) {
                    // msg.obj carries the AdListenerResponse attached by notifyFailed.
                    owner.adListener.onFailedToReceiveAd((AdListenerResponse) msg.obj);
                }
                break;

            case FetchBannerRequest:
                owner.enqueue(AsyncEvent.FetchBanner);
                break;
        }

        // Any message handled after close runs close() again; enqueue restarts a dead worker
        // without checking closed, so this interrupts such a worker and clears the queue once
        // more.
        if (owner.isClosed()) {
            owner.close();
        }
    }
}
