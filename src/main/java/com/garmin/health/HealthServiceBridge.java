/*
 * Connects the health service to its local databases. It builds the small store, fetcher and
 * callback objects used by the file transfer, device and settings layers, and each of these
 * forwards to the device, logging or sync-result database managers. The request methods resolve a
 * MAC address to a unit id, run the database reads on the executor from
 * ThreadPools.getListeningExecutor(), and answer through a Consumer, giving null or false for
 * missing devices, empty results or failures. Helpers such as findDeviceByMac, findDevice and
 * getUnitId block on DAO futures instead. OAuth tokens are kept in PreferenceStore under fixed
 * keys.
 */
package com.garmin.health;

import android.content.Context;
import android.text.TextUtils;

import com.garmin.health.database.GHDatabaseManager;
import com.garmin.health.database.GHDeviceDatabaseManager;
import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.database.dtos.NeuralNet;
import com.garmin.health.database.dtos.SleepResultDto;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.internal.OAuthAccessToken;
import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.settings.DeviceSettingsSchema;
import com.garmin.health.settings.Feature;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.managers.WellnessEpochUtilities;
import com.google.common.base.Function;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class HealthServiceBridge extends BaseHealthService
        implements SyncCapable, FileTransfer.OAuthTokenStore, HealthDeviceApi, DeviceManagerApi, DataManagerApi {

  private static final Logger2 LOG4 = Logger2.createLogger(HealthServiceBridge.class);
  /**
   * Created once in the constructor from the application context and returned unchanged by
   * getDeviceManager.
   */
  private final DeviceItemRepository contextHolder;

  public HealthServiceBridge(Context applicationContext, InitArgs configuration,
      DatabaseSet databaseSet) {
    super(configuration, databaseSet);
    this.contextHolder = new DeviceItemRepository(applicationContext);
  }

  /**
   * The init, start and stop hooks are empty; all setup for this bridge happens in the
   * constructor.
   */
  @Override public void onInit(Context applicationContext) {
  }

  @Override public void onStart(Context applicationContext) {
  }

  @Override public void onStop(Context applicationContext) {
  }

  /**
   * Resolves the unit id first, then gathers sleep results, wellness epochs and sync records for
   * [from, to] into one SyncData. The consumer receives it only when hasData() is true, and
   * receives null otherwise.
   */
  @Override
  public void requestSyncData(final String macAddress, long from, long to,
      Consumer<SyncData> onResult) {
    final ListenableFuture<Long> idFuture = Futures.transformAsync(findDeviceAsync(macAddress),
        new AsyncFunction<DeviceInfoDto, Long>() {
          @Override public ListenableFuture<Long> apply(DeviceInfoDto input) {
            // A device missing from the device table is logged as an error, but the id is still
            // sought through createGarminLoggingAccess().getProperty, so a request can succeed
            // without a device row.
            if (input == null) {
              LOG4.error("Device queried for SyncData does not exist.");
            }
            return input == null ? createGarminLoggingAccess().getProperty(macAddress)
                : Futures.<Long>immediateFuture(input.getUnitId());
          }
        }, ThreadPools.getListeningExecutor());

    final ListenableFuture<Void> syncTransform = Futures.transform(idFuture, new Function<Long, Void>() {
      @Override public Void apply(Long unitId) {
        // A null id from both sources ends the request with a null result, not with a failed
        // future.
        if (unitId == null) {
          LOG4.errorFormatted("Failed to retrieve sync data for [device=%s] on interval [start=%d, "
                  + "end=%d]", macAddress, from, to);
          onResult.accept(null);
          return null;
        }

        SyncData syncData = new SyncData();

        // Each helper reads synchronously on the executor thread. Sleep results and sync records
        // are set only when their DAO returns a non-null list, while epochs are always set.
        addSleepData(unitId, from, to, syncData);
        addEpochs(unitId, from, to, syncData);
        addSyncData(unitId, from, to, syncData);

        // Example: a range with no sleep, epoch or sync rows leaves SyncData empty, so the
        // consumer gets null and a debug line is logged.
        if (syncData.hasData()) {
          onResult.accept(syncData);
        } else {
          LOG4.debugFormatted(
              "No data found for [device=%s] on " + "interval [start=%d, end=%d]",
              macAddress, from, to);
          onResult.accept(null);
        }
        return null;
      }
    }, ThreadPools.getListeningExecutor());

    track(syncTransform, onResult);
    // This lambda handles failures only. An exception anywhere in the chain, including the device
    // lookup, is logged with the MAC and range and then reported to the consumer as null.
    Futures.addCallback(syncTransform,
        (ThreadPools.IgnoreSuccessCallback) throwable -> {
          LOG4.errorWithThrowableFormatted("Failed to retrieve sync data for [device=%s] on "
                  + "interval [start=%d, end=%d]", throwable, macAddress, from,
              to);
          onResult.accept(null);
        }, ThreadPools.getListeningExecutor());
  }

  /**
   * Stores bond keys per MAC address. Every method forwards directly to the device database
   * manager, which saves and returns the ltk, ediv and rand arrays.
   */
  @Override
  public HealthDataAccess.BondKeyStore createSettingsAccess() {
    return new HealthDataAccess.BondKeyStore() {
      @Override
      public void saveBondKeys(String macAddress, byte[] ltk, byte[] ediv, byte[] rand) {
        deviceDatabaseManager.saveBondKeys(macAddress, ltk, ediv, rand);
      }

      @Override public byte[] getRand(String macAddress) {
        return deviceDatabaseManager.getRand(macAddress);
      }

      @Override public byte[] getLtk(String macAddress) {
        return deviceDatabaseManager.getLtk(macAddress);
      }

      @Override public byte[] getEdiv(String macAddress) {
        return deviceDatabaseManager.getEdiv(macAddress);
      }
    };
  }

  /**
   * Returns the device database manager instance itself rather than a wrapper, so callers act on
   * the same object this bridge uses.
   */
  @Override
  public GHDeviceDatabaseManager createClock() {
    return deviceDatabaseManager;
  }

  /**
   * Device info lookups by MAC or for all devices, returning the DAO futures unchanged.
   */
  @Override
  public HealthDataAccess.ListStore createNotificationAccess() {
    return new HealthDataAccess.ListStore() {
      @Override public ListenableFuture<List<DeviceInfoDto>> getByAddress(String id) {
        return deviceDatabaseManager.getDeviceDatabase().deviceInfoDao().findByMacAddress(id);
      }

      @Override public ListenableFuture<List<DeviceInfoDto>> getAll() {
        return deviceDatabaseManager.getDeviceDatabase().deviceInfoDao().getAll();
      }
    };
  }

  /**
   * Persists device settings keyed by unit id. Insert and update are separate DAO calls that are
   * passed through as they are.
   */
  @Override
  public HealthDataAccess.ItemStore createFileAccess() {
    return new HealthDataAccess.ItemStore() {
      @Override
      public ListenableFuture<Void> insert(DeviceSettingsEntity deviceSettings) {
        return deviceDatabaseManager.getDeviceDatabase().deviceSettingsDao().insert(deviceSettings);
      }

      @Override
      public ListenableFuture<Void> update(DeviceSettingsEntity deviceSettings) {
        return deviceDatabaseManager.getDeviceDatabase().deviceSettingsDao().update(deviceSettings);
      }

      @Override
      public ListenableFuture<DeviceSettingsEntity> getById(long unitId) {
        return deviceDatabaseManager.getDeviceDatabase().deviceSettingsDao().getById(unitId);
      }
    };
  }

  /**
   * The feature-support DAO itself serves as the record store.
   */
  @Override
  public HealthDataAccess.RecordStore createSensorAccess() {
    return deviceDatabaseManager.getDeviceDatabase().featureSupportDao();
  }

  /**
   * Each call builds a new forwarder bound to this bridge, and that forwarder writes synced
   * results into this bridge's databases.
   */
  @Override public FileTransfer.SleepResultsCallback createSyncCallbacks() {
    return new HealthDataForwarder(this);
  }

  /**
   * Spans two databases. Entries are saved, found and removed in the logging database's event DAO,
   * keyed by MAC and source string. The enabled and paired state is the dirty flag in the device
   * info table.
   */
  @Override
  public HealthDataAccess.DeviceStore createWorkoutAccess() {
    return new HealthDataAccess.DeviceStore() {
      @Override
      public ListenableFuture<Void> save(StoredEntry settings) {
        return loggingDatabaseManager.getDatabase().eventDao().insert(settings);
      }

      @Override
      public ListenableFuture<StoredEntry> find(String macAddress,
          String sourceString) {
        return loggingDatabaseManager.getDatabase().eventDao().get(macAddress, sourceString);
      }

      @Override
      public ListenableFuture<Void> setEnabled(CoreDevice device,
          boolean dirty) {
        // The boolean is stored as 1 or 0, and the row is matched by both the unit id and the
        // address of the device.
        return deviceDatabaseManager.getDeviceDatabase().deviceInfoDao().updateDirtyFlag(device.unitId(),
            device.address(), dirty ? 1 : 0);
      }

      @Override
      public ListenableFuture<Void> remove(String macAddress,
          String sourceString) {
        return loggingDatabaseManager.getDatabase().eventDao().delete(macAddress, sourceString);
      }

      @Override public ListenableFuture<Boolean> isPaired(CoreDevice device) {
        return Futures.transform(deviceDatabaseManager.getDeviceDatabase().deviceInfoDao().getDirtyFlag(
            device.unitId(), device.address()), new Function<Integer, Boolean>() {
          @Override public Boolean apply(Integer input) {
            // Only a stored 1 counts as paired; a null result or any other number gives false.
            return input != null && input == 1;
          }
        }, ThreadPools.getListeningExecutor());
      }
    };
  }

  /**
   * Writes the bytes as the unit's device XML row.
   */
  @Override public HealthDataAccess.BlobWriter createActivityAccess() {
    return new HealthDataAccess.BlobWriter() {
      @Override public ListenableFuture<Void> writeBlob(long unitId, byte[] data) {
        return deviceDatabaseManager.getDeviceDatabase().deviceXmlDao().saveDeviceXml(new DeviceXmlDto(unitId, data));
      }
    };
  }

  /**
   * Deletes the unit's sync data records only. The sleep, epoch and FIT file tables are not
   * touched here.
   */
  public FileTransfer.UnitDataRemover getUnitDataRemover() {
    return new FileTransfer.UnitDataRemover() {
      @Override public void removeData(long unitId) {
        databaseManager.getSyncResultDatabase().getSyncDataDao().deleteForDevice(unitId);
      }
    };
  }

  /**
   * Neural nets go to the sleep epoch DAO, and FIT files and FIT records go to the main database.
   * acknowledge marks the FIT file for that unit and start timestamp as processed.
   */
  public FileTransfer.DataUploader getFileStore() {
    return new FileTransfer.DataUploader() {
      @Override public ListenableFuture<Void> upload(NeuralNet neuralNet) {
        return databaseManager.getSleepDatabase().getSleepEpochDao().insert(neuralNet);
      }

      @Override public ListenableFuture<Void> upload(FitFile fitFile) {
        return databaseManager.getDatabase().fitFileDao().insert(fitFile);
      }

      @Override
      public ListenableFuture<Void> upload(FitFileRecord fitFile) {
        return databaseManager.getDatabase().syncRecordDao().insert(fitFile);
      }

      @Override public void acknowledge(long unitId, long startTimestamp) {
        databaseManager.getDatabase().fitFileDao().markProcessed(unitId, startTimestamp);
      }
    };
  }

  /**
   * A unit's battery level is its latest BATTERY sync record.
   */
  public FileTransfer.ActivityDetailService getSettingsStore() {
    // The method reference adapts the DAO's getLatestEntry to the service interface, so every call
    // queries the DAO again rather than reading a cached value.
    return databaseManager.getSyncResultDatabase().getSyncDataDao()::getLatestEntry;
  }

  public DeviceItemRepository getDeviceManager() {
    return contextHolder;
  }

  /**
   * Device XML blobs are keyed by unit id and all live in the device database's XML DAO.
   */
  @Override public HealthDataAccess.BlobStore createDeviceAccess() {
    return new HealthDataAccess.BlobStore() {
      @Override public ListenableFuture<byte[]> getBlob(long unitId) {
        return Futures.transform(deviceDatabaseManager.getDeviceDatabase().deviceXmlDao().loadDeviceXml(unitId),
            new Function<DeviceXmlDto, byte[]>() {
              @Override public byte[] apply(DeviceXmlDto input) {
                // A missing row yields a null blob rather than a failed future.
                return input == null ? null : input.getDeviceXmlBytes();
              }
            }, ThreadPools.getListeningExecutor());
      }

      @Override public ListenableFuture<Void> deleteBlob(long unitId) {
        // Deletion saves an empty byte array for the unit through saveDeviceXml; it does not call
        // a delete method on the DAO.
        DeviceXmlDto deviceXmlDto = new DeviceXmlDto(unitId, new byte[0]);
        return deviceDatabaseManager.getDeviceDatabase().deviceXmlDao().saveDeviceXml(deviceXmlDto);
      }

      @Override public ListenableFuture<Void> putBlob(long unitId, byte[] data) {
        DeviceXmlDto deviceXmlDto = new DeviceXmlDto(unitId, data);
        return deviceDatabaseManager.getDeviceDatabase().deviceXmlDao().saveDeviceXml(deviceXmlDto);
      }
    };
  }

  /**
   * A synchronous DAO read. A null list leaves the records in the SyncData unchanged.
   */
  private void addSyncData(long unitId, long from, long to, SyncData syncData) {
    List<SyncDataDto> records = databaseManager.getSyncResultDatabase().getSyncDataDao().getEntriesInRange(unitId, from, to);
    if (records != null) {
      syncData.setData(records);
    }
  }

  /**
   * Follows the same rule as addSyncData: the sleep results are set only when the range query
   * returns a non-null list.
   */
  public void addSleepData(long unitId, long from, long to, SyncData syncData) {
    List<SleepResultDto> sleepData = databaseManager
        .getSleepResults(unitId, from, to);

    if (sleepData != null) {
      syncData.setSleepDtos(sleepData);
    }
  }

  /**
   * Without the RAW license feature the consumer gets an empty list, and an unknown device gives
   * null. Both checks run on the caller's thread, where findDeviceByMac blocks.
   */
  @Override
  public void requestFitFiles(final String macAddress, final long from, final long to,
      final Consumer<List<com.garmin.health.database.dtos.FitFile>> onResult) {
    if (!licenseManager.hasFeature(LicenseProto.Feature.RAW)) {
      onResult.accept(new ArrayList<com.garmin.health.database.dtos.FitFile>());
      return;
    }
    final DeviceInfoDto device = findDeviceByMac(macAddress);
    if (device == null) {
      LOG4.error("Device queried for Raw FIT Files does not exist.");
      onResult.accept(null);
      return;
    }
    // The range query runs on the executor. A null or empty list is reported as null, so only a
    // non-empty list reaches the consumer.
    ThreadPools.getListeningExecutor().execute(new Runnable() {
      @Override public void run() {
        long ttId = device.getUnitId();
        List<com.garmin.health.database.dtos.FitFile> records =
            databaseManager.getDatabase()
                .fitFileDao().getProcessedNonLoggingInRange(ttId, from, to);
        if (records != null && !records.isEmpty()) {
          onResult.accept(records);
        } else {
          onResult.accept(null);
        }
      }
    });
  }

  /**
   * Reports true when the count of processed non-logging FIT files for the unit in [from, to] is
   * above zero, and false otherwise. A missing RAW license or an unknown device answers false at
   * once, on the caller's thread.
   */
  @Override
  public void requestDelete(final String macAddress, final long from, final long to,
      Consumer<Boolean> onResult) {
    if (!licenseManager.hasFeature(LicenseProto.Feature.RAW)) {
      LOG4.error("Raw Fit File queries not supported by license....");
      onResult.accept(false);
      return;
    }
    final DeviceInfoDto device = findDeviceByMac(macAddress);
    if (device == null) {
      LOG4.error("Device queried for Raw FIT Files does not exist.");
      onResult.accept(false);
      return;
    }
    track(ThreadPools.getListeningExecutor()
        .submit(
            new Runnable() {
              @Override public void run() {
                long ttId = device.getUnitId();
                if (databaseManager.getDatabase().fitFileDao().countProcessedNonLoggingInRange(ttId, from, to) > 0) {
                  onResult.accept(true);
                } else {
                  onResult.accept(false);
                }
              }
            }), onResult);
  }

  /**
   * Resolves the unit id the same way requestSyncData does, then adds up the sleep results, epoch
   * records and sync entries in range. The consumer gets true when the sum is positive. Example: 0
   * sleep results, 3 epochs and 0 entries make 3, so the answer is true.
   */
  @Override
  public void requestFlush(final String macAddress, final long from, final long to,
      final Consumer<Boolean> onResult) {
    final ListenableFuture<Long> idFuture = Futures.transformAsync(findDeviceAsync(macAddress),
        new AsyncFunction<DeviceInfoDto, Long>() {
          @Override public ListenableFuture<Long> apply(DeviceInfoDto input) {
            if (input == null) {
              LOG4.error("Device queried for SyncData does not exist.");
            }
            return input == null ? createGarminLoggingAccess().getProperty(macAddress)
                : Futures.<Long>immediateFuture(input.getUnitId());
          }
        }, ThreadPools.getListeningExecutor());

    Futures.addCallback(idFuture, new FutureCallback<Long>() {
      @Override public void onSuccess(Long unitId) {
        if (unitId == null) {
          // A null id is sent through onFailure, so it is logged and answered with false like any
          // other failure.
          onFailure(new IllegalArgumentException("MacAddress provided does not map to a known "
              + "unit id"));
          return;
        }

        int deleteFileCount = 0;

        deleteFileCount += databaseManager.countSleepResults(unitId, from, to);
        // Epochs are counted by loading the whole list for the range and taking its size, while
        // the other two use count queries.
        deleteFileCount += databaseManager.getSyncResultDatabase().getSyncEpochDao()
            .getRecordsInRange(unitId, from, to).size();
        deleteFileCount += databaseManager.getSyncResultDatabase().getSyncDataDao()
            .countEntries(unitId, from, to);

        if (deleteFileCount > 0) {
          onResult.accept(true);
        } else {
          LOG4.debugFormatted("No data found for [device=%s] on interval [start=%d, "
              + "end=%d]", macAddress, from, to);
          onResult.accept(false);
        }
      }

      @Override public void onFailure(Throwable t) {
        LOG4.errorWithThrowableFormatted("Failed to count sync data for [device=%s] on "
                + "interval [start=%d, end=%d]", t, macAddress, from, to);
        onResult.accept(false);
      }
    }, ThreadPools.getListeningExecutor());
  }

  /**
   * Blocks on the MAC lookup and returns an id only when exactly one row matches. Zero or several
   * matches, or any exception, give null. Example: two rows for one address log the count 2 and
   * return null.
   */
  @Override
  public Long getUnitId(String macAddress) {
    try {
      List<DeviceInfoDto> devices = Futures.getChecked(deviceDatabaseManager.getDeviceDatabase()
          .deviceInfoDao().findByMacAddress(macAddress), Exception.class);
      if (devices.size() != 1) {
        LOG4.debugFormatted("%d devices were found matching macAddress=%s, expected just 1.",
            devices.size(), macAddress);
        return null;
      } else {
        return devices.get(0).getUnitId();
      }
    } catch (Exception e) {
      LOG4.errorWithThrowable("Some error occurred querying device info by macAddress.", e);
    }
    return null;
  }

  /**
   * Takes the superclass result first. Then, for a known device and a non-empty range where start
   * is before end, it deletes stored data. The value returned is still the superclass result from
   * before the deletion.
   */
  @Override public boolean hasPendingSync(String macAddress, long startTimestamp, long endTimestamp) {
      boolean hasPendingSync = super.hasPendingSync(macAddress, startTimestamp, endTimestamp);
      DeviceInfoDto device = findDeviceByMac(macAddress);
      if (device != null) {
          if (startTimestamp < endTimestamp){
            // Drop the device's stored data within the given range.
            databaseManager.deleteByDeviceInRange(device.getUnitId(), startTimestamp, endTimestamp);}
      }
      return hasPendingSync;
  }

  /**
   * The blocking form of findDeviceAsync. It waits for the lookup and returns the first row whose
   * address equals macAddress exactly, or null when nothing matches or the lookup fails.
   * Exceptions are swallowed without logging.
   */
  public DeviceInfoDto findDeviceByMac(final String macAddress) {
    DeviceInfoDto device = null;

    try {
      ListenableFuture<DeviceInfoDto> found =
          Futures.transform(deviceDatabaseManager.getDeviceDatabase().deviceInfoDao().findByMacAddress(macAddress),
              new Function<List<DeviceInfoDto>, DeviceInfoDto>() {
                @Override public DeviceInfoDto apply(List<DeviceInfoDto> input) {
                  DeviceInfoDto device = null;

                  if (input != null && !input.isEmpty()) {
                    for (DeviceInfoDto deviceInfo : input) {
                      // A row with a null address throws here; that failed future is caught below
                      // and turned into null.
                      if (deviceInfo.getMacAddress().equals(macAddress)) {
                        device = deviceInfo;
                        break;
                      }
                    }
                  }
                  return device;
                }
              }, ThreadPools.getListeningExecutor());
      device = Futures.getChecked(found, Exception.class);
    } catch (Exception e) {
      // ignore.
    }
    return device;
  }

  /**
   * Accepts a MAC only when its stored feature support marks ENHANCED_SLEEP as ENABLED. A missing
   * support row, any other status or a lookup error all reject. The check blocks on the DAO
   * future.
   */
  @Override public MacAddressFilter getEnhancedSleepChecker() {
    return new MacAddressFilter() {
      @Override public boolean accepts(String macAddress) {
        boolean supportedDevice = false;
        try {
          DeviceFeatureSupport supports = Futures.getChecked(
              deviceDatabaseManager.getDeviceDatabase().featureSupportDao().getByMacAddress(macAddress),
              Exception.class);
          if (supports != null && supports.getFeatureStatus(Feature.ENHANCED_SLEEP)
              == SupportStatus.ENABLED) {
            supportedDevice = true;
          }
        } catch (Exception e) {
          LOG4.error("Some error occurred querying device feature support.");
        }
        return supportedDevice;
      }
    };
  }

  @Override public void requestAck(String macAddress, Consumer<Boolean> onResult) {
    // The range runs from 0 to Long.MAX_VALUE, so the answer is whether the device has any
    // matching FIT file at all.
    requestDelete(macAddress, 0, Long.MAX_VALUE, onResult);
  }

  /**
   * A null token blanks every key, setting empty strings and zero numbers instead of removing
   * them. loadAccessToken then reads those blank values as no token.
   */
  @Override public void saveAccessToken(OAuthAccessToken accessToken, Context context) {
    PreferenceStore preferences = PreferenceStore.getInstance(context);
    if (accessToken != null) {
      preferences.setString("access_token", accessToken.getAccessToken());
      preferences.setString("token_type", accessToken.getTokenType());
      preferences.setString("client_id", accessToken.getClientId());
      preferences.setLong("issued_at", accessToken.getIssuedAt());
      preferences.setInt("expires", accessToken.getTokenExpiry());
    } else {
      preferences.setString("access_token", "");
      preferences.setString("token_type", "");
      preferences.setString("client_id", "");
      preferences.setLong("issued_at", 0L);
      preferences.setInt("expires", 0);
    }
  }

  @Override public FileTransfer.SleepResultsFetcher getWellnessSaver() {
    // Each call on the returned fetcher starts an asynchronous range load of sleep results for the
    // unit.
    return (unitId, start, end) -> databaseManager.getSleepDatabase().getSleepResultDao()
        .loadRangeAsync(unitId, start, end);
  }

  /**
   * Returns null unless the access token, token type and client id are all non-empty. The
   * issued-at and expiry values are used as stored, and no expiry check is made here.
   */
  @Override public OAuthAccessToken loadAccessToken(Context context) {
    PreferenceStore preferences = PreferenceStore.getInstance(context);
    String accessToken = preferences.getString("access_token");
    String tokenType = preferences.getString("token_type");
    String clientId = preferences.getString("client_id");
    long issuedAt = preferences.getLong("issued_at");
    int expiry = preferences.getInt("expires");

    if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(tokenType) || TextUtils.isEmpty
        (clientId)) {
      return null;
    }

    // The constructor's argument order is type, client id, token, issued-at, expiry, which differs
    // from the order the keys are read in.
    return new OAuthAccessToken(tokenType, clientId, accessToken, issuedAt, expiry);
  }

  @Override public FileTransfer.NeuralNetFetcher getSyncDataLoader() {
    // Reads neural nets from the same sleep epoch DAO that getFileStore's upload writes them into.
    return (unitId, from, to) -> databaseManager.getSleepDatabase().getSleepEpochDao()
        .loadInRange(unitId, from, to);
  }

  /**
   * Loads the unit's stored settings JSON. The one-argument form parses with fromJson2; the form
   * with a model parses against the registry's schema for that model. A missing row gives null in
   * both forms.
   */
  @Override
  public FileTransfer.UserSettingsService getUserSettingsProvider(final DeviceRegistry2 registry) {
    return new FileTransfer.UserSettingsService() {
      @Override
      public ListenableFuture<UserSettings> getUserSettings(long unitId) {
        ListenableFuture<DeviceSettingsEntity> future =
            deviceDatabaseManager.getDeviceDatabase().deviceSettingsDao().getById(unitId);
        return Futures.transform(future, new Function<DeviceSettingsEntity, UserSettings>() {
          @Override public UserSettings apply(DeviceSettingsEntity input) {
            return input == null ? null : SettingsLoader.fromJson2(input.getSettingsJson()).userSettings();
          }
        }, ThreadPools.getListeningExecutor());
      }

      @Override
      public ListenableFuture<UserSettings> getUserSettings(long unitId,
          final DeviceModel model) {
        ListenableFuture<DeviceSettingsEntity> future =
            deviceDatabaseManager.getDeviceDatabase().deviceSettingsDao().getById(unitId);
        return Futures.transform(future, new Function<DeviceSettingsEntity, UserSettings>() {
          @Override public UserSettings apply(DeviceSettingsEntity input) {
            // The schema is looked up before the null check, so it happens even when no settings
            // row exists.
            DeviceSettingsSchema schema = registry.getSettingsSchema(model);
            return input == null ? null : SettingsLoader.fromJsonWithSchema(input.getSettingsJson(), schema)
                .userSettings();
          }
        }, ThreadPools.getListeningExecutor());
      }
    };
  }

  /**
   * Uses the same exact-address filter as findDeviceByMac but returns the future. A null or empty
   * DAO list yields a null device, not a failed future.
   */
  public ListenableFuture<DeviceInfoDto> findDeviceAsync(final String macAddress) {
    return Futures.transform(deviceDatabaseManager.getDeviceDatabase().deviceInfoDao().findByMacAddress(macAddress),
        new Function<List<DeviceInfoDto>, DeviceInfoDto>() {
          @Override public DeviceInfoDto apply(List<DeviceInfoDto> input) {
            DeviceInfoDto device = null;

            if (input != null && !input.isEmpty()) {
              for (DeviceInfoDto deviceInfo : input) {
                if (deviceInfo.getMacAddress().equals(macAddress)) {
                  device = deviceInfo;
                  break;
                }
              }
            }
            return device;
          }
        }, ThreadPools.getListeningExecutor());
  }

  /**
   * Always sets the epochs, passing whatever the range query returns to constructSetFromDtos, with
   * no null check like the other two adders have.
   */
  private void addEpochs(long unitId, long from, long to, SyncData syncData) {
    syncData.setEpochs(WellnessEpochUtilities.constructSetFromDtos(databaseManager
        .getSyncResultDatabase().getSyncEpochDao().getRecordsInRange(unitId,
            from, to)));
  }

  /**
   * Blocks on the lookup by unit id. Any exception is swallowed and gives null.
   */
  public DeviceInfoDto findDevice(final long unitId) {
    DeviceInfoDto device = null;

    ListenableFuture<DeviceInfoDto> result =
        deviceDatabaseManager.getDeviceDatabase().deviceInfoDao().findByUnitId(unitId);

    try {
      device = Futures.getChecked(result, Exception.class);
    } catch (Exception e) {
    }

    return device;
  }

  @Override public void requestConfirm(String macAddress, Consumer<Boolean> onResult) {
    // The range runs from 0 to Long.MAX_VALUE, so true means the device has any stored sleep,
    // epoch or sync data at all.
    requestFlush(macAddress, 0, Long.MAX_VALUE, onResult);
  }

  /**
   * Only the logging database manager is involved here, and it receives the keep-data flag
   * unchanged.
   */
  public ListenableFuture<Void> unpairDevice(String macAddress, boolean shouldKeepDataOnUnpair) {
    return loggingDatabaseManager.clearLoggingData(macAddress, shouldKeepDataOnUnpair);
  }

  /**
   * Turns the callback API into a future. requestSyncData's consumer completes the SettableFuture,
   * so no data or a failure completes it with null instead of failing it.
   */
  @Override public FileTransfer.SyncService getSyncDataFutureProvider() {
    return new FileTransfer.SyncService() {
      @Override
      public ListenableFuture<SyncData> fetchSyncData(String macAddress, long fromTimestamp, long toTimestamp) {
        final SettableFuture<SyncData> future = SettableFuture.create();
        requestSyncData(macAddress, fromTimestamp, toTimestamp, new Consumer<SyncData>() {
          @Override
          public void accept(SyncData syncData) {
            future.set(syncData);
          }
        });
        return future;
      }
    };
  }

  /**
   * A static call on GHDatabaseManager, not a call through this bridge's databaseManager instance.
   */
  public void deleteUnitDatabase(long unitId){
    GHDatabaseManager.deleteByDevice(unitId);
  }

  /**
   * This bridge itself is returned as the OAuth token store.
   */
  @Override public FileTransfer.OAuthTokenStore getSyncDataSource() {
    return this;
  }

  /**
   * Builds the DatabaseSet that the constructor takes, from the same context and init args.
   */
  public static BaseHealthService.DatabaseSet createDatabases(Context context, InitArgs args)
          throws GarminHealthInitializationException {
    return new BaseHealthService.DatabaseSet(context, args);
  }
}
