/*
 * Static logging wrapper that uses the tag "Tad SDK". Each gated method logs only when logLevel is
 * at or above that method's Log constant. With ERROR (6), warn, error, info and debug all log;
 * with VERBOSE (2), all four stay silent. verbose always logs.
 */
package com.weldano.tad.sdk;

import android.util.Log;

public class TadLog {

  public static void warn(String msg) {
    if (logLevel >= Log.WARN)
      Log.w(TAG, msg);
  }

  public static void error(String msg, Throwable ex) {
    if (logLevel >= Log.ERROR)
      Log.e(TAG, msg, ex);
  }

  public static void enableErrorLogging(boolean enable) {
    // Passing false leaves the level unchanged.
    if (enable)
      logLevel = Log.ERROR;
  }

  public static void info(String msg) {
    if (logLevel >= Log.INFO)
      Log.i(TAG, msg);
  }

  protected static void enableInfoLogging(boolean enable) {
    if (enable)
      logLevel = Log.INFO;
  }

  public static void debug(String msg) {
    if (logLevel >= Log.DEBUG)
      Log.d(TAG, msg);
  }

  public static void verbose(String msg) {
    Log.v(TAG, msg);
  }

  /**
   * Initializing this field reads SdkConfig.logLevel, which runs SdkConfig's static block first,
   * so it holds the level that block chose.
   */
  private static int logLevel = SdkConfig.logLevel;

  private final static String TAG = "Tad SDK";
}
