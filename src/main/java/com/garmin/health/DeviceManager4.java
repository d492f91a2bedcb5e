/*
 * Declares the device manager contract: adding and removing connection, pairing and logging
 * listeners and scanners, each reporting a boolean, plus opening USB devices, starting logging and
 * querying devices. Logging calls report progress through a Consumer of LegacyLoggingStatus and
 * completion through a Guava ListenableFuture, so callers can chain further work or wait for the
 * result.
 */
package com.garmin.health;

import com.garmin.health.customlog.DataSource;
import com.garmin.health.customlog.LegacyLoggingStatus;
import com.garmin.health.customlog.LoggingSyncListener;
import com.garmin.health.internal.UsbDeviceInfo;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.Set;
import java.util.function.Consumer;

public interface DeviceManager4 {
    void setEventHandler(StatusChecker callback);
    boolean addConnectionListener(DeviceConnectionStateListener listener);
    boolean removeConnectionListener(DeviceConnectionStateListener listener);
    boolean addPairedListener(DevicePairedStateListener listener);
    boolean removePairedListener(DevicePairedStateListener listener);
    boolean addScanner(GarminDeviceScanner scanner);
    boolean removeScanner(GarminDeviceScanner scanner);

    boolean isSupportedUsbDevice(UsbDeviceInfo usbDeviceInfo);

    /**
     * Declared to throw Exception, so every caller must catch or propagate a checked exception.
     */
    boolean openUsbDevice(UsbDelegate usbDevice, UsbDeviceInfo usbDeviceInfo) throws Exception;

    boolean addLoggingListener(LoggingSyncListener listener);

    boolean removeLoggingListener(LoggingSyncListener listener);

    ListenableFuture<Void> startLogging(String deviceId, DataSource dataSource, Consumer<LegacyLoggingStatus> callback);
    /**
     * Takes the same inputs as startLogging plus a decodeMetaData flag and a maxDecodeBytes limit.
     */
    ListenableFuture<Void> startLoggingWithOptions(String deviceId, DataSource dataSource, boolean decodeMetaData, int maxDecodeBytes, Consumer<LegacyLoggingStatus> callback);
    /**
     * Adds a replace flag to the startLogging inputs.
     */
    ListenableFuture<Void> startLoggingSync(String deviceId, DataSource dataSource, boolean replace, Consumer<LegacyLoggingStatus> callback);

    /**
     * The paired state arrives asynchronously as the future's Boolean.
     */
    ListenableFuture<Boolean> requestPairedStatus(String deviceId);

    /**
     * Returns devices which are connected in this app.
     *
     * @return Set of connected devices.
     */
    Set<Device> getConnectedDevices();

    /**
     * Returns the Device with the specified id string.
     *
     * @param deviceId The device id string.
     * @return Device with the specified id string.
     */
    Device getDevice(String deviceId);

    void shutdown();
}
