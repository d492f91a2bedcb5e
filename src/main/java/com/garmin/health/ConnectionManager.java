/*
 * Coordinates the Bluetooth LE and Bluetooth Classic connectors. It also tracks which devices have
 * finished their handshake and turns low-level connection and handshake callbacks into
 * ConnectionEvent, DisconnectionEvent and ConnectionFailureEvent deliveries to registered
 * DetailsListener objects. Both connectors report into connectionListener, and a completed
 * handshake arrives through handshakeListener, which records the profile in connectedProfiles and
 * the start time in connectTimes. A later dropped connection removes both entries and reports how
 * long the connection lasted. A receiver for adapter state calls shutdown when Bluetooth goes off
 * and reinitialize one second after it comes back on, which restarts the known connections.
 */
package com.garmin.health;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garmin.android.deviceinterface.BluetoothDeviceCandidate;
import com.garmin.device.datatypes.DeviceProfile;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Manages Bluetooth LE and Bluetooth Classic connections and reports connection events to the
 * registered listeners.
 */

public class ConnectionManager implements BluetoothPairer {

  // Unit ids above this value are appended to the device description
  private static final int NO_UNIT_ID = -1;

  // SharedPreferences name
  static final String PREFS_NAME = "com.garmin.android.deviceinterface.prefs";

  // Collection of all connected devices
  private final Map<String, DeviceProfile> connectedProfiles = new ConcurrentHashMap<>();
  /**
   * Handshake-completion time in milliseconds per MAC, kept beside connectedProfiles so a
   * disconnection can report its duration; both maps gain and lose an entry together.
   */
  private final Map<String, Long> connectTimes = new ConcurrentHashMap<>();

  // Registered listeners for connection events
  private final CopyOnWriteArraySet<DetailsListener> callbacks = new CopyOnWriteArraySet<>();
  /**
   * Main-looper handler used only for disconnection events, so those reach listeners later on the
   * main thread, while failure and connection events are delivered on the calling thread.
   */
  private final Handler callbackHandler = new Handler(Looper.getMainLooper());

  // Forwarder reacting to connection state (forward events to details)
  private final ConnectionListener connectionListener = new ConnectionListener() {
    // Starts the handshake timer for the MAC as soon as the link is up; onConnectFailed stops it.
    @Override
    public void onConnected(final String macAddress) {
      HandshakeBroadcaster.startHandshakeTimer(macAddress);
    }

    @Override
    public void onConnectFailed(final String macAddress, final int gattStatus) {
      // Forward the event to the higher level interface with the profile details.
      HandshakeBroadcaster.stopHandshakeTimer(macAddress);
      // An empty or null MAC is ignored entirely, apart from stopping the handshake timer above.
      if (!TextUtils.isEmpty(macAddress)) {
        final DeviceProfile profile = connectedProfiles.get(macAddress);
        if (profile != null) {
          // A profile exists only if onHandshakeCompleted ran for this MAC and no disconnect or
          // clearConnections has removed it since.
          final long unitId = profile.getUnitId();

          String sbuf = "***************** DEVICE DISCONNECTED **********************\n** Remote device disconnected! [" +
              describeDevice(macAddress, unitId, profile.getDeviceFullName(), profile.getConnectionType()) +
              "]\n************************************************************\n";

          logger.info(sbuf);

          // Entries are removed before listeners run, so a listener calling getConnectedDevices no
          // longer sees this device.
          connectionStore.unregister(macAddress);
          connectedProfiles.remove(macAddress);

          final Long connectionTime = connectTimes.remove(macAddress);
          // Duration is null when no start time was recorded. For example, a handshake finished at
          // 1000 ms and a drop at 61000 ms gives a duration of 60000 ms.
          final Long duration = connectionTime == null ? null : System.currentTimeMillis() - connectionTime;
          for (final DetailsListener listener : callbacks) {
            // Each listener gets its own posted runnable, so one throwing listener is logged and
            // does not stop the others.
            callbackHandler.post(() -> {
              try {
                listener.onDetailsUpdated(new DisconnectionEvent(profile, gattStatus, duration));
              } catch (final Exception cause) {
                logger.error("onDeviceDisconnected callback failed: " + macAddress, cause);
              }
            });
          }
        } else {
          // No connected profile for this device: report a premature disconnect.
          onError(macAddress, BleFailureType.GFDI_PREMATURE_DISCONNECT);
        }
      }
    }

    // Besides link-level failures, this is also reached from onConnectFailed when a device drops
    // before its handshake completed.
    @Override
    public void onError(final String macAddress, final BleFailureType failureCode) {
      // For a missing-service failure, the only extra step is a warning whose wording depends on
      // whether the registry holds a paired candidate for the MAC.
      if (failureCode == BleFailureType.BLE_NO_SERVICE_SUBSCRIBER) {
        final BluetoothDeviceCandidate candidate = BluetoothDeviceRegistry.getInstance().getCandidate(macAddress);
        if (candidate != null && candidate.isPaired()) {
          logger.warn("Previously authenticated device presented no compatible services");
        } else {
          logger.warn("Blacklisting " + macAddress + " with no compatible services.");
        }
      }
      // GATT connect timeouts skip the banner but are still reported to every listener below.
      if (failureCode != BleFailureType.BLE_CONNECT_GATT_TIMEOUT) {
        String sbuf = "****************** HANDSHAKE FAILED [" + macAddress +
            "] *****************\n** Connection with remote device FAILED. [" + macAddress + "] " +
            failureCode + "\n*****************************************************\n";
        logger.info(sbuf);
      }
      // Failure events are delivered synchronously; callbacks is a CopyOnWriteArraySet, so a
      // OneShotCallback removing itself here does not disturb the loop.
      for (final DetailsListener listener : callbacks) {
        try {
          listener.onDetailsUpdated(new ConnectionFailureEvent(macAddress, failureCode));
        } catch (final Exception cause) {
          logger.error("onDeviceConnectingFailure callback failed: " + macAddress, cause);
        }
      }
    }
  };

