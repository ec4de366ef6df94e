/*
 * Storage location in the app's private files directory. resolvePath maps the file name with
 * getFileStreamPath, caches the absolute path and reports the type as Local.
 */
package com.weldano.tad.sdk;

import android.content.Context;

class LocalLocation extends StorageLocation {

  private Context context;
  private String fileName;

  public LocalLocation(SdkUpdater sdkUpdater, Context context, String fileName) {
    super(sdkUpdater);
    this.context = context;
    this.fileName = fileName;
  }

  @Override
  public String resolvePath() {
    setPath(context.getFileStreamPath(fileName).getAbsolutePath());

    return getPath();
  }

  @Override
  public StorageType getStorageType() {
    return StorageType.Local;
  }

}
