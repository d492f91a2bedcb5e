/*
 * Adapts a remote IDevice to the Device interface, turning each remote call into a plain value or
 * a ListenableFuture. The identity getters (address, name, model, firmware, unit id, image) cache
 * the last successful answer and return it, or -1, when the remote call throws RemoteException.
 * Status getters fall back to a fixed disconnected value instead. Asynchronous operations create a
 * SettableFuture, pass the remote side a DefaultConsumer that completes it, and bound it with a
 * timeout whose length in seconds is the int that remote call returns. DeviceSyncCallback relays
 * sync events to an AbstractSyncListener through a Handler.
 */
package com.garmin.health;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.garmin.health.customlog.LoggingConfiguration;
import com.garmin.health.customlog.LoggingError;
import com.garmin.health.customlog.LoggingType;
import com.garmin.health.customlog.ZeroCrossingConfiguration;
import com.garmin.health.service.AbstractServiceDeviceManager;
import com.garmin.health.service.result.ConnectIqItemsResult;
import com.garmin.health.settings.ConnectIqItem;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.sync.AbstractSyncListener;
import com.garmin.health.sync.SyncException;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class ServiceDevice implements Device {

  protected static final GarminLogger log = GarminLogger.forClass(DeviceAdapter.class);
  /**
   * Shared by all devices. Callbacks are added in DeviceSyncCallback's constructor and nothing in
   * this class removes them, so every callback ever built receives notifyServiceDisconnected.
   */
  private static final CopyOnWriteArraySet<DeviceSyncCallback> listeners = new CopyOnWriteArraySet<>();
  protected final IDevice device;

  /**
   * Cached results of the last successful remote calls. They are boxed so that null means never
   * fetched. equals and hashCode read address and unitId from here.
   */
  private String address;
  private String friendlyName;
  private DeviceModel model;
  private Long unitId;
  private Integer firmwareVersion;
  private Integer image;

  public static abstract class DeviceSyncCallback extends DeviceListener.SyncCallback {
    public final AbstractSyncListener syncListener;
    public final long startNanos;
    public final Handler handler;

    public DeviceSyncCallback(AbstractSyncListener listener, Handler handler){
      this.syncListener = listener;
      // Fixed when the callback is built; getSyncIdentifier reports this value, not the moment the
      // sync actually starts.
      this.startNanos = System.nanoTime();
      // With no handler given, listener calls are posted to the main looper.
      if (handler != null) {
        this.handler = handler;
      } else {
        this.handler = new Handler(Looper.getMainLooper());
      }
      // Registration happens as the callback is built, so notifyServiceDisconnected reaches it
      // from creation on.
      ServiceDevice.listeners.add(this);
    }

    @Override
    public void onSyncFailed(IDevice device, GHException e) throws RemoteException {
      // Each sync event first calls notifyUser on the calling thread, then posts the listener call
      // so AbstractSyncListener runs on the handler's thread. Each post wraps the IDevice in a new
      // DeviceAdapter.
      AbstractServiceDeviceManager.notifyUser(false,"%s sync failed.", device.model().simpleName());
      // The GHException is converted to a SyncException built from its getReason().
      handler.post(() -> syncListener.onSyncFailed(new DeviceAdapter(device), new SyncException(e.getReason())));
    }

    @Override
    public void onSyncStarted(IDevice device) throws RemoteException {
      AbstractServiceDeviceManager.notifyUser(true, "%s syncing data...", device.model().simpleName());
      handler.post(() -> syncListener.onSyncStarted(new DeviceAdapter(device)));
    }

    @Override
    public void onSyncCompleted(IDevice device) throws RemoteException {
      AbstractServiceDeviceManager.notifyUser(false, "%s sync complete!", device.model().simpleName());
      handler.post(() -> syncListener.onSyncComplete(new DeviceAdapter(device)));
    }

    @Override
    public void onTransferProgress(IDevice device, int percentSynced) {
      handler.post(() -> syncListener.onSyncProgress(new DeviceAdapter(device), percentSynced));
    }

    @Override
    public void onSyncFinished(IDevice device, boolean passed, FileRef comparedLogs) {
      // The File is built from comparedLogs.getPath() only when the listener calls the supplier.
      handler.post(() -> syncListener.onSyncAuditComplete(new DeviceAdapter(device), passed, () -> new File(comparedLogs.getPath())));
    }

    @Override
    public long getSyncIdentifier() throws RemoteException {
      return startNanos;
    }

    public void notifyDisconnected(Handler disconnectHandler) {
      // Posts on the handler passed in here, not on this callback's own handler.
      disconnectHandler.post(syncListener::onServiceDisconnected);
    }
  }

  /**
   * Calls each identity getter once, so the cache fields hold values before any later remote
   * failure. If these first calls already fail, firmwareVersion, unitId and image fall back to -1,
   * while address, friendlyName and model return null.
   */
  public ServiceDevice(IDevice device) {
    this.device = device;
    // Fill the cached values that serve as fallbacks when a remote call fails
    this.address();
    this.friendlyName();
    this.model();
    this.firmwareVersion();
    this.unitId();
    this.image();
  }

  @Override
  public String address() {
    try {
      this.address = this.device.address();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
    }
    return this.address;
  }

  @Override
  public ListenableFuture<Integer> batteryPercentage() {
    try {
      SettableFuture<Integer> future = SettableFuture.create();
      // registerConsumer's int result becomes the timeout in seconds. The consumer label calls
      // address(), which is itself a remote call.
      return this.withTimeout(future, this.device.registerConsumer(new GarminHealthService.DefaultConsumer(String.format("batteryPercentage(%s)", this.address())) {
        @Override
        public void onInteger(int percentage) {
          // A negative reading, such as -1, completes the future with null rather than a number.
          if (percentage < 0) {
            future.set(null);
          } else {
            future.set(percentage);
          }
        }

        @Override
        public void onException(GHException e) {
          future.setException(e.getReason());
        }
      }));
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      // The RemoteException reaches the caller through the failed future, not as a thrown
      // exception.
      return Futures.immediateFailedFuture(e);
    }
  }

  @Override
  public SupportStatus batteryPercentageSupportStatus() {
    try {
      return this.device.batteryPercentageSupportStatus();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return SupportStatus.DISCONNECTED_UNKNOWN;
    }
  }

  @Override
  public SupportStatus connectIqLaunchSupportStatus() {
    try {
      return this.device.connectIqLaunchSupportStatus();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return SupportStatus.DISCONNECTED_UNKNOWN;
    }
  }

  @Override
  public ConnectionState connectionState() {
    try {
      return this.device.connectionState();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return ConnectionState.DISCONNECTED;
    }
  }

  @Override
  public SupportStatus dataLoggingSupportStatus() {
    try {
      return this.device.dataLoggingSupportStatus();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return SupportStatus.DISCONNECTED_UNKNOWN;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing classes means two different subclasses with the same address and unit id are not
    // equal.
    if (o == null || getClass() != o.getClass()) return false;
    ServiceDevice that = (ServiceDevice) o;
    // Reads the cached fields without a remote call, so equality reflects the last successful
    // fetch. hashCode uses the same two fields, and both change if a later fetch stores a
    // different address or unit id.
    return Objects.equals(address, that.address) && Objects.equals(unitId, that.unitId);
  }

  @Override
  public int firmwareVersion() {
    try {
      this.firmwareVersion = this.device.firmwareVersion();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      // Returns -1 only if no value was ever fetched; otherwise returns the last cached version.
      return this.firmwareVersion == null ? -1 : this.firmwareVersion;
    }
    return this.firmwareVersion;
  }

  @Override
  public String friendlyName() {
    try {
      this.friendlyName = this.device.friendlyName();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return this.friendlyName;
    }
    return this.friendlyName;
  }

  @Override
  public ListenableFuture<List<ConnectIqItem>> getLaunchableConnectIqApps() {
    try {
      SettableFuture<List<ConnectIqItem>> future = SettableFuture.create();
      // The remote call used here is cancelSync, and its int result sets the timeout. The consumer
      // completes the future with the list from onConnectIqItems.
      return this.withTimeout(future, this.device.cancelSync(new GarminHealthService.DefaultConsumer(String.format("getLaunchableConnectIqApps(%s)", this.address())) {
        @Override
        public void onConnectIqItems(ConnectIqItemsResult items) {
          future.set(items.getItems());
        }

        @Override
        public void onException(GHException e) {
          future.setException(e.getReason());
        }
      }));
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return Futures.immediateFailedFuture(e);
    }
  }

  @Override
  public ListenableFuture<Void> getLoggingStatus(LoggingType type, Function1 result) {
    try {
      SettableFuture<Void> future = SettableFuture.create();
      return this.withTimeout(future, this.device.startLogging(type, new GarminHealthService.DefaultConsumer(String.format("getLoggingState(%s)", this.address())) {
        @Override
        public void onLoggingConfiguration(LoggingConfiguration configuration) {
          result.invoke(new Success<>(configuration));
          future.set(null);
        }

        @Override
        public void onLoggingError(LoggingError error) {
          result.invoke(new Failure<>(error));
          future.set(null);
        }

        @Override
        public void onException(GHException exception) {
          result.invoke(new Failure<>(LoggingError.UNKNOWN_WITH_EXCEPTION));
          future.setException(exception.getReason());
        }
      }));
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return Futures.immediateFailedFuture(e);
    }
  }

  @Override
  public int hashCode() {
    return Objects.hash(address, unitId);
  }

  @Override
  public int image() {
    try {
      this.image = this.device.image();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return this.image == null ? -1 : this.image;
    }
    return this.image;
  }

  @Override
  public ListenableFuture<Boolean> launchConnectIqApp(ConnectIqItem item) {
    try{
      SettableFuture<Boolean> future = SettableFuture.create();
      return this.withTimeout(future, this.device.updateConnectIqItem(new GarminHealthService.DefaultConsumer(String.format("launchConnectIqApp(%s)", this.address())) {
        @Override
        public void onBoolean(boolean launched) {
          future.set(launched);
        }

        @Override
        public void onException(GHException e) {
          future.setException(e.getReason());
        }
      }, item));
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return Futures.immediateFailedFuture(e);
    }
  }

  @Override
  public DeviceModel model() {
    try {
      this.model = this.device.model();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return this.model;
    }
    return this.model;
  }

  @Override
  public SupportStatus notificationSupportStatus() {
    try {
      return this.device.notificationSupportStatus();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return SupportStatus.DISCONNECTED_UNKNOWN;
    }
  }

  @Override
  public ListenableFuture<Void> setLogging(LoggingType loggingType, boolean enabled, Function1 result) {
    try {
      SettableFuture<Void> future;
      // Follows the same callback-then-future pattern as getLoggingStatus, with enableLogging as
      // the remote call.
      return this.withTimeout(future = SettableFuture.create(), this.device.enableLogging(loggingType, enabled, new GarminHealthService.DefaultConsumer(String.format("setLogging(%s)", this.address())) {
        @Override
        public void onLoggingConfiguration(LoggingConfiguration configuration) {
          result.invoke(new Success<>(configuration));
          future.set(null);
        }

        @Override
        public void onLoggingError(LoggingError error) {
          result.invoke(new Failure<>(error));
          future.set(null);
        }

        @Override
        public void onException(GHException e) {
          result.invoke(new Failure<>(LoggingError.UNKNOWN_WITH_EXCEPTION));
          future.setException(e.getReason());
        }
      }));
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return Futures.immediateFailedFuture(e);
    }
  }

  @Override
  public ListenableFuture<Void> setLoggingWithInterval(LoggingType type, boolean enabled, int intervalS, Function1 configuration) {
    try {
      SettableFuture<Void> future;
      // intervalS is passed through unchanged. Outcomes reach the caller the same way as in
      // setLogging.
      return this.withTimeout(future = SettableFuture.create(), this.device.configureLogging(type, enabled, intervalS, new GarminHealthService.DefaultConsumer(String.format("setLoggingWithInterval(%s)", this.address())) {
        @Override
        public void onLoggingConfiguration(LoggingConfiguration config) {
          configuration.invoke(new Success<>(config));
          future.set(null);
        }

        @Override
        public void onLoggingError(LoggingError error) {
          configuration.invoke(new Failure<>(error));
          future.set(null);
        }

        @Override
        public void onException(GHException e) {
          configuration.invoke(new Failure<>(LoggingError.UNKNOWN_WITH_EXCEPTION));
          future.setException(e.getReason());
        }
      }));
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return Futures.immediateFailedFuture(e);
    }
  }

  @Override
  public ListenableFuture<Void> setZeroCrossingConfiguration(boolean enabled, Short deadbandMS, Function1 configuration) {
    try {
      SettableFuture<Void> future;
      // A null deadband becomes 50; otherwise the short is widened to int. The consumer label
      // reads "setLoggingWithInterval", so its log text carries that name.
      return this.withTimeout(future = SettableFuture.create(), this.device.setZeroCrossingDeadband(enabled, deadbandMS == null ? 50 : (int) deadbandMS.shortValue(), new GarminHealthService.DefaultConsumer(String.format("setLoggingWithInterval(%s)", this.address())) {
        @Override
        public void onZeroCrossingConfiguration(ZeroCrossingConfiguration zeroCrossingConfiguration) {
          configuration.invoke(new Success<>(zeroCrossingConfiguration));
          future.set(null);
        }

        @Override
        public void onLoggingError(LoggingError error) {
          configuration.invoke(new Failure<>(error));
          future.set(null);
        }

        @Override
        public void onException(GHException e) {
          configuration.invoke(new Failure<>(LoggingError.UNKNOWN_WITH_EXCEPTION));
          future.setException(e.getReason());
        }
      }));
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return Futures.immediateFailedFuture(e);
    }
  }

  @Override
  public SetupState setupState() {
    try {
      return this.device.setupState();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return SetupState.SERVICE_DISCONNECTED_UNKNOWN;
    }
  }

  @Override
  public Set<LoggingType> supportedLoggingTypes() {
    try {
      // Calls the remote side twice, once for the null check and once for the copy. Returns a new
      // HashSet, or null when the remote result is null or the call throws.
      return this.device.supportedLoggingTypes() != null ? new HashSet<>(this.device.supportedLoggingTypes()) : null;
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
    }
    return null;
  }

  @Override
  public long unitId() {
    try {
      this.unitId = this.device.unitId();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      // Returns -1 only when no unit id was ever fetched.
      return this.unitId == null ? -1: this.unitId;
    }
    return this.unitId;
  }

  @Override
  public SupportStatus zeroCrossingDeadbandSupportStatus() {
    try {
      return this.device.zeroCrossingDeadbandSupportStatus();
    } catch (RemoteException e) {
      AbstractGarminHealthService.logRemoteException(e);
      return SupportStatus.DISCONNECTED_UNKNOWN;
    }
  }

  /**
   * Posts onServiceDisconnected for every registered callback across all devices, each on the
   * given handler.
   */
  public static void notifyServiceDisconnected(Handler disconnectHandler) {
    for (DeviceSyncCallback cb : listeners) {
      cb.notifyDisconnected(disconnectHandler);
    }
  }

  protected <T> ListenableFuture<T> withTimeout(SettableFuture<T> future, int timeoutS) {
    // Guava's withTimeout fails the returned future with TimeoutException and cancels the input
    // future if the time runs out. A later consumer callback then finds the future already done.
    return Futures.withTimeout(future, Duration.of(timeoutS, ChronoUnit.SECONDS), ThreadPools.getScheduledExecutor());
  }
}