  // Listener for handshake results
  private final HandshakeBroadcaster.HandshakeListener handshakeListener = new HandshakeBroadcaster.HandshakeListener() {
    // Handshake success is the single point where a device becomes "connected" to this manager.
    @Override
    public void onHandshakeCompleted(final DeviceProfile profile) {
      final String remoteDeviceMacAddress = profile.getMacAddress();
      final String deviceName = profile.getDeviceName();
      final long unitId = profile.getUnitId();
      // Connection type 1 is reported as Bluetooth LE and type 2 as Bluetooth Classic; see
      // describeDevice.
      final int connectionType = profile.getConnectionType();

      // Connection type 2 is Bluetooth Classic
      if (connectionType == 2 &&
          profile.getDualPairingMacAddress() != null) {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append("******************* HANDSHAKE COMPLETE [").append(remoteDeviceMacAddress).append("] **************\n")
            .append("** Handshake with SECONDARY (BTC) remote device completed [").append(remoteDeviceMacAddress)
            .append("]. BLE [").append(profile.getDualPairingMacAddress()).append("]\n")
            .append("*****************************************************\n");
        logger.info(sbuf.toString());
      } else {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append("******************* HANDSHAKE COMPLETE [").append(remoteDeviceMacAddress)
            .append("] *********************\n")
            .append("** Handshake with remote device completed! [")
            .append(describeDevice(remoteDeviceMacAddress, unitId, deviceName, connectionType))
            .append("]\n")
            .append("************************************************************\n");
        logger.info(sbuf.toString());
      }

      BluetoothDeviceRegistry.getInstance().updateKeys(remoteDeviceMacAddress, (byte[]) null);

      // The profile and start time are stored before listeners are notified, so listeners already
      // see the device in getConnectedDevices.
      connectedProfiles.put(remoteDeviceMacAddress, profile);
      connectTimes.put(remoteDeviceMacAddress, System.currentTimeMillis());
      for (final DetailsListener listener : callbacks) {
        try {
          listener.onDetailsUpdated(new ConnectionEvent(profile));
        } catch (final Exception cause) {
          logger.error("onDeviceConnected callback failed: " + profile.getMacAddress(), cause);
        }
      }
    }

    // A failed handshake drops the BLE link through removeBond before reporting HANDSHAKE_FAILURE
    // to every listener.
    @Override
    public void onHandshakeFailure(final String remoteDeviceMacAddress, final String aFailureReason) {
      String sbuf = "****************** HANDSHAKE FAILED [" +
          remoteDeviceMacAddress + "] *****************\n" +
          "** Handshake with remote device FAILED. [" +
          remoteDeviceMacAddress + "] " +
          aFailureReason + "\n" +
          "*****************************************************\n";
      logger.info(sbuf);

      removeBond(remoteDeviceMacAddress);
      for (final DetailsListener listener : callbacks) {
        try {
          listener.onDetailsUpdated(new ConnectionFailureEvent(remoteDeviceMacAddress, BleFailureType.HANDSHAKE_FAILURE));
        } catch (final Exception cause) {
          logger.error("onDeviceConnectingFailure callback failed: " + remoteDeviceMacAddress, cause);
        }
      }
    }

    // Same path as a handshake failure, but reports HANDSHAKE_TIMEOUT.
    @Override
    public void onHandshakeTimeout(final String remoteDeviceMacAddress) {
      String sbuf = "\n*****************************************************\n" +
          "** Handshake TIMED OUT with remote device. [" +
          remoteDeviceMacAddress + "]\n" +
          "*****************************************************\n";
      logger.info(sbuf);

      removeBond(remoteDeviceMacAddress);
      for (final DetailsListener listener : callbacks) {
        try {
          listener.onDetailsUpdated(new ConnectionFailureEvent(remoteDeviceMacAddress,
              BleFailureType.HANDSHAKE_TIMEOUT));
        } catch (final Exception cause) {
          logger.error("onDeviceConnectingTimeout callback failed: " + remoteDeviceMacAddress,
              cause);
        }
      }
    }
  };

