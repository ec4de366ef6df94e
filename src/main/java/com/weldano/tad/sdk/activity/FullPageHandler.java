/*
 * Turns the BannerEvent messages posted by the worker thread and other helpers into the next step
 * on this handler's thread. Most events either finish the activity or pass the next AsyncEvent to
 * activity.sendAsyncEvent, so the work alternates between this handler and the worker. Draw alone
 * is handled here in full, by showAd. It displays an image banner through FullPageBannerLoader or,
 * for a popup ad, starts the VOD player or IntroVideoActivity. NULL, Close and HouseBanner finish
 * the activity.
 */
package com.weldano.tad.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdImageData;
import com.weldano.tad.sdk.AdType;
import com.weldano.tad.sdk.AsyncEvent;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.PopupAdData;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.landing.LandType;
import com.weldano.tad.sdk.request2.AppStatus;
import com.weldano.tad.sdk.request2.AppStatusResponse;
import com.weldano.tad.sdk.view.FullPageBannerLoader;
import com.weldano.tad.vodplayer.VODPlayerMain;

class FullPageHandler extends Handler {

    final FullPageActivity activity;

    FullPageHandler(FullPageActivity activity) {
        this.activity = activity;
    }

    private void finishActivity() {
        activity.finish();
    }

    /**
     * Reads session 0 of the connector's response before any catch. It therefore needs the
     * response that prepareAd left in place when Draw was posted.
     */
    private void showAd() {
        AdType adType = activity.adConnector.getResponseData().getSession(0).getType();
        if (adType == AdType.Image) {
            FullPageBannerLoader bannerLoader = FullPageBannerLoader.getInstance();
            AdImageData data = (AdImageData) activity.adConnector.getResponseData().getSession(0);
            bannerLoader.setContainer(activity.container);
            bannerLoader.setBannerInfo(data);
            bannerLoader.setClickListener(activity.closeListener);

            try {
                boolean bannerLoaded = bannerLoader.display(activity.hostActivity, activity.adConnector);
                // The response is cleared once display returns, whether or not the banner
                // loaded, so a later fetch starts empty.
                activity.adConnector.clearResponse();

                // A loaded image queues CheckLiveUpdate and calls onAdShown. A failed one posts
                // HouseBanner, which finishes the activity.
                if (bannerLoaded) {

                    // An empty orientation falls back to portrait; a non-empty value leaves the
                    // requested orientation unchanged.
                    if (TextUtils.isEmpty(data.getOrientation())) {
                        activity.hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    activity.sendAsyncEvent(AsyncEvent.CheckLiveUpdate);
                    activity.onAdShown();
                } else {
                    activity.handler.obtainMessage(BannerEvent.HouseBanner.ordinal()).sendToTarget();
                }
                // Set after either outcome of display; only a thrown error skips it.
                activity.bannerState = BannerState.BannerShowed;

            } catch (OutOfMemoryError e) {
                TadLog.error("!E0093: full page", e);
                activity.finish();
            } catch (Throwable e) {
                TadLog.error("!E0177: full page", e);
                activity.finish();
            }
        } else if (adType == AdType.Popup) {
            SdkContext context = SdkContext.getInstance();
            PopupAdData data = (PopupAdData) activity.adConnector.getResponseData().getSession(0);


            // An empty ad URL or a failed prerequsite check each report false through
            // closeAndNotiSuccess and launch nothing.
            if (TextUtils.isEmpty(data.getAdUrl())) {
                TadLog.verbose("!E8017: AD URL is not valid ");
                activity.closeAndNotiSuccess(false);
            } else if (!activity.prerequsite()) {
                TadLog.verbose("!E8018: Network is not ready ");
                activity.closeAndNotiSuccess(false);
            } else {
                // Player content starts the VOD player with the URL and parameter that prepareAd
                // copied. Media content opens IntroVideoActivity with the URL as the intent data.
                if (data.getContent(0).getContentType() == LandType.Player) {
                    VODPlayerMain mainPlayer = new VODPlayerMain();
                    try {
                        // Any exception from starting the player reports false through
                        // closeAndNotiSuccess.
                        mainPlayer.adStart(activity.hostActivity, activity.adConnector.getRequestInfo(activity.hostActivity), data.getContents(), context.getAppId(),
                                data.getAdUrl(), data.getAdParam());
                    } catch (Exception e) {
                        activity.closeAndNotiSuccess(false);
                        TadLog.error("!E1144", e);
                    }
                } else if (data.getContent(0).getContentType() == LandType.Media) {
                    try {
                        Uri uri = Uri.parse(data.getAdUrl());
                        Intent intent = new Intent(null, uri, activity.hostActivity, IntroVideoActivity.class);
                        activity.hostActivity.startActivity(intent);
                    } catch (Throwable t) {
                        activity.closeAndNotiSuccess(false);
                        String msg = "!E0017: Unable to find explicit activity class {com.weldano.tad.sdk.IntroVideoActivity}; have you declared this activity in your AndroidManifest.xml?";
                        TadLog.verbose(msg);
                        TadLog.error(msg, t);
                    }
                }
                activity.closeAndNotiSuccess(true);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {

        // msg.what carries the ordinal the sender gave obtainMessage, and fromCode maps it back to
        // the event.
        BannerEvent event = BannerEvent.fromCode(msg.what);
        // Read on every message but used only by the FullBanner case.
        AppStatusResponse result = SdkContext.getInstance().getCachedResponse();

        TadLog.info("$Handler.full:" + event);
        switch (event) {
            case NULL:
            case Close:
                activity.finish();
                break;
            case FetchBannerRequest:
                activity.sendAsyncEvent(AsyncEvent.FetchBanner);
                break;
            case Draw:
                showAd();
                break;
            case HouseBanner:
                finishActivity();
                break;
            case FullBanner:
                // If logStatusInfo returns false for the cached status, the activity finishes. If
                // it returns true, the worker moves on to DownloadAd.
                if (!AppStatus.logStatusInfo(result)) {
                    activity.finish();
                } else {
                    activity.sendAsyncEvent(AsyncEvent.DownloadAd);
                }
                break;
            case InitializePropertiesRequest:
                activity.sendAsyncEvent(AsyncEvent.InitializeBannerContextProperties);
                break;
            case DownloadInfoRequest:
                activity.sendAsyncEvent(AsyncEvent.DownloadInfo);
                break;
            default:
                break;
        }
    }
}
