package com.garmin.health;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;

import com.garmin.health.internal.DownloadFileDefinition;
import com.garmin.health.internal.UploadFileDefinition;
import com.garmin.health.internal.UsbDeviceInfo;
import com.garmin.health.internal.UsbFileInfo;
import com.garmin.health.usb.ConnectionStateMap;
import com.garmin.health.usb.GarminUsbDevice;
import com.garmin.health.usb.GarminUsbException;
import com.garmin.health.usb.ConnectionListener;
import com.garmin.health.usb.UsbError;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.SettableFuture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An abstract base Activity for USB features. It handles USB attach intents (from the launching or new intent) and USB detach
 * broadcasts (through a receiver registered in onResume and unregistered in onPause), keeps track of the connected Garmin USB
 * devices and forwards connection events to the registered connection listeners.
 */
public abstract class AbstractUsbConnectionActivity extends AppCompatActivity implements UsbDelegate, ConnectionListener {

  private static final GarminLogger LOG = GarminLogger.getLogger(AbstractUsbConnectionActivity.class);
  /**
   * Attach intents and detach broadcasts from any other vendor id are ignored, so only devices
   * reporting this vendor id are ever opened or tracked.
   */
  private static final int GARMIN_VENDOR_ID = 2334;
  private static final IntentFilter DETACH_FILTER =
      new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
  /**
   * Copy-on-write so the notify loops can iterate while listeners register or unregister on other
   * threads. Adding the same listener twice keeps a single entry.
   */
  private final CopyOnWriteArraySet<ConnectionListener> connectionListeners =
      new CopyOnWriteArraySet<>();
  /**
   * Keyed by the Android USB device id, which differs between plug-ins of the same device. The
   * expiredUsbIds and pendingReconnects maps are keyed by the Garmin unit id, which stays the same
   * across plug-ins.
   */
  private final ConcurrentMap<Integer, UsbDeviceInterface> connectedSessions =
      new ConcurrentHashMap<>();
  /**
   * Holds the detach future handed to subclasses on attach. Entries are removed only when a detach
   * arrives for a USB id that has no open session.
   */
  private final ConcurrentMap<Integer, SettableFuture<Boolean>> pendingDisconnects =
      new ConcurrentHashMap<>();
  /**
   * Maps a Garmin unit id to the USB id it had before a detach the subclass marked as expected to
   * reconnect. Writes and snapshots lock the map itself so buildConnectionStates never sees a
   * half-applied change.
   */
  private final ConcurrentMap<Long, Integer> expiredUsbIds = new ConcurrentHashMap<>();
  /**
   * Maps a Garmin unit id to the future created on detach. A later attach of the same unit removes
   * it and cancels it if it is not done.
   */
  private final ConcurrentMap<Long, SettableFuture<Boolean>> pendingReconnects =
      new ConcurrentHashMap<>();
  /**
   * USB ids this class closed itself after a transfer. A later detach of one of these ids creates
   * no reconnect future.
   */
  private final CopyOnWriteArraySet<Integer> closedUsbIds = new CopyOnWriteArraySet<>();
  private final BroadcastReceiver detachReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // The action is checked again here even though the receiver is registered only for
          // DETACH_FILTER.
          if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
            handleUsbIntent(intent);
          }
        }
      };

  /**
   * Deletes a file on the connected USB device.
   *
   * @param fileId Id of the file to delete.
   * @param deviceId Garmin device id.
   * @param usbId USB device id of the connected device.
   * @return the result of the deletion, or <code>false</code> if no device is connected with the given USB id.
   */
  @Override
  public boolean deleteFile(int fileId, long deviceId, int usbId) {
    // Only usbId selects the session; deviceId is not compared with the session's unit id.
    final UsbDeviceInterface deviceSession = connectedSessions.get(usbId);
    if (deviceSession == null) {
      return false;
    }
    return deviceSession.deleteFile(fileId);
  }

  /**
   * Enumerates the files of the connected USB device which match the <code>DownloadFileDefinition</code>.
   *
   * @param deviceId Garmin device id.
   * @param usbId USB device id of the connected device.
   * @param definition Definition of the files to enumerate.
   * @return list of <code>UsbFileInfo</code>, or null if no device is connected with the given USB id.
   */
  @Override
  public List<UsbFileInfo> enumerateFiles(
      long deviceId, int usbId, DownloadFileDefinition definition) {
    final UsbDeviceInterface deviceSession = connectedSessions.get(usbId);
    if (deviceSession == null) {
      return null;
    }
    return deviceSession.enumerateFiles(definition);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An activity launched by a USB attach intent receives the device here. Attaches while it is
    // already running arrive through onNewIntent.
    handleUsbIntent(getIntent());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The unregister notifications go to the executor, so they can run after the sessions below
    // are closed.
    this.onUnregistered();
    for (UsbDeviceInterface deviceSession : connectedSessions.values()) {
      deviceSession.close();
    }
  }

  /**
   * Called when the device with the given id lacks logging support.
   *
   * @param garminDeviceId Garmin device id.
   */
  @Override
  public void onDeviceLacksLoggingSupport(final long garminDeviceId) {
    // Sessions are matched by Garmin unit id. With no open session for that unit this does
    // nothing.
    findSessionByUnitId(garminDeviceId).ifPresent(this::onSessionAborted);
  }

  /**
   * Notifies all registered connection listeners that a device was disconnected.
   *
   * @param garminDeviceId Garmin device id.
   * @param usbId USB device id of the disconnected device.
   * @return always <code>true</code>.
   */
  @Override
  public synchronized boolean onDisconnect(
      final long garminDeviceId, final int usbId) {
    // Each listener runs on the executor, so this returns before any listener runs and a slow
    // listener holds up neither the caller nor the others.
    for (final ConnectionListener listener : connectionListeners) {
      ThreadPools.getListeningExecutor()
          .execute(() -> listener.onDisconnect(garminDeviceId, usbId));
    }
    return true;
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    handleUsbIntent(intent);
  }

  /**
   * Forgets the expired USB id of the device and notifies all registered connection listeners that the device will not
   * reconnect.
   *
   * @param garminDeviceId Garmin device id.
   * @param usbId USB device id of the device.
   * @return always <code>true</code>.
   */
  @Override
  public synchronized boolean onNoReconnect(final long garminDeviceId, final int usbId) {
    // This takes the same monitor as buildConnectionStates, so a listener registering concurrently
    // gets a state from before or after this removal.
    synchronized (expiredUsbIds) {
      expiredUsbIds.remove(garminDeviceId);
    }
    for (final ConnectionListener listener : connectionListeners) {
      ThreadPools.getListeningExecutor()
          .execute(() -> listener.onNoReconnect(garminDeviceId, usbId));
    }
    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // This must stay paired with the registration in onResume; unregistering a receiver that is
    // not registered throws IllegalArgumentException.
    unregisterReceiver(detachReceiver);
  }

  /**
   * Notifies all registered connection listeners that a device reconnected with a new USB id.
   *
   * @param garminDeviceId Garmin device id.
   * @param expiredUsbId previous USB device id of the device.
   * @param newUsbId new USB device id of the device.
   * @return always <code>true</code>.
   */
  @Override
  public synchronized boolean onReconnect(
      final long garminDeviceId, final int expiredUsbId, final int newUsbId) {
    for (final ConnectionListener listener : connectionListeners) {
      ThreadPools.getListeningExecutor()
          .execute(
              () ->
                  listener.onReconnect(garminDeviceId, expiredUsbId, newUsbId));
    }
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    registerReceiver(detachReceiver, DETACH_FILTER);
  }

  /**
   * Notifies the completion of the transfer.
   *
   * @param garminDeviceId Garmin device id.
   * @param shouldClose <code>true</code> if the device needs to be closed, otherwise <code>false
   *     </code>.
   */
  @Override
  public void onTransferComplete(final long garminDeviceId, final boolean shouldClose) {
    findSessionByUnitId(garminDeviceId).ifPresent(session -> ThreadPools.getListeningExecutor().execute(() -> {
      if (shouldClose) {
        // The USB id is marked closed before the session closes, so the detach that follows is
        // reported without reconnect tracking.
        closedUsbIds.add(session.usbId());
        session.close();
      }
      onTransferCompleted(session);
    }));
  }

  /**
   * Closes the device and reports the transfer failure.
   *
   * @param garminDeviceId Garmin device id.
   * @param error The error thrown during the transfer.
   * @param reason The reason of the transfer failure.
   */
  @Override
  public void onTransferFailed(
      final long garminDeviceId, final Throwable error, final UsbError reason) {
    findSessionByUnitId(garminDeviceId).ifPresent(session -> ThreadPools.getListeningExecutor().execute(() -> {
      // The session is marked closed for the same reason as in onTransferComplete, so this detach
      // is not treated as a possible reconnect.
      closedUsbIds.add(session.usbId());
      session.close();
      reportTransferError(session, new GarminUsbException(error, reason));
    }));
  }

  /**
   * Reports the progress of the transfer.
   *
   * @param garminDeviceId Garmin device id.
   * @param progressPercentage Progress of the transfer.
   */
  @Override
  public void onTransferProgress(final long garminDeviceId, final Integer progressPercentage) {
    findSessionByUnitId(garminDeviceId).ifPresent(session -> ThreadPools.getListeningExecutor().execute(() -> onTransferProgressChanged(session, progressPercentage)));
  }

  /**
   * Reports the start of the transfer.
   *
   * @param garminDeviceId Garmin device id.
   */
  @Override
  public void onTransferStarted(final long garminDeviceId) {
    findSessionByUnitId(garminDeviceId).ifPresent(session -> ThreadPools.getListeningExecutor().execute(() -> onTransferBegun(session)));
  }

  /**
   * Notifies all registered connection listeners that they are unregistered.
   */
  @Override
  public synchronized boolean onUnregistered() {
    for (final ConnectionListener listener : connectionListeners) {
      ThreadPools.getListeningExecutor().execute(listener::onUnregistered);
    }
    return true;
  }

  /**
   * Queues files to be uploaded to the connected USB device.
   *
   * @param garminDeviceId Garmin device id.
   * @param usbId USB device id of the connected device.
   * @param list Definition of the files to upload.
   * @return an <code>IUploadQueue</code> for the queued uploads, or null if no device is connected with the given USB id.
   */
  @Override
  public IUploadQueue queueUploads(
      long garminDeviceId, int usbId, UploadFileDefinition list) {
    final UsbDeviceInterface deviceSession = connectedSessions.get(usbId);
    if (deviceSession == null) {
      return null;
    }
    return deviceSession.queueUploads(list);
  }

  /**
   * Registers a connection listener and passes it the current connection states.
   *
   * @param connectionListener the listener to register
   * @return <code>true</code> if the listener was not registered before, otherwise <code>false</code>.
   */
  @Override
  public boolean registerConnectionListener(final ConnectionListener connectionListener) {
    final boolean wasRegistered = connectionListeners.add(connectionListener);
    // This is called synchronously, even when the listener was already registered, and passes a
    // fresh snapshot each time.
    connectionListener.onRegistered(buildConnectionStates());
    return wasRegistered;
  }

  /**
   * Reads the contents of a single file of the connected USB device.
   *
   * @param fileId Id of the file to read.
   * @param expectedLength Expected length of the file.
   * @param garminDeviceId Garmin device id.
   * @param usbId USB device id of the connected device.
   * @return contents of the file, or null if no device is connected with the given USB id.
   */
  @Override
  public byte[] transferFile(
      final int fileId, final int expectedLength, final long garminDeviceId, final int usbId) {
    final UsbDeviceInterface deviceSession = connectedSessions.get(usbId);
    if (deviceSession == null) {
      return null;
    }
    return deviceSession.transferFile(fileId, expectedLength);
  }

  /**
   * Unregisters a connection listener.
   *
   * @param connectionListener the listener to unregister
   * @return <code>true</code> if the listener was registered, otherwise <code>false</code>.
   */
  @Override
  public boolean unregisterConnectionListener(final ConnectionListener connectionListener) {
    final boolean wasRegistered = connectionListeners.remove(connectionListener);
    // This is called even if the listener was never registered.
    connectionListener.onUnregistered();
    return wasRegistered;
  }

  private void handleUsbIntent(final Intent intent) {
    final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
    // Intents with any other action, such as a plain launch intent, are ignored. An attach with no
    // device extra is treated like a foreign device.
    if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
      if (device == null || device.getVendorId() != GARMIN_VENDOR_ID) {
        LOG.debug("Found non-Garmin USB Device, Assert only Garmin devices should be registered.");
        return;
      }

      // Devices reporting this protocol value only go through the ping and mount handshake. They
      // are never put in connectedSessions.
      if (device.getDeviceProtocol() == 0xFF) {
        LOG.debug("Found Garmin Mode USB Device.");
        UsbManager usbManager = getSystemService(UsbManager.class);
        if (usbManager != null) {
          LOG.debug("GARMIN IOP MODE: UsbManager retrieved.");
          final GarminModeUsbDevice modeDevice = new GarminModeUsbDevice(device, usbManager);
          ThreadPools.getListeningExecutor().execute(() -> {
            LOG.debug("GARMIN MODE: Sending 05 Ping....");
            boolean connectPingSent = modeDevice.connect();
            boolean connectPingReceived = modeDevice.pollInterrupt();
            LOG.debug(String.format("GARMIN MODE: Processed Connect Ping! \n\tSent: %s\n\tReceived: %s",
                connectPingSent ? "SUCCESS!" : "FAILED", connectPingReceived ? "SUCCESS!" : "FAILED"));
            // Each step runs only if the previous send and its response both succeeded. A failure
            // is logged and the handshake stops there.
            if (connectPingSent && connectPingReceived) {
              LOG.debug("GARMIN MODE: Sending 10 Ping....");
              boolean tenPingSent = modeDevice.sendReset();
              boolean tenPingReceived = modeDevice.pollInterrupt();
              LOG.debug(String.format("GARMIN MODE: Processed 10 Ping! \n\tSent: %s\n\tReceived: %s",
                  tenPingSent ? "SUCCESS!" : "FAILED", tenPingReceived ? "SUCCESS!" : "FAILED"));
              if (tenPingSent && tenPingReceived) {
                LOG.debug("GARMIN MODE: Sending Mount Command....");
                int mountSent = modeDevice.sendSync((short) 1071);
                LOG.debug(String.format("GARMIN MODE: Processed Mount Command! \n\tSent: %s", mountSent > 0 ? "SUCCESS!" : "FAILED"));
              }
            }
          });
        }
        return;
      }
      LOG.debug("Found Garmin USB Storage Device.");
      // This id keys both connectedSessions and pendingDisconnects for the whole life of this
      // attachment.
      final int deviceId = device.getDeviceId();
      ThreadPools.getListeningExecutor().execute(
          () -> {
            final Pair<String, ? extends UsbDeviceInterface> registerResult =
                openDevice(device);
            // A null second element means opening failed, and first then holds the message passed
            // to onDeviceOpenFailed.
            if (registerResult.second == null) {
              onDeviceOpenFailed(registerResult.first, deviceId);
              return;
            }

            UsbDeviceInterface session = registerResult.second;
            // The session is stored before any callbacks, so delegate calls with this usbId find
            // it as soon as listeners hear of the device.
            connectedSessions.put(deviceId, session);
            final long garminDeviceId = session.garminUnitId();
            SettableFuture<Boolean> existingFuture =
                pendingReconnects.remove(garminDeviceId);
            // Cancelling makes the detach callback's onFailure skip onNoReconnect, because the
            // unit is back.
            if (existingFuture != null && !existingFuture.isDone()) {
              existingFuture.cancel(false);
              ThreadPools.getListeningExecutor()
                  .execute(() -> onSessionReady(session));
            }

            boolean transferInProgress = false;

            // If this throws, transferInProgress stays false and a detach future is still created.
            try {
              ensureSdkInitialized();
              transferInProgress = DeviceManager.getDeviceManager()
                  .usbTransferInProgress(new UsbDeviceInfo(session));
            } catch (Throwable throwable) {
              LOG.errorWithThrowable("Health SDK May Not Be Initialized, Or Some Unknown Error Occurred", throwable);
            }

            // This stays null when a transfer is already running for the device, and the subclass
            // receives null.
            SettableFuture<Boolean> detachFuture = null;
            if (!transferInProgress) {
              // A TRUE result starts a USB transfer for this device.
              detachFuture = SettableFuture.create();
              pendingDisconnects.put(deviceId, detachFuture);
              Futures.addCallback(
                  detachFuture,
                  new ThreadPools.IgnoreFailureCallback<>() {
                    @Override
                    public void onSuccess(final Boolean result) {
                      // Only TRUE starts a transfer. FALSE or null leaves the device idle.
                      if (result == Boolean.TRUE) {
                        final DeviceManager deviceManager;
                        try {
                          ensureSdkInitialized();
                          deviceManager = DeviceManager.getDeviceManager();
                        } catch (Throwable throwable) {
                          reportTransferFailure(
                              session, new GarminUsbException(throwable, UsbError.SDK_NOT_INITIALIZED));
                          return;
                        }
                        try {
                          deviceManager.attemptUsbTransfer(
                              AbstractUsbConnectionActivity.this,
                            new UsbDeviceInfo(session));
                        } catch (GarminUsbException e) {
                          reportTransferFailure(session, e);
                        } catch (Throwable throwable) {
                          // The wrapped GarminUsbException is unwrapped so its UsbError is kept.
                          // Anything else is reported as OTHER.
                          if (throwable.getCause() instanceof GarminUsbException) {
                            reportTransferFailure(session, (GarminUsbException) throwable.getCause());
                          } else {
                            reportTransferFailure(
                                session, new GarminUsbException(throwable, UsbError.OTHER));
                          }
                        }
                      }
                    }
                  },
                  ThreadPools.getListeningExecutor());
            }

            // A stored expired id means this attach is a reconnect. Removing it consumes that id,
            // so a second attach counts as new. Listeners hear onReconnect before the subclass
            // callback.
            Integer previousDeviceId = expiredUsbIds.remove(garminDeviceId);
            if (previousDeviceId != null) {
              this.onReconnect(garminDeviceId, previousDeviceId, deviceId);
              this.onDeviceReconnected2(deviceId, session, detachFuture);
            } else {
              this.onDeviceAttached(deviceId, session, detachFuture);
            }
          });

    } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
      if (device.getVendorId() != GARMIN_VENDOR_ID) {
        return;
      }

      final int deviceId = device.getDeviceId();
      ThreadPools.getListeningExecutor()
          .execute(
              () -> {
                // Once removed, delegate calls with this USB id return null or false.
                UsbDeviceInterface session = connectedSessions.remove(deviceId);
                if (session != null) {
                  final long garminDeviceId = session.garminUnitId();
                  SettableFuture<Boolean> reconnectStatusFuture = null;
                  // Sessions this class closed after a transfer get no reconnect future, and
                  // onDeviceDetached receives null.
                  if (!closedUsbIds.contains(deviceId)) {
                    reconnectStatusFuture = SettableFuture.create();
                    pendingReconnects.put(garminDeviceId, reconnectStatusFuture);
                    Futures.addCallback(
                        reconnectStatusFuture,
                        new FutureCallback<>() {
                          @Override
                          public void onFailure(final Throwable throwable) {
                            // A CancellationException comes from a re-attach of the same unit,
                            // which has already handled it. Any other failure counts as no
                            // reconnect.
                            if (!(throwable instanceof CancellationException)) {
                              onNoReconnect(garminDeviceId, deviceId);
                            }
                          }

                          @Override
                          public void onSuccess(final Boolean expectedReconnect) {
                            // Only true remembers the old USB id, so the next attach of the unit
                            // is reported as a reconnect. Null or false ends tracking with
                            // onNoReconnect.
                            if (expectedReconnect == null) {
                              onNoReconnect(garminDeviceId, deviceId);
                            } else if (expectedReconnect) {
                              synchronized (expiredUsbIds) {
                                expiredUsbIds.put(garminDeviceId, deviceId);
                              }
                            } else {
                              onNoReconnect(garminDeviceId, deviceId);
                            }
                          }
                        },
                        ThreadPools.getListeningExecutor());
                  }
                  // Listeners are told of the disconnect before the subclass sees the detach.
                  onDisconnect(garminDeviceId, deviceId);
                  this.onDeviceDetached(session, reconnectStatusFuture);
                } else {
                  // With no session, the only cleanup is cancelling a still-pending detach future
                  // and letting the subclass drop it.
                  SettableFuture<Boolean> disconnectFuture = pendingDisconnects.remove(deviceId);
                  if (disconnectFuture != null && !disconnectFuture.isDone()) {
                    disconnectFuture.cancel(false);
                    clearPendingDisconnect(deviceId);
                  }
                }
              });
    }
  }

  /**
   * Expired entries are written first and connected ones second, so a unit in both maps is
   * reported as connected.
   */
  private ConnectionStateMap buildConnectionStates() {
    Map<Long, Pair<Integer, Boolean>> connectionStates = new HashMap<>();
    synchronized (expiredUsbIds) {
      for (Long unitId : expiredUsbIds.keySet()) {
        Integer deviceId = expiredUsbIds.get(unitId);
        connectionStates.put(unitId, new Pair<>(deviceId, false));
      }
      for (Integer deviceId : connectedSessions.keySet()) {
        UsbDeviceInterface session = connectedSessions.get(deviceId);
        if (session != null) {
          connectionStates.put(session.garminUnitId(), new Pair<>(deviceId, true));
        }
      }
    }
    return new ConnectionStateMap(connectionStates);
  }

  /**
   * If several sessions share a unit id, an arbitrary one is returned, because ConcurrentHashMap
   * values have no defined order.
   */
  private Optional<UsbDeviceInterface> findSessionByUnitId(final long garminDeviceId) {
    return connectedSessions.values().stream()
        .filter(session -> session.garminUnitId() == garminDeviceId)
        .findFirst();
  }

  private Pair<String, ? extends UsbDeviceInterface> openDevice(UsbDevice device) {
    // Only the class of interface 0 picks the transport. Any other class yields a message with a
    // null session.
    if (device.getInterface(0).getInterfaceClass()
        == UsbConstants.USB_CLASS_MASS_STORAGE) {
      return MassStorageDevice.openDevice(device, this);
    } else if (device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC) {
      return GarminMtpTransport.open(device, this);
    }
    return new Pair<>("Unrecognized Device Configuration", null);
  }

  protected abstract void clearPendingDisconnect(final int deviceId);

  /**
   * detachFuture is null when a transfer was already running. Completing it with TRUE starts a
   * transfer.
   */
  protected abstract void onDeviceAttached(
      final int deviceId,
      final GarminUsbDevice session,
      final SettableFuture<Boolean> detachFuture);

  /**
   * reconnectStatusFuture is null for sessions this class closed. Complete it with true if the
   * device is expected back; false or null reports no reconnect.
   */
  protected abstract void onDeviceDetached(
      final GarminUsbDevice session, final SettableFuture<Boolean> reconnectStatusFuture);

  protected abstract void onDeviceOpenFailed(final String message, final int deviceId);

  protected abstract void onDeviceReconnected2(
      final int deviceId,
      final GarminUsbDevice deviceSession,
      final SettableFuture<Boolean> detachFuture);

  protected abstract void onSessionAborted(final GarminUsbDevice session);

  protected abstract void onSessionReady(final GarminUsbDevice session);

  protected abstract void onTransferBegun(final GarminUsbDevice session);

  protected abstract void onTransferCompleted(final GarminUsbDevice session);

  protected abstract void onTransferProgressChanged(
      final GarminUsbDevice session,
      final Integer progressPercentage);

  protected abstract void reportTransferError(
      final GarminUsbDevice session, final GarminUsbException exception);

  protected abstract void reportTransferFailure(
      final GarminUsbDevice session, final GarminUsbException exception);

  protected abstract void ensureSdkInitialized();

  @Override
  public synchronized boolean onRegistered(ConnectionStateMap connectionStates) {
    // Returns false; registration callbacks addressed to this activity itself are ignored.
    return false;
  }
}