  // Application Context
  private final Context appContext;

  /**
   * Null whenever bleEnabled is false; every use checks both.
   */
  private final BleConnectionManager bleConnector;

  /**
   * Null exactly when classicEnabled is false, so call sites that check only classicEnabled never
   * see a null connector.
   */
  private final BluetoothClassicManager classicConnector;

  // Configuration for Bluetooth, etc
  private final ClientConfiguration configuration;

  // Capability flags for Bluetooth LE and Bluetooth Classic
  private final boolean bleEnabled;
  /**
   * True only if the configuration carries a Classic UUID and the platform supports Classic.
   */
  private final boolean classicEnabled;

  // Registry of connected devices
  private final ConnectedDeviceRegistry connectionStore;

  /**
   * Created with the adapter state at construction time, so only real transitions after that
   * trigger shutdown or reinitialize.
   */
  private final BluetoothStateReceiver bluetoothStateReceiver;

  /**
   * List of MACs that have been probed; connectByAddress skips those and pairWithBle removes a MAC
   * before pairing.
   */
  private BleMacBlacklist pairingManager;

  private final String logTag;

  private final Logger logger;

  /**
   * Main-looper handler owned by this manager for state-change work; shutdown clears it, which
   * also cancels a pending delayed reinitialize.
   */
  private final Handler handler;

  /**
   * Creates a new connection manager with the provided context and configuration.
   *
   * @param context The app context.
   * @param configuration Device Interface configuration settings.
   */
  public ConnectionManager(final Context context,
                           final ClientConfiguration configuration) {

    // Context required
    if (context == null) {
      // Both arguments are checked before anything else so no receiver or connector is created for
      // an invalid manager.
      throw new IllegalArgumentException("context is null");
    }

    // Configuration required
    if (configuration == null) {
      throw new IllegalArgumentException("configuration is null");
    }
    // The logger is created first because the listeners and helpers below all log through it.
    logTag = LogTagBuilder.build("GDI#", "ConnectionManager", this);
    logger = LogUtil.getLogger(logTag);

    handler = new Handler(Looper.getMainLooper());
    // Service provider context
    appContext = context.getApplicationContext();

    // Connection store
    connectionStore = new ConnectedDeviceRegistry();

    // The handshake timer and its fallback listener are set up before the connectors exist, so
    // their first callbacks already find a listener.
    HandshakeBroadcaster.initializeTimer();
    HandshakeBroadcaster.setFallbackListener(handshakeListener);

    pairingManager = new BleMacBlacklist(appContext);

    // Connectors are created only for supported transports; a disabled transport leaves its field
    // null for the object's lifetime.
    classicEnabled = configuration.hasBtcUuid() && BluetoothSupport.isClassicSupported(appContext);
    bleEnabled = BluetoothSupport.isBleSupported(appContext);

    classicConnector = classicEnabled ? (new BluetoothClassicManager(context, connectionListener, configuration)) :
        null;
    bleConnector = bleEnabled ? (new BleConnectionManager(context, connectionListener)) : null;

    this.configuration = configuration;

    IntentFilter btStateFilter = new IntentFilter();
    btStateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    bluetoothStateReceiver = new BluetoothStateReceiver(BluetoothSupport.isBluetoothEnabled(context));
    // Registered on appContext: this manager lives as long as the process (ServiceRegistry keeps
    // it), and a service passed in as context drops its registrations when it is destroyed.
    appContext.registerReceiver(bluetoothStateReceiver, btStateFilter);

    // Runs last, after the receiver is registered, so known connections start only if Bluetooth is
    // already on.
    reinitialize();
  }

