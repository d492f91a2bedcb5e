/*
 * Declares the storage and callback contracts as nested interfaces, each covering one kind of
 * record: feature support, device info, settings, paired devices, FIT files, bond keys, id
 * bindings, blobs and named properties. Most operations return a ListenableFuture, but
 * FitFileStore, BondKeyStore, RecordStore.removeById and LogCallbacks are synchronous.
 * DeviceRequestHandler reads BlobStore.getBlob by unit id and treats a null byte array as having
 * no device XML.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.database.dtos.HeartRateLog;
import com.garmin.health.database.dtos.HeartRateVariabilityLog;
import com.garmin.health.database.dtos.PulseOxLog;
import com.garmin.health.database.dtos.RawAccelerometerLog;
import com.garmin.health.database.dtos.RawEcgLog;
import com.garmin.health.database.dtos.RawGyroscopeLog;
import com.garmin.health.database.dtos.RawPpgLog;
import com.garmin.health.database.dtos.RespirationLog;
import com.garmin.health.database.dtos.StepLog;
import com.garmin.health.database.dtos.StressLog;
import com.garmin.health.database.dtos.ZeroCrossingLog;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Contains an interface definition for performing datastore operations
 */
public interface HealthDataAccess {

  /**
   * Insert, delete, and update operations of a datastore
   */
  interface RecordStore {

    ListenableFuture<Void> update(DeviceFeatureSupport support);

    ListenableFuture<Void> deleteById(String id);

    ListenableFuture<Void> insert(DeviceFeatureSupport support);

    /**
     * Unlike deleteById, this returns nothing, so the caller cannot wait for completion or see a
     * failure.
     */
    void removeById(String id);

    ListenableFuture<List<DeviceFeatureSupport>> getAll();
  }

  /**
   * Search operations for a datastore.
   */
  interface ListStore {

    ListenableFuture<List<DeviceInfoDto>> getByAddress(String address);

    ListenableFuture<List<DeviceInfoDto>> getAll();

  }

  /**
   * Item query operations for a datastore.
   */
  interface ItemStore {

    ListenableFuture<Void> insert(DeviceSettingsEntity deviceSettingsEntity);

    ListenableFuture<DeviceSettingsEntity> getById(long pkId);

    ListenableFuture<Void> update(DeviceSettingsEntity deviceSettingsEntity);

  }

  /**
   * Device store operations for a datastore.
   */
  interface DeviceStore {

    ListenableFuture<Boolean> isPaired(CoreDevice device);

    ListenableFuture<Void> setEnabled(CoreDevice device, boolean isEnabled);

    ListenableFuture<Void> save(StoredEntry entry);

    ListenableFuture<Void> remove(String address, String serialNumber);

    ListenableFuture<StoredEntry> find(String address, String serialNumber);

  }

  /**
   * FitFile store operations for a datastore
   */
  interface FitFileStore {
    List<FitFile> getFitFiles(long id);

    /**
     * Bounds the result for one id, while countFitFiles gives the full count for that id.
     */
    List<FitFile> getFitFilesLimit(long id, int limit);

    int countFitFiles(long id);

    /**
     * Pages by offset and limit and takes no id.
     */
    List<FitFile> getFitFilesOffset(long offset, int limit);

    List<FitFile> getUnsyncedFitFiles(long id);

  }

  /**
   * Device bonding key store
   */
  interface BondKeyStore {

    /**
     * The three arrays are stored together under one MAC address and read back one at a time by
     * the getters below.
     */
    void saveBondKeys(String macAddress, byte[] ediv, byte[] rand, byte[] ltk);

    byte[] getEdiv(String macAddress);

    byte[] getRand(String macAddress);

    byte[] getLtk(String macAddress);
  }

  /**
   * ID lookup operations
   */
  interface IdLookup {

    /**
     * Takes both an id and a MAC address and yields a Long id asynchronously.
     */
    ListenableFuture<Long> lookupId(Long id, String macAddress);
  }

  /**
   * Extended ID lookup operations
   */
  interface ExtendedIdLookup extends IdLookup {
    /**
     * Binds a numeric id to a serial number; bindIdAndName also stores a name.
     */
    ListenableFuture<Void> bindId(long id, String serialNumber);

    ListenableFuture<Void> bindIdAndName(long id, String serialNumber, String name);
  }

  /**
   * Binary blob parameter writer
   */
  interface BlobWriter {

    ListenableFuture<Void> writeBlob(long id, byte[] device);
  }

  /**
   * Long, Boolean parameter operations
   */
  interface PropertyStore {

    /**
     * Lets a caller tell an absent property apart from a stored value before calling getProperty.
     */
    ListenableFuture<Boolean> hasProperty(String propertyName);

    ListenableFuture<Void> setProperty(String propertyName, long value);

    ListenableFuture<Long> getProperty(String propertyName);
  }

  /**
   * Binary blob operations
   */
  interface BlobStore {

    /**
     * requestFirmware reads this by unit id and fails with "No device XML available" when the
     * bytes are null.
     */
    ListenableFuture<byte[]> getBlob(long id);

    ListenableFuture<Void> putBlob(long id, byte[] deviceXml);

    ListenableFuture<Void> deleteBlob(long id);
  }

  /**
   * Log message callbacks
   */
  interface LogCallbacks {

    /**
     * Each callback receives one batch of logs of a single sensor type.
     */
    void onGyroscopeLogs(List<RawGyroscopeLog> messages);

    void onAccelerometerLogs(List<RawAccelerometerLog> messages);

    void onPulseOxLogs(List<PulseOxLog> messages);

    void onEcgLogs(List<RawEcgLog> messages);

    void onPpgLogs(List<RawPpgLog> messages);

    void onZeroCrossingLogs(List<ZeroCrossingLog> messages);

    void onHeartRateVariabilityLogs(List<HeartRateVariabilityLog> messages);

    void onStepLogs(List<StepLog> messages);

    void onRespirationLogs(List<RespirationLog> messages);

    void onHeartRateLogs(List<HeartRateLog> messages);

    void onStressLogs(List<StressLog> messages);
  }
}
