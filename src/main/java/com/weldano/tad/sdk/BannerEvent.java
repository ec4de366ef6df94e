/*
 * Message codes exchanged within BannerHandler; each event is sent as its ordinal and decoded with
 * fromCode.
 */
package com.weldano.tad.sdk;

public enum BannerEvent {
  NULL,

  BandBanner,

  BannerShow,

  BannerNotShow,

  Draw,

  HouaseBannerInit,
  HouseBanner,

  BannerDownloadCompleted,

  BandBannerInit,
  FullBanner,

  InitializePropertiesRequest,
  RefreshTimerOnView,

  ShowPrivacyDialog,

  Close,

  HideBannerToCloseBanner,

  DownloadInfoRequest,

  FullPageInit,
  SendToDevOnReceive,
  SendToDevOnFail,

  PopupPlaer,

  FetchBannerRequest;

  /**
   * fromCode inverts ordinal(): each case number equals the constant's declared position, for
   * example Draw is fourth after NULL, so Draw.ordinal() is 4 and fromCode(4) returns Draw.
   * Inserting or reordering a constant needs these cases renumbered, or messages decode to the
   * wrong event.
   */
  public static BannerEvent fromCode(int code) {
    BannerEvent rq = NULL;
    switch (code) {
      case 0:
        break;
      case 1:
        rq = BandBanner;
        break;
      case 2:
        rq = BannerShow;
        break;
      case 3:
        rq = BannerNotShow;
        break;
      case 4:
        rq = Draw;
        break;
      case 5:
        rq = HouaseBannerInit;
        break;
      case 6:
        rq = HouseBanner;
        break;
      case 7:
        rq = BannerDownloadCompleted;
        break;
      case 8:
        rq = BandBannerInit;
        break;
      case 9:
        rq = FullBanner;
        break;
      case 10:
        rq = InitializePropertiesRequest;
        break;
      case 11:
        rq = RefreshTimerOnView;
        break;
      case 12:
        rq = ShowPrivacyDialog;
        break;
      case 13:
        rq = Close;
        break;
      case 14:
        rq = HideBannerToCloseBanner;
        break;
      case 15:
        rq = DownloadInfoRequest;
        break;
      case 16:
        rq = FullPageInit;
        break;
      case 17:
        rq = SendToDevOnReceive;
        break;
      case 18:
        rq = SendToDevOnFail;
        break;
      case 19:
        rq = PopupPlaer;
        break;
      case 20:
        rq = FetchBannerRequest;
        break;
      default:
        // Codes outside 0 to 20, negative ones included, throw instead of mapping to NULL, so a
        // stray Message.what makes handleMessage throw.
        throw new RuntimeException("unknown value");
    }
    return rq;
  }

}