  /**
   * True only for the two connection-timeout failure types; every other type returns false.
   */
  static boolean isTimeoutFailure(final BleFailureType type) {
    switch (type) {
      case BLE_CONNECTION_TIMEOUT:
      case BLE_CONNECT_GATT_TIMEOUT:
        return true;
    }
    return false;
  }

  /**
   * Requests a connection that the BLE connector keeps re-establishing, using a configuration
   * built for this candidate. Does nothing when BLE is unavailable.
   */
  private void connectBle(final BluetoothDeviceCandidate candidate) {
    if (bleEnabled && bleConnector != null) {
      final ClientConfiguration strictConfiguration =
          ClientConfiguration.withCandidate(this.configuration, candidate);
      bleConnector.requestPersistent(candidate.getAddress(), strictConfiguration);
    }
  }

  /**
   * Stops BLE connection attempts for the address; it leaves connectedProfiles and the candidate
   * registry unchanged.
   */
  public void removeBleDevice(final String aMac) {
    if (bleEnabled && bleConnector != null) {
      bleConnector.stopConnecting(aMac);
    }
  }

  public ClientConfiguration getConfiguration() {
    return configuration;
  }

  public ConnectedDeviceRegistry getConnectionStore() {
    return connectionStore;
  }

  /**
   * Synchronized because it runs both from the constructor and from the delayed runnable posted by
   * the state receiver. The fallback listener is set again only when initializeTimer reports that
   * it initialized, and connections restart only while Bluetooth is enabled.
   */
  public synchronized void reinitialize() {
    final boolean initialized = HandshakeBroadcaster.initializeTimer();
    if (initialized) {
      logger.info("Re-init HandshakeBroadcaster and reset fallback listener");
      HandshakeBroadcaster.setFallbackListener(handshakeListener);
    }
    if (BluetoothSupport.isBluetoothEnabled(appContext)) {
      // Restart connections to known devices.
      if (bleEnabled && bleConnector != null) {
        bleConnector.reconnectPersistent();
      }
      if (classicEnabled) {
        classicConnector.startKnownConnections();
      }
    }
  }

  /**
   * Pending handler work, including a delayed reinitialize, is dropped first so a quick
   * off-after-on cannot restart connections after this call. Disconnection events already posted
   * on callbackHandler are not removed.
   */
  public void shutdown() {
    handler.removeCallbacksAndMessages(null);
    if (bleEnabled && bleConnector != null) {
      bleConnector.disconnectAll();
    }
    if (classicEnabled) {
      classicConnector.disconnectConnections();
    }
  }

  /**
   * Marks three BLE failure types as retryable; any other type returns false.
   */
  static boolean isRetryableFailure(final BleFailureType type) {
    switch (type) {
      case BLE_TOO_MANY_RECONNECTING_FAILURES:
      case BLE_CHARACTERISTIC_EXCEPTION:
      case BLE_NULL_GATT_HANDLE:
        return true;
    }
    return false;
  }

  // Unregister a connection event listener
  @Override
  public void unregisterListener(final DetailsListener callback) {
    callbacks.remove(callback);
  }

