package com.garmin.health;

import com.garmin.health.firmware.FirmwareDownload;
import com.garmin.health.settings.ConnectIqItem;
import com.garmin.health.settings.Settings;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.settings.Widget;
import com.garmin.health.settings.WidgetError;
import com.garmin.health.sync.BatteryLevel;
import com.garmin.health.sync.SyncCompletion;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Set;

/**
 * The Device interface defines the sync and settings interactions with a device.
 */
public interface Device extends CoreDevice {
  /**
   * Whether the device supports manual sync.
   *
   * @return A Boolean indicating whether requestSync() can be used to initiate a sync.
   */
  boolean supportsManualSync();

  /**
   * Requests a sync with the device.
   *
   * @return A SyncCompletion that can be used to check the status of the request.
   */
  SyncCompletion requestSync();

  /**
   * Get a future that will eventually contain the current {@link BatteryLevel} of the Device.
   *
   * @return A ListenableFuture that contains the battery level
   */
  ListenableFuture<BatteryLevel> batteryLevel();

  /**
   * Returns a SupportStatus indicating whether the device supports real time settings.
   *
   * @return a SupportStatus which indicates support status.
   */
  SupportStatus realTimeSettingsSupportStatus();

  /**
   * Returns a SupportStatus indicating whether the device supports enhanced sleep.
   *
   * @return a SupportStatus which indicates support status.
   */
  SupportStatus enhancedSleepSupportStatus();

  /**
   * Get the current settings of the device.
   */
  ListenableFuture<Settings> settings();

  /**
   * Send new settings to the device.
   *
   * @param settings the settings to update on the device
   * @return a ListenableFuture<Boolean> which will return whether the update was successful
   */
  ListenableFuture<Boolean> updateSettings(Settings settings);

  /**
   * Get the connect iq apps that are supported by this device.
   */
  ListenableFuture<List<ConnectIqItem>> getSupportedApps();

  /**
   * Get the connect iq apps that are currently enabled on this device.
   */
  ListenableFuture<List<ConnectIqItem>> getEnabledApps();

  /**
   * Update the enabled connect iq items on the device.
   *
   * @param enabledApps  the items to enable.
   * @param disabledApps the items to disable.
   * @return whether the update was successful
   */
  ListenableFuture<Boolean> updateConnectIqItems(List<ConnectIqItem> enabledApps, List<ConnectIqItem> disabledApps);

  /**
   * Get the connect iq custom screens that are supported by this device.
   */
  ListenableFuture<List<ConnectIqItem>> getSupportedCustomScreens();

  /**
   * Get the connect iq custom screens that are currently enabled on this device.
   */
  ListenableFuture<List<ConnectIqItem>> getEnabledCustomScreens();

  /**
   * Queue a new firmware download on the device.
   *
   * @param firmwareDownload the firmware download to queue on the device
   * @return boolean indicating successful queue
   */
  boolean queueNewFirmware(FirmwareDownload firmwareDownload);

  /**
   * Get the widgets of this device.
   *
   * @return a list of widgets on the device
   * @throws WidgetError if the widgets could not be read.
   */
  ListenableFuture<List<Widget>> getWidgets() throws WidgetError;

  /**
   * Update the widgets on the device.
   *
   * @param widgets new widgets to set on the device
   * @return boolean if widget update is successful
   * @throws WidgetError if the widget update failed.
   */
  ListenableFuture<Boolean> setWidgets(List<Widget> widgets) throws WidgetError;

  /**
   * Get the languages that are supported by this device.
   */
  ListenableFuture<Set<String>> getLanguagesSupportedByDevice();
}
