package com.garmin.health

import com.garmin.health.customlog.LegacyLoggingResult
import com.garmin.health.customlog.LoggingResult
import com.garmin.health.customlog.LoggingSyncListener
import com.google.common.util.concurrent.ListenableFuture

import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.function.Consumer

import kotlin.Unit

/**
 * Abstract class that provides common functionality for DeviceManager implementations.
 *
 * @param deviceDelegate Implementation providing device management.
 * @param dataDelegate Implementation providing access to logged data.
 */
public abstract class AbstractDeviceManager(
    private val deviceDelegate: DeviceManager4?,
    private val dataDelegate: LogSyncService?
) : DeviceDelegateWrapper(deviceDelegate) {

    /**
     * Wraps a legacy logging result in a LoggingResult and passes it to the completion.
     */
    private fun deliverLoggingResult(
        completion: (LoggingResult) -> Unit,
        result: LegacyLoggingResult?
    ) {
        // Adapts the legacy result into LoggingResult, so callers of getLoggingData never receive
        // a LegacyLoggingResult.
        completion(LoggingResult(result))
    }

    /**
     * Registers a connection listener to receive connection events when device(s) connect or
     * disconnect.
     *
     * @param listener Listener to add.
     * @return True if the listener was added, false otherwise.
     */
    public open fun addConnectionStateListener(listener: DeviceConnectionStateListener): Boolean {
        // deviceDelegate is nullable in the constructor, but every device method asserts it with
        // !!. A manager built with a null deviceDelegate throws NullPointerException here and in
        // each other device method.
        return deviceDelegate!!.addConnectionListener(listener)
    }

    /**
     * Registers logging sync listener to receive logging sync events.
     *
     * @param listener Listener to add.
     * @return True if the listener was added, false otherwise.
     */
    public open fun addLoggingSyncListener(listener: LoggingSyncListener): Boolean {
        return deviceDelegate!!.addLoggingListener(listener)
    }

    /**
     * Registers a paired state listener to receive paired state events when device(s) are
     * paired or unpaired.
     *
     * @param listener Listener to add.
     * @return True if the listener was added, false otherwise.
     */
    public open fun addPairedStateListener(listener: DevicePairedStateListener): Boolean {
        return deviceDelegate!!.addPairedListener(listener)
    }

    /**
     * Attempts to delete all data logged on a given device in the given time range.
     *
     * @param macAddress Mac address of the device for which the data should be deleted.
     * @param startTimestamp A unix timestamp specifying the start of the data range.
     * @param endTimestamp A unix timestamp specifying the end of the data range.
     * @return True if the remove request was added, false otherwise.
     */
    @Deprecated("see new deleteData function that uses LocalDateTime")
    public open fun deleteData(macAddress: String, startTimestamp: Long, endTimestamp: Long): Boolean {
        // The epoch-second range goes straight to the data delegate with no ordering check. A null
        // dataDelegate throws NullPointerException here, as it does in every data method.
        return dataDelegate!!.hasPendingSync(macAddress, startTimestamp, endTimestamp)
    }

    /**
     * Forgets the given device.
     *
     * @param macAddress Mac address of the device to forget.
     * @return Future value based on the result of the device forget request.
     */
    public open fun forget(macAddress: String): ListenableFuture<Boolean> {
        return deviceDelegate!!.requestPairedStatus(macAddress)
    }

    /**
     * Returns the device associated with the provided mac address.
     *
     * @param macAddress The mac address of the device.
     * @return The device, or null if there is none for the given mac address.
     */
    public open fun getDevice(macAddress: String): Device? =
        this.deviceDelegate!!.getDevice(macAddress)


    /**
     * Retrieves any data that has been logged for the device in the given time range
     *
     * @param macAddress The mac address of the device to retrieve data from
     * @param startTimestamp A unix timestamp specifying the start of the data range.
     * @param endTimestamp A unix timestamp specifying the end of the data range.
     * @param consumer Callback invoked with a LegacyLoggingResult, or null when the licence has no logging feature
     * @return Future for the request.
     */
    @Deprecated("Use AbstractDeviceManager#getLoggingData instead.")
    public open fun getLoggedDataForDevice(
        macAddress: String,
        startTimestamp: Long,
        endTimestamp: Long,
        consumer: Consumer<LegacyLoggingResult?>
    ): ListenableFuture<Void> {
        // The consumer receives the raw LegacyLoggingResult; only getLoggingData wraps it.
        return dataDelegate!!.requestLogSync(macAddress, startTimestamp, endTimestamp, consumer)
    }

    /**
     * Retrieves any data that has been logged for the device in the given time range
     *
     * @param macAddress    The mac address of the device to retrieve data from
     * @param from          A LocalDateTime (UTC) specifying the start of the data range.
     * @param to            A LocalDateTime (UTC) specifying the end of the data range.
     * @param completion    Consumer to receive a LoggingResult after retrieving the requested data.
     * @return Future for the request.
     */
    public open fun getLoggingData(
        macAddress: String,
        from: LocalDateTime,
        to: LocalDateTime,
        completion: (LoggingResult) -> Unit
    ): ListenableFuture<Void> {
        // Both bounds are read as UTC wall-clock times and turned into epoch seconds, so
        // 1970-01-01T00:01 becomes 60. The local offset is never applied, so callers must pass UTC
        // values. This routes through the open getLoggedDataForDevice, so an override of that
        // method also changes this path.
        return getLoggedDataForDevice(
            macAddress,
            from.toEpochSecond(ZoneOffset.UTC),
            to.toEpochSecond(ZoneOffset.UTC),
        ) {
            // The trailing lambda is converted to the Consumer<LegacyLoggingResult> that the
            // deprecated overload expects.
            deliverLoggingResult(completion, it)
        }
    }

    /**
     * Gets the set of paired devices.
     *
     * @return A set of paired devices.
     */
    public open fun getPairedDevices(): Set<Device> {
        return this.deviceDelegate!!.getConnectedDevices()
    }

    /**
     * Checks whether there is logged data for the device.
     *
     * @param macAddress The mac address of the device to retrieve data from
     * @param callback A consumer to be called with the result of the request
     */
    public open fun hasLoggedData(macAddress: String, callback: Consumer<Boolean>) {
        // Without a range, the check goes through checkSyncStatus. The ranged overload uses
        // verifyLogSync instead.
        dataDelegate!!.checkSyncStatus(macAddress, callback)
    }

    /**
     * Tells the device manager to find devices based on the provided scanner implementation.
     *
     * @param scanner Scanner to register with the device manager.
     * @return True if the scanner was actually registered, false otherwise.
     */
    public open fun registerGarminDeviceScanner(scanner: GarminDeviceScanner): Boolean {
        return this.deviceDelegate!!.addScanner(scanner)
    }

    /**
     * Removes a connection listener that was added with #addConnectionStateListener.
     *
     * @param listener Listener to remove.
     * @return True if the listener was removed, false otherwise.
     */
    public open fun removeConnectionStateListener(listener: DeviceConnectionStateListener): Boolean {
        return deviceDelegate!!.removeConnectionListener(listener)
    }

    /**
     * Removes logging sync listener that was added with #addLoggingSyncListener.
     *
     * @param listener Listener to remove.
     * @return True if the listener was removed, false otherwise.
     */
    public open fun removeLoggingSyncListener(listener: LoggingSyncListener): Boolean {
        return deviceDelegate!!.removeLoggingListener(listener)
    }

    /**
     * Removes a paired state listener that was added with #addPairedStateListener.
     *
     * @param listener Listener to remove.
     * @return True if the listener was removed, false otherwise.
     */
    public open fun removePairedStateListener(listener: DevicePairedStateListener): Boolean {
        return deviceDelegate!!.removePairedListener(listener)
    }

    /**
     * Stops the scanning implementation associated with the provided Scanner instance.
     *
     * @param scanner Scanner to unregister from the device manager.
     * @return True if the scanner was unregistered, false otherwise.
     */
    public open fun unregisterGarminDeviceScanner(scanner: GarminDeviceScanner): Boolean {
        return this.deviceDelegate!!.removeScanner(scanner)
    }

    /**
     * Attempts to delete all data logged on a given device in the given time range.
     *
     * @param macAddress    Mac address of the device for which the data should be deleted.
     * @param from          A LocalDateTime (UTC) specifying the start of the data range.
     * @param to            A LocalDateTime (UTC) specifying the upper limit for data to be deleted.
     * @return True if the remove request was added, false otherwise.
     */
    public open fun deleteData(
        macAddress: String,
        from: LocalDateTime,
        to: LocalDateTime
    ): Boolean {
        // Converts both bounds as UTC to epoch seconds and then reaches the same delegate call as
        // the deprecated Long overload. Both overloads therefore behave the same for equal
        // instants.
        return dataDelegate!!.hasPendingSync(
            macAddress,
            from.toEpochSecond(ZoneOffset.UTC),
            to.toEpochSecond(ZoneOffset.UTC)
        )
    }

    /**
     * Checks whether there is logged data for the device between the given start and end
     * times in unix epoch seconds.
     *
     * @param macAddress The mac address of the device to retrieve data from
     * @param startTimestamp A unix timestamp specifying the start of the data range.
     * @param endTimestamp A unix timestamp specifying the end of the data range.
     * @param callback A consumer to be called with the result of the request
     */
    public open fun hasLoggedData(
        macAddress: String,
        startTimestamp: Long,
        endTimestamp: Long,
        callback: Consumer<Boolean>
    ){
        // Timestamps are forwarded unchanged in epoch seconds, with no conversion or check that
        // start precedes end.
        dataDelegate!!.verifyLogSync(macAddress, startTimestamp, endTimestamp, callback)
    }

}