  // Register a connection event listener
  @Override
  public void registerListener(final DetailsListener callback) {
    callbacks.add(callback);
  }

  /**
   * Clears only the bookkeeping maps; live connections and the connected-device registry are
   * untouched. A later drop of such a device therefore takes the premature-disconnect path in
   * onConnectFailed.
   */
  public void clearConnections() {
    connectedProfiles.clear();
    connectTimes.clear();
  }

  // Pair with a new BLE device
  private void pairBle(final BluetoothDeviceCandidate candidate,
                       final boolean negotiatePairing) {
    if (bleEnabled && bleConnector != null) {
      final ClientConfiguration strictConfiguration =
          ClientConfiguration.withCandidate(this.configuration, candidate);
      bleConnector.requestPairing(candidate.getAddress(), negotiatePairing, strictConfiguration);
    }
  }

  // Fetch the collection of connected devices
  public Collection<DeviceProfile> getConnectedDevices() {
    // Returns the map's live values view, which reflects later connects and disconnects rather
    // than a snapshot.
    return connectedProfiles.values();
  }

  // Starts a temporary connection with the candidate.
  private void probeBle(final String aMacAddress,
                        final ConnectCallback connectCallback) {
    // Probing uses a configuration built only from the dedicated GFDI UUIDs and client id, not one
    // built for a candidate as pairing and persistent connections are.
    if (bleEnabled && bleConnector != null) {
      final ClientConfiguration strictConfiguration =
          ClientConfiguration.create(this.configuration.getDedicatedGfdiUuids(),
              this.configuration.getClientId());
      bleConnector.requestProbe(aMacAddress, connectCallback, strictConfiguration);
    }
  }

  /**
   * Tears down the device on both transports and drops its candidate from the shared registry, so
   * it is not reused for reconnection keys.
   */
  @Override
  public void forgetConnection(String aMacAddress) {
    // Bluetooth LE
    if (bleEnabled && bleConnector != null) {
      bleConnector.disconnect(aMacAddress);
    }

    // Bluetooth Classic
    if (classicEnabled) {
      classicConnector.forgetConnection(aMacAddress);
    }
    BluetoothDeviceRegistry.getInstance().removeCandidate(aMacAddress);
  }

  // Tells the device that the sync it asked for has ended well.
  public void notifySyncComplete(String aMacAddress) {
    // Does nothing when the device has no TransferBase capability registered.
    TransferBase transfer = ServiceRegistry.getInstance().getCapability(aMacAddress, TransferBase.class);
    if (transfer != null) {
      transfer.sendOperationStatus(OperationStatus.FINISHED_WITH_SUCCESS);
    }
  }

  // Fetch the application`s context
  private Context getContext() {
    return appContext;
  }

  // Drops the device's Bluetooth LE connection, as resetConnection does; a persistent one stays
  // requested and reconnects. No bond is removed.
  @Override
  public void removeBond(final String aMacAddress) {
    if (bleEnabled && bleConnector != null) {
      bleConnector.reset(aMacAddress);
    }
  }

  @Override
  public boolean isBonded(String aMacAddress) {
    // Returns false whenever BLE is off or no BLE connector exists; otherwise the answer is the
    // connector's refreshServiceCache result.
    return bleEnabled && bleConnector != null && bleConnector.refreshServiceCache(aMacAddress);
  }

  // Clear Bluetooth LE and Bluetooth Classic connections and the candidate registry.
  @Override
  public void cancelPairing() {
    // Clears all BLE and Classic connection requests and empties the candidate registry.
    if (bleEnabled && bleConnector != null) {
      bleConnector.clearAll();
    }
    if (classicEnabled) {
      classicConnector.forgetAll();
    }
    BluetoothDeviceRegistry.getInstance().clear();
  }

