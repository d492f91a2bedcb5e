/*
 * Drives pairing of a scanned device on top of BasePairingHandler, adding settings and firmware
 * handling. When device XML arrives, models with a must-sync profile have their firmware list
 * fetched and queued in the item repository. When a sync is requested, the task waits on the
 * pairing result future set through setPairingResult, stores default settings, then passes the
 * decision to the base class. syncDevice writes a settings file and starts the first sync. Reset
 * prompts reach the callback through cancellable ResetCompletion objects.
 */
package com.garmin.health;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.garmin.device.pairing.devices.DeviceInfoDTO;
import com.garmin.health.firmware.FirmwareDownload;
import com.garmin.health.firmware.FirmwareUpdate;
import com.garmin.health.settings.Settings;
import com.garmin.health.settings.SettingsFitWriter;
import com.garmin.health.sync.SyncException;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class PairingTask extends BasePairingHandler implements CombinedSyncListener {

  private final DeviceItemRepository itemRepository;

  private final DeviceRegistry   deviceRegistry;
  private final HealthDataAccess.ItemStore settingsAccess;
  private final Settings         settings;

  /**
   * Starts as an already-completed TRUE, so if setPairingResult is never called, onSyncRequested
   * proceeds at once and the base class receives false.
   */
  private ListenableFuture<Boolean> pairingResult = Futures.immediateFuture(Boolean.TRUE);

  public PairingTask(
      ScannedBleDevice scannedDevice,
      HandlerPairingCallback pairingCallback,
      Context context,
      boolean isGcmDevice,
      Settings settings,
      Consumer<Pair<Long, String>> simpleSetupDelegate,
      HealthDataAccess.ListStore infoDatabase,
      HealthDataAccess.ItemStore settingsAccess,
      DeviceRegistry deviceRegistry,
      DeviceItemRepository itemRepository,
      SetupCapabilityProvider setupCapabilityProvider) {
    super(
        scannedDevice,
        pairingCallback,
        context,
        isGcmDevice,
        simpleSetupDelegate,
        infoDatabase,
        deviceRegistry,
        setupCapabilityProvider);
    this.settings = settings;
    this.settingsAccess = settingsAccess;
    this.deviceRegistry = deviceRegistry;
    this.itemRepository = itemRepository;
  }

  @Override
  public ListenableFuture<Void> start() {
    return super.start();
  }

  @Override
  public void onSyncRequested(boolean shouldSync) {

    // Runs on the calling thread before the pairing result is awaited, so any firmware lookup in
    // handleXmlBytes blocks here first.
    handleXmlBytes(pairingState.getDeviceData());

    // The base class is asked to sync only when the caller wanted a sync and the pairing result is
    // not TRUE. For example, shouldSync true with result FALSE passes true, while result TRUE
    // passes false.
    Consumer<Boolean> resultConsumer =
        (syncResult) -> super.onSyncRequested(shouldSync && syncResult != Boolean.TRUE);

    Futures.addCallback(
        pairingResult,
        new FutureCallback<Boolean>() {
          @Override
          public void onSuccess(Boolean result) {
            try {
              // A failure building or storing the default settings is only logged; the sync
              // decision still goes through.
              settingsAccess.insert(
                      new DeviceSettingsEntity(
                              pairingState.getUnitId(), SettingsLoader.toJson(settings), scannedDevice.macAddress));
            } catch (Exception e) {
              logger.errorWithThrowable("Error generating default settings.", e);
            }
            resultConsumer.accept(result);
          }

          @Override
          public void onFailure(Throwable t) {
            // A failed pairing future is treated as FALSE, so the base class receives shouldSync
            // unchanged.
            resultConsumer.accept(Boolean.FALSE);
          }
        },
        ThreadPools.getListeningExecutor());
  }

  public void handleXmlBytes(byte[] xml) {
    // The base class always sees the XML, even when it is null, before the early return below.
    super.onXmlReceived(xml);

    if (xml == null) {
      return;
    }

    if (DeviceModelProperties.getModelProfile(deviceModel) == SyncProfileType.MUST_SYNC) {
      SettableFuture<List<FirmwareDownload>> firmwares = SettableFuture.create();
      // Without a MAC address the future fails immediately, so the wait below ends with an
      // exception instead of blocking.
      if (pairingState.getMacAddress() == null) {
        firmwares.setException(
            new IllegalStateException("MacAddress was null when firmware request was made."));
      } else {
        GarminRequestManager.Companion.getRequestManager()
            .requestFirmwareUpdates(
                pairingState.getMacAddress(),
                new FirmwareResultListener() {

                  @Override
                  public void onError(FirmwareResultListener.FirmwareErrorCode reason, Throwable error) {
                    firmwares.setException(error);
                  }

                  @Override
                  public void onSuccess(List<FirmwareDownload> items) {
                    firmwares.set(items);
                  }
                });
      }
      try {
        // Blocks until the firmware listener sets a result or an exception. A lookup error is
        // logged and nothing is queued, while a single item that fails to queue is logged and the
        // loop moves on.
        for (FirmwareDownload item : Futures.getChecked(firmwares, Exception.class)) {
          if (!queueFirmware(pairingState.getMacAddress(), item)) {
            logger.error("Firmware could not be queued");
          }
        }
      } catch (Exception e) {
        logger.error(e.getMessage());
      }
    }
  }

  public void createSettingsFile(Consumer<File> fileConsumer) {
    try {
      File settingsFile = SettingsFitWriter.createDeviceSettingsFile(settings);
      // On this path the consumer is called exactly once, with the file on success or with null
      // after a SyncException.
      fileConsumer.accept(settingsFile);
    } catch (SyncException e) {
      logger.errorWithThrowable("Error creating settings file.", e);
      fileConsumer.accept(null);
    }
  }

  public boolean queueFirmware(String macAddress, FirmwareDownload item) {
    // Only FirmwareUpdate instances carry the local path the repository needs; other downloads are
    // rejected with false.
    if (!(item instanceof FirmwareUpdate)) {
      logger.error("Firmware download was not a valid implementation");
      return false;
    }
    FirmwareUpdate firmware = (FirmwareUpdate) item;
    return itemRepository.addFirmware(macAddress, item, firmware.getLocalPath());
  }

  @Override
  public void onRequest(Callback callback) {
    // The completion registers itself in the static map by id, and only a weak reference is kept
    // here, so cancelReset can reach it only while something else still holds it.
    ResetCompletionImpl resetCompletion = new ResetCompletionImpl(callback);
    this.resetCompletionRef = new WeakReference<>(resetCompletion);
    this.callback.resetRequested(resetCompletion);
  }

  @Override
  public void cancelReset() {
    // If the completion has already been collected there is nothing to mark, but the callback is
    // told of the cancellation either way.
    ResetCompletionImpl rc = resetCompletionRef.get();
    if (rc != null) {
      rc.cancel();
    }
    this.callback.resetRequestCancelled();
  }

  @Override
  public void syncDevice(
      long unitId, boolean suppressSoftwareDownload, DataPayload callbackInfo) {
    createSettingsFile(
        (file) -> {
          if (file != null) {
            // The settings file is stored under the scanned device's MAC address before the first
            // sync starts.
            itemRepository.addSettings(scannedDevice.macAddress, file);

            // This model finishes the first sync immediately as successful; every other model goes
            // through FirstSyncHandler.
            if (DeviceModel.VIVOFIT_3 == deviceRegistry.findModel(scannedDevice.productNumber, scannedDevice.friendlyName)) {
              callbackInfo.onFirstSyncFinished(true);
            } else {
              DeviceInfoDTO dto =
                  DeviceInfoUtils.createDeviceInfo(
                      unitId,
                      Integer.parseInt(scannedDevice.productNumber),
                      scannedDevice.macAddress,
                      scannedDevice.friendlyName,
                      -1,
                      1,
                      null);
              new FirstSyncHandler(context, null, dto, callbackInfo, true).start();
            }
          } else {
            logger.error("Could not generate Settings file.");
            callbackInfo.onFirstSyncFinished(false);
          }
        });
  }

  @Override
  public void setPairingResult(ListenableFuture<Boolean> completion) {
    this.pairingResult = completion;
  }

  /**
   * Lets a parcelled completion be turned back into the same instance: the parcel carries only the
   * random UUID id, and CREATOR looks it up here.
   */
  private static final Map<String, ResetCompletionImpl> resetCompletions = new ConcurrentHashMap<>();
  private WeakReference<ResetCompletionImpl> resetCompletionRef = new WeakReference<>(null);

  private static class ResetCompletionImpl implements ResetCompletion, Parcelable {

    public static final Creator<ResetCompletionImpl> CREATOR = new Creator<ResetCompletionImpl>() {
      @Override
      public ResetCompletionImpl createFromParcel(Parcel in) {
        // Returns null when no completion with that id is in the map.
        return resetCompletions.get(in.readString());
      }

      @Override
      public ResetCompletionImpl[] newArray(int size) {
        return new ResetCompletionImpl[size];
      }
    };
    private final Callback callback;
    private final String id;
    private boolean cancelled = false;

    public ResetCompletionImpl(Callback callback) {
      this.callback = callback;
      this.id = UUID.randomUUID().toString();
      resetCompletions.put(id, this);
    }

    public void cancel() {
      cancelled = true;
    }

    public String getId() {
      return id;
    }

    @Override
    public void shouldReset(boolean reset) {
      // Once cancelled, answers are dropped and no longer reach the callback.
      if (this.cancelled) {
        return;
      }

      this.callback.onResetPrompted(reset);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
      // Writes only the id; the rest of the object is recovered through the static map.
      parcel.writeString(this.id);
    }
  }
}
