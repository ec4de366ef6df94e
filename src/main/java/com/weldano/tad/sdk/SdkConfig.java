/*
 * Static configuration set once in a static block: the SDK version string, server base URL,
 * request paths, debug flag and log level, chosen by switching on a ServerType value. It also maps
 * display width to icon size. TadLog copies logLevel when it is initialized, so the value set here
 * becomes its starting level.
 */
package com.weldano.tad.sdk;

import android.util.Log;

public final class SdkConfig {
  public static final String SDK_VERSION = "2.51.4.6";
  public static String baseUrl;
  public static String inappRequestUrl;
  public static String privateInfoPath;
  public static String appInfoPath;
  public static boolean debugMode = false;

  static int logLevel;
  static {
    // The switch runs on this local constant, so only the matching branch takes effect.
    ServerType serverType = ServerType.WeldaNoForSales;

    // 배포 대상 서버별 접속 주소와 로그 레벨 설정
    switch (serverType) {
      case WeldaNoForSales: {
        baseUrl = "http://portal.service-one.example/";
        privateInfoPath = "privateinfo.do";
        appInfoPath = "appinfo.do";
        inappRequestUrl = "http://gateway.service-one.example:15000/bin/InappRequest/";
        logLevel = Log.VERBOSE;
        // Branches that don't assign debugMode keep its field value of false, which is set before
        // this block runs.
        debugMode = false;
        break;
      }
      case WeldaNoForDev: {
        baseUrl = "http://203.0.113.6:8002/";
        privateInfoPath = "privateinfo.do";
        appInfoPath = "appinfo.do";
        inappRequestUrl = "http://203.0.113.5:15000/bin/InappRequest";
        logLevel = Log.ERROR;
        break;
      }
      case IncrossTerminalForDev: {
        baseUrl = "http://203.0.113.6:8002/";
        privateInfoPath = "vendor_info_private.php";
        appInfoPath = "vendor_info_inapp.php";
        logLevel = Log.ERROR;
        inappRequestUrl = "http://203.0.113.5:15000/bin/InappRequest/";
        break;
      }
      case PopupViewerForContentsDelveloper: {
        baseUrl = "http://service-two.example/";
        // This branch leaves privateInfoPath empty.
        privateInfoPath = "";
        appInfoPath = "appinfo.do";
        inappRequestUrl = "http://gateway.service-two.example:15000/bin/InappRequest/";
        logLevel = Log.ERROR;
        debugMode = true;
        break;
      }
      case SKPlanetStaging1: {
        baseUrl = "http://203.0.113.9:8002/";
        privateInfoPath = "privateinfo.do";
        appInfoPath = "appinfo.do";
        inappRequestUrl = "http://203.0.113.9:15000/bin/InappRequest";
        logLevel = Log.ERROR;
        break;
      }
      case SKTCMA: {
        baseUrl = "http://203.0.113.9:8002/";
        privateInfoPath = "privateinfo.do";
        appInfoPath = "appinfo.do";
        inappRequestUrl = "http://gateway.service-three.example:15000/bin/InappRequest";
        logLevel = Log.ERROR;
        break;
      }
      case SKPlanetStaging_developer: {
        baseUrl = "http://203.0.113.9:8002/";
        privateInfoPath = "privateinfo.do";
        appInfoPath = "appinfo.do";
        inappRequestUrl = "http://203.0.113.9:16000/bin/InappRequest";
        logLevel = Log.ERROR;
        break;
      }

      case NaServer: {
        baseUrl = "http://203.0.113.99/ad/tad/vendor_info_inapp.php";
        privateInfoPath = "privateinfo.do";
        appInfoPath = "appinfo.do";
        inappRequestUrl = "http://203.0.113.99/ad/tad/20111110tabletTest/vendor_inapp_ad_3_ho.php";
        logLevel = Log.ERROR;
        break;
      }
      default:
        break;
    }
  }

  /**
   * -1 means the size has not been computed yet.
   */
  private static int iconSize = -1;

  public static final int computeIconSize(int displayWidth) {
    // The first call's result is cached and returned on every later call, whatever displayWidth
    // is: computeIconSize(480) returns 72, and a later computeIconSize(1080) still returns 72. The
    // bounds are inclusive, so 320 gives 48 and 321 gives 72.
    if (iconSize < 0) {
      if (displayWidth <= 240) {
        iconSize = 36;
      } else if (displayWidth <= 320) {
        iconSize = 48;
      } else if (displayWidth <= 480) {
        iconSize = 72;
      } else if (displayWidth <= 600) {
        iconSize = 90;
      } else if (displayWidth <= 640) {
        iconSize = 96;
      } else if (displayWidth <= 768) {
        iconSize = 115;
      } else {
        iconSize = 120;
      }
    }
    return iconSize;
  }
}
