/*
 * Wraps a stream so that skip keeps going until the requested count is skipped or the stream ends.
 */
package com.weldano.tad.sdk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class FullySkippingInputStream extends FilterInputStream {

  public FullySkippingInputStream(InputStream in) {
    super(in);
  }

  @Override
  public long skip(long bytes) throws IOException {
    long remaining = bytes;
    // When the underlying skip makes no progress, one byte is read to tell a stalled stream from
    // its end, and that byte counts as skipped. Example: skip(10) with 4 bytes left returns 4, and
    // zero or negative input returns 0.
    while (remaining > 0) {
      long skipped = in.skip(remaining);
      if (skipped == 0) {
        if (read() < 0) {
          break;
        }
        skipped = 1;
      }
      remaining -= skipped;
    }
    return bytes - remaining;
  }
}