  // Pair a new device with a callback provided by the client app
  @Override
  public void pairWithBle(final BluetoothDeviceCandidate candidate,
                          final boolean negotiatePairing,
                          final DetailsListener callback) {
    // The one-shot listener is registered before pairing starts so the first event for this MAC
    // cannot be missed.
    if (callback != null) {
      // Store the callback
      registerListener(new OneShotCallback(callback, candidate.getAddress()));
    }
    final String remoteDeviceMacAddress = candidate.getAddress();
    logger.debug("pairDevice: remoteDeviceMacAddress=" + remoteDeviceMacAddress +
        ", isGarminAuth=" + candidate.hasAnyKeyData() + ", forceSystemBonding=" + negotiatePairing);
    // Removing the MAC from the probed list lets a later connectByAddress probe this device again.
    pairingManager.removeMac(remoteDeviceMacAddress);

    // A candidate with key data is registered for lookup and paired without system bonding,
    // overriding negotiatePairing.
    if (candidate.hasAnyKeyData()) {
      BluetoothDeviceRegistry.getInstance().addCandidate(remoteDeviceMacAddress, candidate);
      pairBle(candidate, false);
    } else {
      pairBle(candidate, negotiatePairing);
    }
  }

  // Probe the device unless its address is already listed
  @Override
  public void connectByAddress(final String aMac, final ConnectCallback aConnectionCallback) {
    // A MAC probed before gets only onComplete, immediately and with no profile.
    // aConnectionCallback must not be null.
    if (pairingManager.containsMac(aMac)) {
      aConnectionCallback.onComplete();
      return;
    }
    logger.debug("probeDevice: remoteDeviceMacAddress=" + aMac);

    // Wraps the caller's callback so a completed probe records the MAC; success and failure are
    // forwarded unchanged.
    probeBle(aMac, new ConnectCallback() {
      @Override
      public void onSuccess(DeviceProfile profile) {
        aConnectionCallback.onSuccess(profile);
      }

      @Override
      public void onComplete() {
        pairingManager.addMac(aMac);
        aConnectionCallback.onComplete();
      }

      @Override
      public void onFailure(BleFailureType failureReason) {
        aConnectionCallback.onFailure(failureReason);
      }
    });
  }

  /**
   * Starts a persistent connection to a paired device.
   *
   * @param candidate Bluetooth bonded device.
   */
  @Override
  public void startPersistentConnection(BluetoothDeviceCandidate candidate) {
    // Only paired candidates are accepted; others are logged and ignored.
    if (!candidate.isPaired()) {
      logger.warn("Attempt to start connection to non-paired device is ignored: " + candidate.getAddress());
      return;
    }

    // Register candidates that carry key data.
    if (candidate.hasAnyKeyData()) {
      BluetoothDeviceRegistry.getInstance().addCandidate(candidate.getAddress(), candidate);
    }

    connectBle(candidate);
  }

  // Asks for a persistent connection to an address that has no system bond.
  public void requestConnection(final String aMacAddress) {
    // Uses the base configuration unchanged, since there is no candidate to build one from.
    if (bleEnabled && bleConnector != null) {
      bleConnector.requestPersistent(aMacAddress, this.configuration);
    }
  }

  // Drops the device's connection; a persistent one stays requested and reconnects.
  public void resetConnection(final String aMacAddress) {
    if (bleEnabled && bleConnector != null) {
      bleConnector.reset(aMacAddress);
    }
  }

  // Pair a new Bluetooth Classic device with a callback provided by the client app
  @Override
  public void pairWithBtc(final BluetoothDeviceCandidate candidate,
                          final DetailsListener responseCallback) {
    // The listener is registered even when Classic is unavailable, in which case no pairing
    // request follows.
    if (responseCallback != null) {
      // Store the callback
      registerListener(new OneShotCallback(responseCallback, candidate.getAddress()));
    }
    if (classicEnabled && classicConnector != null) {
      final ClientConfiguration config = ClientConfiguration.withCandidate(this.configuration, candidate);
      classicConnector.allowPairingConnection(candidate.getAddress(), config);
    }
  }

  @Override
  public void startPersistentBtcConnection(BluetoothDeviceCandidate candidate) {
    // Unlike the BLE variant, no paired check is made here.
    if (classicEnabled && classicConnector != null) {
      final ClientConfiguration config = ClientConfiguration.withCandidate(this.configuration, candidate);
      classicConnector.allowPersistentConnection(candidate.getAddress(), config);
    }
  }

