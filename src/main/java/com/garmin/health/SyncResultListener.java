/*
 * Receives a file listing split across five arrays of ids, times, types, names and paths, or an
 * error with a code, message and exception.
 */
package com.garmin.health;

import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;

public interface SyncResultListener {
  void onFilesListed(
      long[] fileIds,
      long[] fileTimes,
      MessageType[] fileTypes,
      String[] fileNames,
      String[] filePaths);

  void onError(
      com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ErrorCode errorCode, String message, Exception exception);
}
