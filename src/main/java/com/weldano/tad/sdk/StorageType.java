/*
 * Storage type of a location; DownloadThread uses it to choose how the file is written.
 */
package com.weldano.tad.sdk;

enum StorageType {
  Sdcard, Local
}
