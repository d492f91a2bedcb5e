/*
 * Names a firmware file by device address, remote URI, type and version, and is told the path of
 * its saved local copy.
 */
package com.garmin.health.firmware;

import android.os.Parcelable;

import java.net.URI;

/**
 * A firmware file offered for a device, to be downloaded and queued for it.
 */
public interface FirmwareDownload extends Parcelable {
    String address();

    URI remoteUrl();

    String type();

    String version();

    void setLocalFile(String localFilePath);
}
