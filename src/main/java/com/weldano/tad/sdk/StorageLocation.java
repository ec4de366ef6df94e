/*
 * Base class for a download destination. Subclasses compute a file path in resolvePath, cache it
 * with setPath and report which storage type they use.
 */
package com.weldano.tad.sdk;

abstract class StorageLocation {
  private String path;
  final SdkUpdater owner;

  StorageLocation(SdkUpdater sdkUpdater) {
    owner = sdkUpdater;
  }

  public abstract String resolvePath();

  protected void setPath(String path) {
    this.path = path;
  }

  public abstract StorageType getStorageType();

  /**
   * Null until resolvePath has run.
   */
  public String getPath() {
    return path;
  }

}
