package com.garmin.health

import com.garmin.health.customlog.LoggingConfiguration
import com.garmin.health.customlog.LoggingError
import com.garmin.health.customlog.LoggingType
import com.garmin.health.customlog.ZeroCrossingConfiguration
import com.garmin.health.settings.ConnectIqItem
import com.garmin.health.settings.SupportStatus
import com.google.common.util.concurrent.ListenableFuture

import kotlin.Unit

/**
 * Common interface for devices that can be paired, provides basic information
 * about a paired device.
 *
 * @see Device
 */

public interface CoreDevice : Tagged {

    /**
     * Return the Unit ID of the device.
     *
     * @return The Unit ID.
     */
    public fun unitId(): Long


    /**
     * Returns the ble/bluetooth mac address of the device as a string.
     *
     * @return The MAC address of the device.
     */
    public fun address(): String

    /**
     * Returns current connection state of the device.
     *
     * @return a ConnectionState value matching the device connection state.
     */
    public fun connectionState(): ConnectionState

    /**
     * Returns the friendly name of the device.
     *
     * @return Friendly settings name.
     */
    public fun friendlyName(): String?

    /**
     * Returns the image of the device.
     *
     * @return the image of the device.
     */
    public fun image(): Int

    /**
     * Returns the current firmware version reported by the connected device.
     *
     * @return The firmware version represented by an integer value.
     */
    public fun firmwareVersion(): Int


    /**
     * Returns the connect iq apps which are launchable on the device.
     *
     * Connect iq apps returned from this method can be passed to #launchConnectIqApp.
     *
     * @return Listenable future result containing list of launchable apps.
     */
    public fun getLaunchableConnectIqApps(): ListenableFuture<List<ConnectIqItem>>

    /**
     * Launches a ConnectIQ application specified on the device. The ConnectIQ item
     * provided must have been retrieved by querying the device with #getLaunchableConnectIqApps.
     *
     * @param connectIqItem The app to launch.
     * @return Lazy future boolean based on the results of request.
     */
    public fun launchConnectIqApp(connectIqItem: ConnectIqItem): ListenableFuture<Boolean>

    /**
     * Returns the device model identified when connecting to the device. Use
     * this value to determine capabilities.
     *
     * @return the current device model.
     */
    public fun model(): DeviceModel

    /**
     * Returns the current setup state for the device.
     *
     * @return SetupState of the device.
     */
    public fun setupState(): SetupState?

    /**
     * The kind of support for the Data Logging service by this device.
     *
     * @return A SupportStatus indicating whether this device supports data logging.
     */
    public fun dataLoggingSupportStatus(): SupportStatus

    /**
     * The kind of support for the `Battery Percentage` method
     * [batteryPercentage] by this device
     *
     * @return A SupportStatus indicating whether this device supports the batteryPercentage method
     */
    public fun batteryPercentageSupportStatus(): SupportStatus

    /**
     * Return the current battery Percentage of the device.
     *
     * @return The current battery Percentage of the device
     */
    public fun batteryPercentage(): ListenableFuture<Int?>

    /**
     * The kind of support for the Zero Crossing Deadband feature and the associated
     * `Set Zero Crossing Deadband` method [setZeroCrossingConfiguration] by this device
     *
     * @return A SupportStatus indicating whether this device supports the set zero crossing deadband method
     */
    public fun zeroCrossingDeadbandSupportStatus(): SupportStatus

    /**
     * Sets the zero crossing configuration on the device, which dictates the sample deadband
     * and if the feature is enabled.
     *
     * @param enabled    Whether or not the zero crossing feature is enabled to reduce log size
     * @param deadband   the threshold between samples to be logged
     * @param completion the callback to be called with the result of this request
     * @return A listenable future for when the operation has completed
     */
    public fun setZeroCrossingConfiguration(
        enabled: Boolean,
        deadband: Short?,
        completion: (GarminHealthResult<ZeroCrossingConfiguration, LoggingError>) -> Unit
    ): ListenableFuture<Void>

    /**
     * The kind of support for the `Connect IQ Launch` method
     * [launchConnectIqApp] by this device
     *
     * @return A SupportStatus indicating whether this device supports the connectIqLaunch method
     */
    public fun connectIqLaunchSupportStatus(): SupportStatus

    /**
     * The kind of support for the `Notification` feature by this device
     *
     * @return A SupportStatus indicating whether this device supports notifications
     */
    public fun notificationSupportStatus(): SupportStatus

    /**
     * The types of logging which are supported by this device
     *
     * @return The set of logging types which are supported by this device
     * @see setLogging
     * @see getLoggingStatus
     */
    public fun supportedLoggingTypes(): Set<LoggingType>

    /**
     * Retrieves the logging configuration for the provided logging type via the
     * provided completion handler.
     *
     * @param loggingType Logging type to retrieve the configuration for.
     * @param completion  the callback to be called with the result of this request
     * @return Lazy future for the request
     */
    public fun getLoggingStatus(
        loggingType: LoggingType,
        completion: (result: GarminHealthResult<LoggingConfiguration, LoggingError>) -> Unit
    ): ListenableFuture<Void>

    /**
     * Enables or disables logging of data on the device.
     *
     * @param loggingType Profile type to enable or disable logging for.
     * @param enabled     boolean to enable or disable logging
     * @param completion  the callback to be called with the result of this request
     * @return Lazy future for the request
     * @see LoggingType
     */
    public fun setLogging(
        loggingType: LoggingType,
        enabled: Boolean,
        completion: (GarminHealthResult<LoggingConfiguration, LoggingError>) -> Unit
    ): ListenableFuture<Void>

    /**
     * Enables or disables logging of data on the device with the given log interval.
     *
     * @param loggingType Profile type to enable or disable logging for.
     * @param enabled     boolean to enable or disable logging
     * @param interval    the interval at which to log data
     * @param completion  the callback to be called with the result of this request
     * @return Lazy future for the request
     * @see LoggingType
     */
    public fun setLoggingWithInterval(
        loggingType: LoggingType,
        enabled: Boolean,
        interval: Int,
        completion: (GarminHealthResult<LoggingConfiguration, LoggingError>) -> Unit
    ): ListenableFuture<Void>
}
