/*
 * Single-method contract for serving a file transfer request for a device. Results are reported
 * through the given callback, and the method may throw when the service is unavailable or the
 * device is busy.
 */
package com.garmin.health;

public interface RequestHandler {
    void handle(String deviceId, String url, String sourcePath, String mimeType, byte requestId, byte handleId, String destinationPath, FileTransferService.TransferCallback callback) throws ServiceUnavailableException, DeviceBusyException;
}
