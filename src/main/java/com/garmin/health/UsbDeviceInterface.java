/*
 * Offers the same file operations as UsbDelegate2, but the calls carry no device or USB id and
 * throw no RemoteException, because the session object itself stands for one device.
 */
package com.garmin.health;

import com.garmin.health.internal.DownloadFileDefinition;
import com.garmin.health.internal.UploadFileDefinition;
import com.garmin.health.internal.UsbFileInfo;
import com.garmin.health.usb.GarminUsbDevice;

import java.util.List;

/**
 * An open USB session with a Garmin device: lists, reads, deletes and uploads its files.
 */
public interface UsbDeviceInterface extends GarminUsbDevice {

    List<UsbFileInfo> enumerateFiles(DownloadFileDefinition definition);

    byte[] transferFile(int fileId, int expectedSize);

    boolean deleteFile(int fileId);

    IUploadQueue queueUploads(UploadFileDefinition definition);

    void close();
}
