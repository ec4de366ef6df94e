/*
 * Downloads a file over HTTP on its own thread into the path a StorageLocation chooses, then
 * records the downloaded version and the installed path. run calls download and notifies the
 * listener only when download returns true. For local storage, the bytes go to a ".part" file in
 * the app's files directory, which is renamed onto the final path once every byte is written. For
 * sdcard storage, the bytes are written straight to the final path.
 */
package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.sdk.config.SdkEnvironment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {

  private boolean downloading;
  StorageLocation storage;
  Context context;
  String url;
  String version;
  final SdkUpdater owner;
  DownloadListener listener;

  /**
   * This constructor leaves listener null, so run finishes without any callback.
   */
  public DownloadThread(SdkUpdater sdkUpdater, Context context, StorageLocation storage, String url, String version) {
    owner = sdkUpdater;
    this.storage = storage;
    this.context = context;
    this.url = url;
    this.version = version;
  }

  public DownloadThread(SdkUpdater sdkUpdater, Context context, StorageLocation storage, String url, String version, DownloadListener listener) {
    this(sdkUpdater, context, storage, url, version);
    this.listener = listener;
  }

  private boolean download() {
    URL connectUrl;
    HttpURLConnection conn = null;
    FileOutputStream output = null;
    InputStream input = null;
    byte[] buffer = new byte[1024];
    // resolvePath also stores the path on the StorageLocation, so getPath afterwards returns this
    // same value.
    String sdkPath = storage.resolvePath();
    StorageType storageType = storage.getStorageType();

    File sdkFile;
    try {
      connectUrl = new URL(url);
      conn = (HttpURLConnection) connectUrl.openConnection();
      conn.setRequestMethod("GET");
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      switch (storageType) {
        case Sdcard:
          sdkFile = new File(sdkPath);
          if (sdkFile.exists())
            sdkFile.delete();
          output = new FileOutputStream(sdkFile, false);
          break;

        default:
          // 받는 동안에는 임시 파일에 쓰고, 다 받은 뒤에야 설치 경로로 옮긴다.
          sdkFile = context.getFileStreamPath(new File(sdkPath).getName() + ".part");
          if (sdkFile.exists())
            sdkFile.delete();
          output = context.openFileOutput(sdkFile.getName(), Context.MODE_PRIVATE);
          break;
      }
      // The body is read through URL.openStream, not from conn.
      input = new BufferedInputStream(connectUrl.openStream());
      int len;
      while (true) {
        len = input.read(buffer);
        if (len == -1)
          break;
        output.write(buffer, 0, len);
      }
      output.flush();
      TadLog.info("*live downloaded complete");
    } catch (Exception e) {
      TadLog.error("!E0048: failed to download new sdk version", e);
      // Any failure returns false before the rename, so the recorded version and installed path
      // stay as they were.
      return false;
    } finally {
      if (output != null) {
        try {
          output.close();
        } catch (Exception ingore) {
        }
      }
      if (input != null) {
        try {
          input.close();
        } catch (Exception ingore) {
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }

    // The rename runs only after the streams are closed; if it fails, false is returned and
    // nothing is recorded.
    if (!sdkFile.renameTo(new File(sdkPath)))
      return false;
    // 다운로드한 sdk 버전과 설치 경로를 저장한다.
    SdkContext.getInstance().saveSdkVersion(context, version);
    SdkEnvironment.getInstance().setInstalledPath(context, sdkPath);

    TadLog.info("!storage type:" + storageType);
    TadLog.info("!installed path:" + sdkPath);
    return true;
  }

  @Override
  public void run() {
    // 1. 요청하여 다운로드 하기
    boolean downloaded = download();
    // 2. 다운로드 끝난 후 상태 표시
    downloading = false;

    // 받기에 실패하면 완료를 알리지 않는다.
    if (listener != null && downloaded) {
      listener.onDownloadComplete();
    }
  }

}
