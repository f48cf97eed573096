package com.veltefen.messagesdk.okio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Supplies a stream of bytes.
 */
public interface Source extends Closeable {
  /**
   * Removes up to {@code byteCount} bytes from this and appends them to {@code sink}.
   * Returns the number of bytes read.
   */
  long read(Buffer sink, long byteCount) throws IOException;

  /** Returns the timeout for this source. */
  Timeout timeout();

  /** Releases the resources held by this source. */
  @Override void close() throws IOException;
}
