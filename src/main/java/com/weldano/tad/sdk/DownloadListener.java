/*
 * Callback that DownloadThread invokes only after a download has succeeded.
 */
package com.weldano.tad.sdk;

public interface DownloadListener {
  void onDownloadComplete();
}
