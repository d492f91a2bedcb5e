package com.garmin.health;

import java.io.Closeable;
import java.io.IOException;

class Closeables {

  /**
   * Closes all given closeables and rethrows the last {@link IOException} raised while closing, if any.
   */
  public static void closeAll(Closeable... closeables) throws IOException {
    IOException ex = closeAllCollectingError(closeables);
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * Every non-null closeable is tried, even after a failure. Only the last IOException is
   * returned, or null if there was none. Other exceptions from close() are not caught and stop the
   * loop.
   */
  public static IOException closeAllCollectingError(Closeable... closeables) {
    IOException ioException = null;
    if (closeables == null) {
      return ioException;
    }
    for (Closeable closeable : closeables) {
      if (closeable != null) {
        try {
          closeable.close();
        } catch (IOException e) {
          ioException = e;
        }
      }
    }
    return ioException;
  }
}
