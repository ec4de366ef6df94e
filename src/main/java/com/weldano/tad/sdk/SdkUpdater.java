/*
 * Singleton that checks whether a version offered by the server is newer than the installed one.
 * If so, it starts one DownloadThread that saves "T_AD_<version>.jar" in the app's private files
 * directory. The downloader field also acts as a guard: once it is set, later checkAndDownload
 * calls return at once.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.util.StringTokenizer;

public final class SdkUpdater {

  DownloadThread downloader;
  private static final SdkUpdater INSTANCE = new SdkUpdater();

  public static SdkUpdater getInstance() {
    return INSTANCE;
  }

  private SdkUpdater() {}

  private String jarFileName(String version) {
    return new StringBuffer("T_AD_").append(version).append(".jar").toString();
  }

  public static boolean isNewerVersion(String current, String target) {
    if (TextUtils.isEmpty(current) || TextUtils.isEmpty(target)) return false;

    StringTokenizer ct = new StringTokenizer(current, ". ");
    StringTokenizer tt = new StringTokenizer(target, ". ");

    if (!ct.hasMoreElements() || !tt.hasMoreElements())  return false;

    String cv = ct.nextToken();
    String tv = tt.nextToken();
    if (TextUtils.isEmpty(cv) || TextUtils.isEmpty(tv)) {
      return false;
    }

    if (cv.equals(tv)) {
      if (!ct.hasMoreElements() || !tt.hasMoreElements()) {
        return false;
      } else {
        cv = ct.nextToken();
        tv = tt.nextToken();
        if (TextUtils.isEmpty(cv) || TextUtils.isEmpty(tv))
          return false;
        else
          return (Integer.parseInt(cv) < Integer.parseInt(tv));
      }
    } else {
      return false;
    }
  }

  private boolean isSdcardMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * sdk를 그 버전과 함께 다운로드 한다.
   * 현재 sdk 버전보다 최신이어야 새롭게 다운 받을 수 있다.
   */
  public void checkAndDownload(Context context, String url, String serverVersion, DownloadListener listener) {
    // This class never clears downloader, so at most one download starts through it.
    if (downloader != null) return;
    String version = SdkContext.getInstance().getSdkVersion();
    if (isNewerVersion(version, serverVersion)) {
      String jar = jarFileName(serverVersion);
      // 내려받은 코드는 클래스 로더가 읽으므로, 다른 앱이 바꿀 수 없는 앱 전용 폴더에 둔다.
      StorageLocation location = new LocalLocation(this, context, jar);
      // serverVersion is passed so the thread records that version after a successful download.
      downloader = new DownloadThread(this, context, location, url, serverVersion, listener);
      downloader.start();
    }
  }

}
