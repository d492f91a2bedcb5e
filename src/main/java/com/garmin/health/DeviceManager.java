package com.garmin.health;

import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.settings.DeviceSettings;
import com.garmin.health.settings.UnitSettings;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.SyncListener;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Singleton providing access to Garmin Health integration points.
 * <p>
 * This singleton acts as a delegate for requests and calls made to the Garmin Health SDK
 */
public class DeviceManager extends AbstractDeviceManager {

  /**
   * Both constructors write this field, so the most recently constructed instance becomes the
   * singleton.
   */
  private static DeviceManager instance;
  private final DevicePairingService deviceDelegate;
  private final SyncCapable dataDelegate;

  /**
   * Add a listener to receive sync state changes.
   *
   * @param syncListener The SyncListener that will receive callbacks on sync state changes
   * @return true if the listener was successfully added, false otherwise
   */
  public boolean addSyncListener(SyncListener syncListener) {
    // requireNonNull throws NullPointerException on an instance built by the protected no-arg
    // constructor, whose delegates are null. The same applies to every delegating method here.
    return Objects.requireNonNull(deviceDelegate).addSyncListener(syncListener);
  }

  /**
   * Gets the raw fit files of a device.
   *
   * @param bluetoothAddress MAC address of the device.
   * @param startTime        Beginning of the time range
   * @param endTime          End of the time range
   * @param callback         Callback with a List of {@code FitFile} objects.
   */
  public void getRawFitFilesForDevice(String bluetoothAddress, long startTime, long endTime,
                                      Consumer<List<FitFile>> callback) {
    Objects.requireNonNull(dataDelegate).requestFitFiles(bluetoothAddress, startTime, endTime, callback);
  }

  /**
   * Gets the {@code SyncData} of a device.
   *
   * @param bluetoothAddress MAC address of the device.
   * @param startTime        Beginning of the time range
   * @param endTime          End of the time range
   * @param callback         A callback which passes the SyncData to the caller.
   */
  public void getSyncDataForDevice(String bluetoothAddress, long startTime, long endTime,
                                   Consumer<SyncData> callback) {
    Objects.requireNonNull(dataDelegate).requestSyncData(bluetoothAddress, startTime, endTime, callback);
  }

  /**
   * Checks whether raw fit files exist for a device.
   *
   * @param bluetoothAddress MAC address of the device.
   * @param callback         A boolean callback with the result.
   */
  public void hasRawFitFiles(String bluetoothAddress, Consumer<Boolean> callback) {
    Objects.requireNonNull(dataDelegate).requestAck(bluetoothAddress, callback);
  }

  /**
   * Checks whether sync data exists for a device.
   *
   * @param bluetoothAddress MAC address of the device.
   * @param callback         A boolean callback with the result.
   */
  public void hasSyncData(String bluetoothAddress, Consumer<Boolean> callback) {
    Objects.requireNonNull(dataDelegate).requestConfirm(bluetoothAddress, callback);
  }

  /**
   * Pair a device to the Garmin Health SDK.
   *
   * @param scannedDevice   The scanned device to be paired.
   * @param userSettings    The user settings.
   * @param pairingCallback The callback for the pairing.
   * @return a ListenableFuture which completes with the pairing.
   */
  public ListenableFuture<Void> pair(ScannedDevice scannedDevice, UserSettings userSettings,
                                           PairingCallback pairingCallback) {
    return Objects.requireNonNull(deviceDelegate).pair(scannedDevice, userSettings, pairingCallback);
  }

  /**
   * Removes the given sync listener.
   *
   * @param syncListener The SyncListener to remove
   * @return true if the listener was successfully removed, false otherwise
   */
  public boolean removeSyncListener(SyncListener syncListener) {
    return Objects.requireNonNull(deviceDelegate).removeSyncListener(syncListener);
  }

  /**
   * Checks whether raw fit files exist for a device in the given time range.
   *
   * @param bluetoothAddress MAC address of the device.
   * @param startTime        Beginning of the time range
   * @param endTime          End of the time range
   * @param callback         A boolean callback with the result.
   */
  public void hasRawFitFiles(String bluetoothAddress, long startTime, long endTime, Consumer<Boolean> callback) {
    Objects.requireNonNull(dataDelegate).requestDelete(bluetoothAddress, startTime, endTime, callback);
  }

  /**
   * Checks whether sync data exists for a device in the given time range.
   *
   * @param bluetoothAddress MAC address of the device.
   * @param startTime        Beginning of the time range
   * @param endTime          End of the time range
   * @param callback         A boolean callback with the result.
   */
  public void hasSyncData(String bluetoothAddress, long startTime, long endTime, Consumer<Boolean> callback) {
    Objects.requireNonNull(dataDelegate).requestFlush(bluetoothAddress, startTime, endTime, callback);
  }

  /**
   * Pair a device to the Garmin Health SDK with the given settings.
   *
   * @param scannedDevice   The scanned device to be paired.
   * @param userSettings    The user settings.
   * @param deviceSettings  The device settings.
   * @param unitSettings    The unit settings.
   * @param pairingCallback The callback for the pairing.
   * @return a ListenableFuture which completes with the pairing.
   */
  public ListenableFuture<Void> pair(ScannedDevice scannedDevice, UserSettings userSettings, DeviceSettings deviceSettings,
                                           UnitSettings unitSettings, PairingCallback pairingCallback) {
    return Objects.requireNonNull(deviceDelegate).pairWithSettings(scannedDevice, userSettings, deviceSettings, unitSettings, pairingCallback);
  }

  /**
   * Both delegates stay null, so every delegating call on this instance throws
   * NullPointerException. It still installs itself as the singleton.
   */
  protected DeviceManager() {
    super(null, null);
    this.deviceDelegate = null;
    this.dataDelegate = null;
    instance = this;
  }

  /**
   * Both constructors pass the same delegates to the superclass and keep their own references for
   * the methods in this class.
   */
  DeviceManager(DevicePairingService deviceDelegate, SyncCapable dataDelegate) {
    super(deviceDelegate, dataDelegate);
    this.deviceDelegate = deviceDelegate;
    this.dataDelegate = dataDelegate;
    instance = this;
  }

  /**
   * Gets the singleton DeviceManager.
   * <p>
   * The Health SDK must be initialized to retrieve the DeviceManager.
   *
   * @return The singleton DeviceManager instance.
   */
  public static DeviceManager getDeviceManager() {
    // Read once into a local so the null check and the returned value use the same reference even
    // if another constructor runs concurrently.
    DeviceManager current = DeviceManager.instance;
    if (current == null) {
      // Thrown when no constructor has run yet; callers such as ensureSdkInitialized users must
      // catch it.
      throw new IllegalStateException("GarminHealth.initialize() must be called before retrieving the DeviceManager");
    }

    return current;
  }
}
