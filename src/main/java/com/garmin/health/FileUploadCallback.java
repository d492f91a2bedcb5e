/*
 * Receives an upload's header, sync and tlv bytes per link, then its response code and a result
 * future.
 */
package com.garmin.health;

import com.google.common.util.concurrent.SettableFuture;

public interface FileUploadCallback {
    void onDataReceived(String link, byte[] header, byte[] sync, byte[] tlv);

    void onResponse(String link, int responseCode, SettableFuture<String> resultFuture);
}