  /**
   * Builds a one-line label for log banners. For example, name "Watch", MAC M, unit id 5 and type
   * 1 give "Watch (M/5) - BLUETOOTH_LOW_ENERGY". An empty name is omitted, a unit id of -1 or
   * below is omitted, so 0 is still shown, and any type other than 1 or 2 prints UNKNOWN.
   */
  private String describeDevice(final String aMacAddress,
                                final long aUnitId,
                                final String aFriendlyName,
                                final int aConnectionType) {
    final StringBuilder sbuf = new StringBuilder();

    if (!TextUtils.isEmpty(aFriendlyName)) {
      sbuf.append(aFriendlyName).append(" ");
    }

    sbuf.append("(").append(aMacAddress);

    if (aUnitId > NO_UNIT_ID) {
      sbuf.append("/").append(aUnitId);
    }

    sbuf.append(") - ");

    switch (aConnectionType) {
      case 1:
        sbuf.append("BLUETOOTH_LOW_ENERGY");
        break;

      case 2:
        sbuf.append("BLUETOOTH_CLASSIC");
        break;

      default:
        sbuf.append("UNKNOWN");
        break;
    }

    return sbuf.toString();
  }

  /**
   * Wraps a caller's listener so it hears only events for one MAC. The wrapper unregisters itself
   * before delegating, so later dispatch rounds skip it.
   */
  private class OneShotCallback implements DetailsListener {

    private final String macAddress;

    private final DetailsListener delegate;

    private OneShotCallback(final DetailsListener delegate,
                            final String macAddress) {
      this.delegate = delegate;
      this.macAddress = macAddress;
    }

    @Override
    public void onDetailsUpdated(final ConnectionEvent details) {
      // Ignore events from other devices
      if (!details.getProfile().getMacAddress().equals(macAddress)) {
        return;
      }
      // Removed before delegating so that a delegate registering a new listener or throwing still
      // leaves this wrapper unregistered.
      unregisterListener(this);
      delegate.onDetailsUpdated(details);
    }

    @Override
    public void onDetailsUpdated(final DisconnectionEvent details) {
      // Ignore events from other devices
      if (!details.getProfile().getMacAddress().equals(macAddress)) {
        return;
      }
      unregisterListener(this);
      delegate.onDetailsUpdated(details);
    }

    @Override
    public void onDetailsUpdated(final ConnectionFailureEvent details) {
      // Ignore events from other devices
      if (!details.getMacAddress().equals(macAddress)) {
        return;
      }
      unregisterListener(this);
      delegate.onDetailsUpdated(details);
    }
  }

  private class BluetoothStateReceiver extends BroadcastReceiver {
    /**
     * Atomic flag of the last known adapter state; compareAndSet makes each on or off transition
     * act once.
     */
    private final AtomicBoolean enabled = new AtomicBoolean();

    public BluetoothStateReceiver(boolean enabled) {
      this.enabled.set(enabled);
    }

    @Override
    public void onReceive(final Context aContext, final Intent aIntent) {
      String action = aIntent.getAction();
      if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
        int state = aIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        switch (state) {
          case BluetoothAdapter.STATE_ON: {
            // Only an off-to-on transition schedules reinitialize, delayed by 1000 ms.
            if (enabled.compareAndSet(false, true)) {
              logger.info("Bluetooth State Changed: ON");
              // Reinitialize connections after a short delay
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  ConnectionManager.this.reinitialize();
                }
              }, 1000);
            }
            break;
          }
          case BluetoothAdapter.STATE_OFF:
          case BluetoothAdapter.STATE_TURNING_OFF: {
            logger.info("Bluetooth State Changed: " + (state == BluetoothAdapter.STATE_OFF ?
                "OFF" : "Turning Off"));
            // TURNING_OFF and a later OFF both land here, but only the first flips the flag, so
            // shutdown is posted once per power-down.
            if (enabled.compareAndSet(true, false)) {
              handler.post(new Runnable() {
                @Override
                public void run() {
                  ConnectionManager.this.shutdown();
                }
              });
            }
            break;
          }
          // Only logged; connections restart on STATE_ON. An unknown state such as the -1 default
          // falls through the switch with no action.
          case BluetoothAdapter.STATE_TURNING_ON: {
            logger.info("Bluetooth State Changed: Turning On");
            break;
          }
        }
      }
    }
  }
}
