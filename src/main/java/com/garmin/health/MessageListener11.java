package com.garmin.health;

/**
 * Extends SyncListener3 with operations to sync a device by unit id, stop or close, and receive
 * responses, messages and requests.
 */
public interface MessageListener11 extends SyncListener3 {
  void syncDevice(long unitId, boolean suppressSoftwareDownload, DataPayload callbackInfo);

  void cancelReset();

  void stop();

  void close();

  void handleResponse(int code, StringCallback callback);

  void onMessage(String message, ErrorInfo error);

  void onRequest(Callback callback);
}
