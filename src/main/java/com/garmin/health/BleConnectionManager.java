package com.garmin.health;

import android.content.Context;
import android.text.TextUtils;

import com.garmin.device.ble.BleConnection;
import com.garmin.device.ble.BleConnection.ConnectionState2;
import com.garmin.device.datatypes.DeviceProfile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * The class that maintains the open Ble devices.
 */
public class BleConnectionManager implements BleConnection.Callback {

    private final Context context;
    /**
     * Keyed by MAC address, so each device has at most one holder. Reads and writes of the map are
     * done while synchronized on the map itself.
     */
    private final HashMap<String, ConnectionHolder> connections = new HashMap<String, ConnectionHolder>();
    private final ConnectionListener callback;
    private final Logger log;

    public BleConnectionManager(Context context, ConnectionListener callback) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }

        this.log = LogUtil.getLogger(LogTagBuilder.build("GDI#", "BleManager", this));
        // Keeps the application context so the manager does not hold a shorter-lived context.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Close the device.
     *
     * @param macAddress the Bluetooth MAC address
     */
    public void reset(String macAddress) {
        synchronized (connections) {
            ConnectionHolder ch = connections.get(macAddress);
            if (ch == null) {
                log.warn("Cannot reset ["+macAddress+"]; connection does not exist.");
                return;
            }

            // Only PERSISTENT holders are reset in place. They stay mapped with auto-reconnect on.
            // Pairing and probe holders are removed and terminated instead.
            if (ch.connectType != ConnectType.PERSISTENT) {
                log.warn("Attempt to reset non-NORMAL connection. Device is being disconnected");
                // disconnect() takes the same monitor again. Java monitors are reentrant, so this
                // does not block.
                disconnect(macAddress);
                return;
            }

            ch.connection.disconnect();
        }
    }

    /**
     * Open a device to be paired.
     *
     * @param macAddress the Bluetooth MAC address
     * @param requiresBonding true if bonding is required for connection, false otherwise.
     * @param config the request config
     */
    public void requestPairing(String macAddress, boolean requiresBonding, ClientConfiguration config) {
        log.info("Pairing connection requested to ["+macAddress+"]; requiresBond = " + requiresBonding);
        connect(macAddress, requiresBonding, ConnectType.PAIRING, callback, config);
    }

    /**
     * Disconnect and remove a device.
     *
     * @param macAddress the Bluetooth MAC address
     */
    public void disconnect(String macAddress) {
        ConnectionHolder connectionHolder;
        synchronized (connections) {
            // The holder is removed under the lock, but terminate() runs after the lock is
            // released.
            connectionHolder = connections.remove(macAddress);
        }

        if (connectionHolder != null) {
            connectionHolder.connection.terminate();
        }
    }


    /**
     * Refresh the device service cache.
     *
     * @param macAddress the specific device Bluetooth MAC address
     * @return false if the connection does not exist
     */
    public boolean refreshServiceCache(String macAddress) {
        ConnectionHolder connectionHolder;
        synchronized (connections) {
            connectionHolder = connections.get(macAddress);
        }

        if (connectionHolder == null) {
            log.warn("Cannot refresh device service cache ["+macAddress+"]; connection does not exist.");
            return false;
        }

        return connectionHolder.connection.isConnected();
    }

    /**
     * Open a previously cleared/paired device.
     *
     * @param macAddress the Bluetooth MAC address
     */
    public void requestPersistent(String macAddress, ClientConfiguration config) {
        // Null or empty addresses are rejected here. requestPairing passes its address through
        // unchecked.
        if (TextUtils.isEmpty(macAddress)) {
            throw new IllegalArgumentException("macAddress is invalid");
        }

        log.info("Persistent connection requested to ["+macAddress+"]");
        connect(macAddress, false, ConnectType.PERSISTENT, callback, config);
    }

    /**
     * Open a device to probe for an active service.
     */
    public void requestProbe(String macAddress, final ConnectCallback callback, ClientConfiguration config) {
        if (TextUtils.isEmpty(macAddress)) {
            throw new IllegalArgumentException("macAddress is invalid");
        }

        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }

        final String macAddressFinal = macAddress;

        // Registered before connect() is called. Every handshake outcome unregisters the listener
        // for this address, so each probe delivers one result.
        HandshakeBroadcaster.HandshakeListener handshakeListener = new HandshakeBroadcaster.HandshakeListener() {
            @Override
            public void onHandshakeCompleted(final DeviceProfile deviceProfile) {
                HandshakeBroadcaster.unregisterListener(macAddressFinal);

                ConnectionHolder connectionHolder;
                synchronized (connections) {
                    connectionHolder = connections.get(macAddressFinal);
                }

                // A finished probe is torn down only if the holder is still a live PROBE. If it
                // was replaced by a pairing or persistent holder in the meantime, that connection
                // is kept.
                if (connectionHolder != null && connectionHolder.connectType == ConnectType.PROBE && connectionHolder.connection.getState() != ConnectionState2.TERMINATED) {
                    log.debug("Auto disconnect from probe connection to [" + macAddressFinal + "]");
                    disconnect(macAddressFinal);
                }

                // pass success to the callback
                callback.onSuccess(deviceProfile);
            }

            @Override
            public void onHandshakeFailure(final String macAddress, final String reason) {
                HandshakeBroadcaster.unregisterListener(macAddress);
                // pass failure to the callback; note that we get failure to successfully probe on any failure
                callback.onFailure(BleFailureType.HANDSHAKE_FAILURE);
            }

            @Override
            public void onHandshakeTimeout(final String macAddress) {
                HandshakeBroadcaster.unregisterListener(macAddress);
                // pass failure to the callback; note that we get failure to successfully probe on any failure
                callback.onFailure(BleFailureType.HANDSHAKE_TIMEOUT);
            }
        };
        HandshakeBroadcaster.registerListener(macAddressFinal, handshakeListener);

        // This listener takes the manager's place for this probe. Connecting starts the handshake
        // timer. A disconnect is reported through onConnectFailed, which unregisters and passes a
        // failure to the caller unless the probe already gave its result.
        ConnectionListener connectionListener = new ConnectionListener() {
            @Override
            public void onConnected(String macAddress) {
                HandshakeBroadcaster.startHandshakeTimer(macAddress);
            }

            @Override
            public void onConnectFailed(String macAddress, int reason) {
                if (HandshakeBroadcaster.unregisterListener(macAddress)) {
                    callback.onFailure(BleFailureType.BLE_PREMATURE_DISCONNECT);
                }
            }

            @Override
            public void onError(String macAddress, BleFailureType errorCode) {
                HandshakeBroadcaster.unregisterListener(macAddress);
                if (errorCode == BleFailureType.BLE_NO_SERVICE_SUBSCRIBER) {
                    // this is an expected condition for probes, so separate it out into a different failure type
                    callback.onComplete();
                }
                else {
                    // pass other errors to callback
                    callback.onFailure(errorCode);
                }
            }
        };

        log.info("Probe connection requested to ["+macAddress+"]");
        connect(macAddressFinal, false, ConnectType.PROBE, connectionListener, config);
    }

    /**
     * Open all paired devices.
     */
    public void reconnectPersistent() {
        // Snapshot under the lock, because connect() writes to the map and would break iteration
        // over the live values.
        Set<ConnectionHolder> connectionsCopy;
        synchronized (connections) {
            connectionsCopy = new HashSet<ConnectionHolder>(connections.values());
        }

        for (ConnectionHolder ch : connectionsCopy) {
            if (ch.connectType == ConnectType.PERSISTENT) {
                // Reuses the stored callback and config. connect() starts only a NOT_STARTED
                // connection, or recreates a TERMINATED one.
                connect(ch.connection.getMacAddress(), false, ch.connectType, ch.callback, ch.config);
            }
        }
    }

    /**
     * Non-persistent holders leave the map, but every holder is terminated, persistent ones
     * included. A terminated persistent holder stays mapped and is rebuilt by the next connect()
     * for its address.
     */
    public void disconnectAll() {
        Map<String, ConnectionHolder> copy;
        synchronized (connections) {
            copy = new HashMap<String, ConnectionHolder>(connections);
            for (Map.Entry<String, ConnectionHolder> entry : copy.entrySet()) {
                if (entry.getValue().connectType != ConnectType.PERSISTENT) {
                    connections.remove(entry.getKey());
                }
            }
        }

        for (Map.Entry<String, ConnectionHolder> entry : copy.entrySet()) {
            entry.getValue().connection.terminate();
        }
    }

    /**
     * Do the work to create a connection.
     */
    private void connect(String macAddress, boolean requiresBonding, @ConnectType int connectType, ConnectionListener callback, ClientConfiguration config) {

        // Rules for an existing holder at this address. A pairing request replaces a live probe or
        // persistent holder. A second pairing request, or any probe request, against a live holder
        // gets CONNECTION_ALREADY_IN_PROGRESS. A persistent request takes over the connection of a
        // pairing or probe holder.
        ConnectionHolder ch;
        synchronized (connections) {
            ch = connections.get(macAddress);
            if (ch != null) {
                // check the cached connection if it's compatible with the desired connection type
                if ((connectType == ConnectType.PAIRING || connectType == ConnectType.PROBE) && ch.connection.getState() != ConnectionState2.TERMINATED) {
                    // if the two connections are both pairing or probing then it's a failure if the same type; note that PROBE can revert to PAIRING
                    if (connectType == ConnectType.PAIRING && ch.connectType == ConnectType.PROBE) {
                        // if trying to connect a probe as a pairing, we'll upgrade to pairing, so disconnect current connection
                        log.info("Upgrading connection to pairing for [" + macAddress + "]");

                        // Removed and terminated so that a fresh BleConnection is created for the
                        // pairing holder below.
                        ConnectionHolder connectionHolderToClose = connections.remove(macAddress);
                        if (connectionHolderToClose != null) {
                            connectionHolderToClose.connection.terminate();
                        }
                    }
                    else if (connectType == ConnectType.PAIRING && ch.connectType == ConnectType.PERSISTENT) {
                        // if trying to connect a persistent as a pairing, disconnect / destroy, so we can reconnect.
                        log.warn("Downgrading connection to pairing for [" + macAddress + "]");

                        ConnectionHolder connectionHolderToClose = connections.remove(macAddress);
                        if (connectionHolderToClose != null) {
                            connectionHolderToClose.connection.terminate();
                        }
                    }
                    else {
                        // otherwise a connection is already in progress
                        callback.onError(macAddress, BleFailureType.CONNECTION_ALREADY_IN_PROGRESS);
                        return;
                    }

                    // reset because we'll be creating a new connection below
                    ch = null;
                }

                // test if we're connecting to a persistent connection but there's already a pairing or probing one
                if (connectType == ConnectType.PERSISTENT && ch.connectType != connectType) {
                    log.info("Upgrading connection to persistent for [" + macAddress + "]");

                    // The old type and config are read before ch is replaced, because they decide
                    // whether to force a reconnect.
                    int oldType = ch.connectType;
                    ClientConfiguration oldConfig = ch.config;

                    // This wraps the same BleConnection in a new holder. The constructor adds this
                    // manager as a callback again and switches auto-reconnect on.
                    ch = new ConnectionHolder(ch.connection, callback, connectType, config);
                    connections.put(macAddress, ch);

                    // if the connection type changed from pairing to persistent and the client config changed,
                    // disconnect so the connection is established again
                    if (oldType == ConnectType.PAIRING && !config.equals(oldConfig)) {
                        log.warn("Different config between pairing and persistent. Must disconnect and reconnect." +
                                "\noldConfig=" + oldConfig.toString() +
                                "\nnewConfig=" + config.toString());
                        ch.connection.disconnect();
                    }
                }
            }

            // A TERMINATED connection is never reused. A new BleConnection replaces it under the
            // same address.
            if (ch == null || ch.connection.getState() == ConnectionState2.TERMINATED) {
                ch = new ConnectionHolder(macAddress, requiresBonding, callback, connectType, config);
                connections.put(macAddress, ch);
            }
        }

        // With Bluetooth off, the holder is still registered but nothing is started. Because only
        // NOT_STARTED connections are started, repeated requests for a device that is already
        // connecting or connected start nothing new.
        if (BluetoothUtils.isBluetoothEnabled(context)) {
            if (ch.connection.getState() == ConnectionState2.NOT_STARTED) {
                try {
                    ch.connection.connect();
                }
                catch (IllegalStateException e) {
                    log.error("Failed to ble connect", e);
                }
            }
        }
    }

    /**
     * Terminates and removes every holder, persistent ones included, while holding the lock.
     * Removal goes through the iterator so the loop does not hit ConcurrentModificationException.
     */
    public void clearAll() {
        synchronized (connections) {
            Iterator<ConnectionHolder> iter = connections.values().iterator();
            while (iter.hasNext()) {
                ConnectionHolder connectionHolder = iter.next();
                connectionHolder.connection.terminate();
                iter.remove();
            }
        }
    }

    /**
     * Only turns auto-reconnect off. The holder stays mapped and an open connection is left open.
     */
    public void stopConnecting(final String macAddress) {
        ConnectionHolder ch;
        synchronized (connections) {
            ch = connections.get(macAddress);
        }
        if (ch != null) {
            ch.connection.setAutoReconnect(false);
        }
    }

    @Override
    public void onDeviceAvailable(BleConnection connection, BleDevice device) {
        String macAddress = connection.getMacAddress();
        ConnectionHolder ch;
        synchronized (connections) {
            ch = connections.get(macAddress);
        }

        if (ch == null) {
            log.warn("Device available for ["+macAddress+"] but connection does not exist.");
            return;
        }

        // get the UUIDs of the service on the server device
        List<UUID> deviceServiceUuids = device.getServiceUuids();
        // The device's services are narrowed to GFDI ones. A probe subscribes to a single service,
        // while other types subscribe to every match.
        Set<UUID> gfdiServices = GfdiServices.getGfdiServices();
        Set<UUID> filteredServices = ServiceUuids.filterServices(deviceServiceUuids, gfdiServices);

        // if this is a probe
        if (ch.connectType == ConnectType.PROBE) {
            probeServices(ch, filteredServices, device);
        }
        else {
            initSubscribers(ch, device, filteredServices);
        }
    }

    /**
     * Handle the connection result for a probe.
     */
    private void probeServices(ConnectionHolder ch, Set<UUID> filteredServices, BleDevice device) {
        final UUID serviceUuid;

        // look for a dedicated GFDI service on the device, else fall back to the Multi-Link service
        Set<UUID> filteredTargetServices = new HashSet<UUID>(ch.config.getDedicatedGfdiUuids());
        filteredTargetServices.retainAll(filteredServices);
        UUID filteredGfdiService = null;
        // When several configured UUIDs match, HashSet iteration order decides which one is
        // probed.
        for (UUID id : filteredTargetServices) {
            if (GfdiServices.isGfdiService(id)) {
                filteredGfdiService = id;
                break;
            }
        }
        if (filteredGfdiService != null) {
            log.debug("Probing device on GFDI service: " + filteredGfdiService);
            serviceUuid = filteredGfdiService;
        }
        else if (GfdiServices.isGfdiService(DeviceLogTag.SERVICE_UUID)) {
            log.debug("Probing device on Multi-Link service");
            serviceUuid = DeviceLogTag.SERVICE_UUID;
        }
        else {
            serviceUuid = null;
        }

        if (serviceUuid == null) {
            log.warn("No GFDI compatible services on this device.");
            // For a probe, ch.callback is the listener built in requestProbe, which turns this
            // code into onNoSubscriber.
            ch.connection.terminate();
            ch.callback.onError(device.getMacAddress(), BleFailureType.BLE_NO_SERVICE_SUBSCRIBER);
        }
        else {
            initSubscribers(ch, device, Collections.singleton(serviceUuid));
        }
    }

    /**
     * Initialize the service subscribers for the ble device/service.
     * @param ch the connection for the BLE device
     */
    private void initSubscribers(ConnectionHolder ch, BleDevice device, Set<UUID> filteredServices) {
        // Services without a subscriber are skipped. Success is reported only if at least one
        // subscriber was created and every created one initialized.
        boolean noSubscribersFound = true;
        for (final UUID serviceUuid : filteredServices) {
            final BleService bleService = GfdiServices.createSubscriber(context, serviceUuid, ch.config, device);

            if (bleService != null) {
                // add a connection callback to close the service that manages this connection
                ch.connection.addCallback(new BleConnection.Callback() {
                    @Override
                    public void onDeviceDisconnected(BleConnection connection, int reason) {
                        connection.removeCallback(this);
                        bleService.close();
                    }

                    @Override
                    public void onDeviceAvailable(BleConnection connection, BleDevice device) {
                        // not used
                    }

                    @Override
                    public void onConnectFailed(BleConnection connection, ConnectionFailure connectionFailure) {
                        // not used
                    }
                });

                // initialize the service subscriber
                List<UUID> service = device.getCharacteristics(serviceUuid);
                boolean success = bleService.initialize(serviceUuid, service.toArray(new UUID[service.size()]));

                // The first failed initialize ends the loop. Subscribers set up earlier keep their
                // close-on-disconnect callbacks.
                if (!success) {
                    log.warn("Initialize subscriber ["+bleService.getClass().getSimpleName()+"] failed");
                    if (ch.connectType != ConnectType.PERSISTENT) {
                        ch.connection.removeCallback(this);
                    }
                    ch.connection.disconnect();
                    ch.callback.onError(device.getMacAddress(), BleFailureType.BLE_SUBSCRIBER_INIT_FAILED);
                    return;
                }

                noSubscribersFound = false;
            }
        }

        if (noSubscribersFound) {
            log.warn("No subscribers found for any services.");
            ch.connection.disconnect();
            ch.callback.onError(device.getMacAddress(), BleFailureType.BLE_NO_SERVICE_SUBSCRIBER);
            return;
        }

        log.info("Subscribers found.");
        ch.callback.onConnected(device.getMacAddress());
    }

    @Override
    public void onDeviceDisconnected(BleConnection connection, int reason) {
        // A disconnect reaches the holder's listener as onConnectFailed with the raw reason.
        // Addresses not in the map are ignored.
        String macAddress = connection.getMacAddress();
        ConnectionHolder ch = null;
        synchronized (connections) {
            ch = connections.get(macAddress);
        }

        if (ch != null) {
            ch.callback.onConnectFailed(macAddress, reason);
        }
    }

    @Override
    public void onConnectFailed(BleConnection connection, ConnectionFailure connectionFailure) {
        // map the connection failure type to a BLeFailureType
        BleFailureType bleFailureType;

        // New ConnectionFailure constants must be mapped here, because the default branch throws
        // before the map lookup.
        switch (connectionFailure) {
            case BLUETOOTH_UNAVAILABLE:
                bleFailureType = BleFailureType.BLE_NOT_AVAILABLE;
                break;

            case SCAN_FAILED:
                bleFailureType = BleFailureType.BLE_SCAN_FAILURE;
                break;

            case SCAN_TIMEOUT:
                bleFailureType = BleFailureType.BLE_SCAN_TIMEOUT;
                break;

            case NULL_GATT_HANDLE:
                bleFailureType = BleFailureType.BLE_NULL_GATT_HANDLE;
                break;

            case CONNECT_GATT_TIMEOUT:
                bleFailureType = BleFailureType.BLE_CONNECT_GATT_TIMEOUT;
                break;

            case CONNECT_GATT_FAILURE:
                bleFailureType = BleFailureType.BLE_CONNECTION_STATE_FAILURE;
                break;

            case AUTHENTICATION:
                bleFailureType = BleFailureType.AUTHENTICATION_EXCEPTION;
                break;

            case DISCOVER_SERVICE_FAILURE:
                bleFailureType = BleFailureType.BLE_DISCOVER_SERVICE_FAILURE;
                break;

            case DISCOVER_SERVICE_TIMEOUT:
                bleFailureType = BleFailureType.BLE_SERVICE_DISCOVERY_TIMEOUT;
                break;

            case PREMATURE_DISCONNECT:
                bleFailureType = BleFailureType.BLE_PREMATURE_DISCONNECT;
                break;

            case SYSTEM_BONDING_LOST:
                bleFailureType = BleFailureType.BLE_BONDING_LOST;
                break;

            default:
                throw new IllegalStateException("unknown ConnectionFailure: " + connectionFailure);
        }

        String macAddress = connection.getMacAddress();
        ConnectionHolder ch = null;
        synchronized (connections) {
            ch = connections.get(macAddress);
        }

        if (ch != null) {
            ch.callback.onError(macAddress, bleFailureType);
        }
    }

    /**
     * Helper class that maintains both a the BLeConnection, callback and connect type.
     */
    private class ConnectionHolder {
        /**
         * Fields are final, so changing type, callback or config means building a new holder.
         */
        final BleConnection connection;
        final @ConnectType int connectType;
        final ConnectionListener callback;
        final ClientConfiguration config;

        ConnectionHolder(String macAddress, boolean requiresBonding, ConnectionListener callback, @ConnectType int connectType, ClientConfiguration config) {
            this(new BleConnection(context, macAddress, requiresBonding), callback, connectType, config);
        }

        ConnectionHolder(BleConnection connection, ConnectionListener callback, @ConnectType int connectType, ClientConfiguration config) {
            this.connection = connection;
            // Every holder registers the manager on its connection. Auto-reconnect is on only for
            // PERSISTENT.
            this.connection.addCallback(BleConnectionManager.this);
            this.connection.setAutoReconnect(connectType == ConnectType.PERSISTENT);
            this.connectType = connectType;
            this.callback = callback;
            this.config = config;
        }
    }

    /**
     * Source-only int constants used as an enum. They are stored in int fields and compared with
     * ==.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ConnectType {
        int PERSISTENT = 0;
        int PAIRING = 1;
        int PROBE = 2;
    }
}
