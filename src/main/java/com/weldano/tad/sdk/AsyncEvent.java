package com.weldano.tad.sdk;

/**
 * Work items for the BannerConnectorThread; Exit ends its loop.
 */
public enum AsyncEvent {
  DownloadAd,
  FetchBanner,
  Exit,
  DownloadInfo,
  CheckLiveUpdate,
  InitializeBannerContextProperties,
  HideBanner,
  InitializeSdkContextProperties,
  FinalizeSdkContextProperties,
  CloseAdView,
  EventNotice;
}
