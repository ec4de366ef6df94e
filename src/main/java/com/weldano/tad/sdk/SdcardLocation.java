/*
 * Storage location on external storage. The file goes in an "inappad" directory under the external
 * storage root, which is created when missing. resolvePath builds and caches the path and reports
 * the type as Sdcard.
 */
package com.weldano.tad.sdk;

import android.os.Environment;

import java.io.File;

class SdcardLocation extends StorageLocation {

  private String fileName;

  public SdcardLocation(SdkUpdater sdkUpdater, String fileName) {
    super(sdkUpdater);
    this.fileName = fileName;
  }

  @Override
  public String resolvePath() {
    String path;
    // Falls back to the storage root when the directory cannot be created.
    File sdcard;
    String sdkDir = "inappad";
    sdcard = new File(Environment.getExternalStorageDirectory(), sdkDir);
    if (sdcard.exists()) {
      path = sdcard.getAbsolutePath();
    } else {
      // mkdir creates only this single level; it fails when the external root is missing or not
      // writable.
      boolean success = sdcard.mkdir();
      if (success) {
        path = sdcard.getAbsolutePath();
      } else {
        path = Environment.getExternalStorageDirectory().getAbsolutePath();
      }
    }

    // Example: root "/storage/emulated/0" and fileName "T_AD_2.52.jar" give
    // "/storage/emulated/0/inappad/T_AD_2.52.jar".
    setPath(new StringBuffer(path).append('/').append(fileName).toString());

    return getPath();
  }

  @Override
  public StorageType getStorageType() {
    return StorageType.Sdcard;
  }

}
