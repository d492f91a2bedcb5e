/*
 * Device-side operations a USB sync relies on: listing, transferring, deleting and queuing files,
 * and registering connection listeners. It also receives notices about transfer progress and
 * outcome. UsbLoggingSync wraps it in a RetryingUsbDelegate.
 */
package com.garmin.health;

import com.garmin.health.internal.DownloadFileDefinition;
import com.garmin.health.internal.UploadFileDefinition;
import com.garmin.health.internal.UsbFileInfo;
import com.garmin.health.usb.ConnectionListener;
import com.garmin.health.usb.UsbError;

import java.util.List;

public interface UsbDelegate {

    IUploadQueue queueUploads(long deviceId, int syncType, UploadFileDefinition uploadDefinition);

    boolean deleteFile(int index, long deviceId, int fileType);

    List<UsbFileInfo> enumerateFiles(long deviceId, int syncType, DownloadFileDefinition downloadDefinition);

    byte[] transferFile(int index, int fileSize, long deviceId, int fileType);

    boolean unregisterConnectionListener(ConnectionListener listener);

    /**
     * If this returns false, UsbLoggingSync.execute fails without starting a sync. Once its sync
     * future completes, it unregisters the listener again.
     */
    boolean registerConnectionListener(ConnectionListener listener);

    void onTransferStarted(long deviceId);

    void onTransferProgress(long deviceId, Integer progress);

    void onTransferFailed(long deviceId, Throwable error, UsbError errorEnum);

    void onTransferComplete(long deviceId, boolean success);

    void onDeviceLacksLoggingSupport(long deviceId);
}
