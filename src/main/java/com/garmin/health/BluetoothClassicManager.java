package com.garmin.health;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * Manages multiple BtcConnection connections to a set of known MAC addresses.
 * <p>
 * To allow a connection to proceed, {@link #allowPairingConnection(String, ClientConfiguration)}
 * and {@link #allowPersistentConnection(String, ClientConfiguration)} may be called. These methods may be called for any macAddress before
 * or after the connection is active. Both trigger a search for a device.
 * <p>
 * The {@link #startKnownConnections()} begins a listening mode that accepts connections only
 * for known macAddress values. It is ignored while no macAddress is known.
 * <p>
 * {@link #disconnectConnections()} disconnects any active connections and stops the search, keeping the known macAddress values.
 * {@link #startKnownConnections()} may be called again to resume this operating mode.
 * <p>
 * At any time, known connections can be allowed or forgotten using {@link #allowPairingConnection(String, ClientConfiguration)},
 * {@link #allowPersistentConnection(String, ClientConfiguration)}, or {@link #forgetConnection(String)}
 * <p>
 * To stop seeking connections (and disconnect if currently connected), call {@link #forgetAll()}.
 */
@SuppressWarnings({"JavaDoc"})
public class BluetoothClassicManager implements SocketSearch.SearchListener {
    // Only defined here; the socket search below is built from defaultConfig.getBtcUuid() instead.
    public static final UUID SPP_UUID = UUID.fromString("DEAB91E4-670F-11E1-9ACE-30BC4824019B");

    // Pairs the allowed connection type with its config. config may be null, in which case
    // onDeviceConnected uses defaultConfig.
    private static class ConnectRequest {
        private final ConnectType connectType;
        private final ClientConfiguration config;

        private ConnectRequest(ConnectType connectType, ClientConfiguration config) {
            this.connectType = connectType;
            this.config = config;
        }
    }

    private enum ConnectType {
        /**
         * For a persistent connection, the connection will remain after a successful connection.
         */
        PERSISTENT,

        /**
         * For a pairing connection, the connection will be removed after the first successful connection.
         */
        PAIRING,
    }

    private final Logger logger;
    // Both maps are keyed by macAddress and are only read or changed while holding the lock on
    // connections, which also guards requests.
    private final HashMap<String, ConnectRequest> requests;
    private final HashMap<String, BtcConnection> connections;
    private final SocketSearch socketManager;
    private final ConnectionListener callback;
    private final Context appContext;
    private final ClientConfiguration defaultConfig;

    public BluetoothClassicManager(
            Context context,
            ConnectionListener callback,
            ClientConfiguration defaultConfig) {

        if (null == context) {
            throw new IllegalArgumentException("context is null");
        }
        if (null == callback) {
            throw new IllegalArgumentException("callback is null");
        }
        if (null == defaultConfig) {
            throw new IllegalArgumentException("configuration is null");
        }

        logger = LogUtil.getLogger(LogTagBuilder.build("GDI#", "BluetoothClassicManager", this));
        requests = new HashMap<>();
        connections = new HashMap<>();
        socketManager = new SocketSearch(context, defaultConfig.getBtcUuid());
        this.callback = callback;
        this.appContext = context.getApplicationContext();
        this.defaultConfig = defaultConfig;
    }

    private void startSearch() {
        socketManager.startSearch(this);
    }

    private void stopSearch() {
        socketManager.stopSearch();
    }

    /**
     * Allow a pairing connection for the macAddress.
     * Triggers a search for a device.
     */
    public void allowPairingConnection(String macAddress, ClientConfiguration config) {
        allowConnection(macAddress, ConnectType.PAIRING, config);
    }

    /**
     * Allow a persistent connection for the macAddress.
     * Triggers a search for a device.
     */
    public void allowPersistentConnection(String macAddress, ClientConfiguration config) {
        allowConnection(macAddress, ConnectType.PERSISTENT, config);
    }

    /**
     * Starts a persistent connection for all known macAddress values.
     * Triggers a search for a device.
     */
    public void startKnownConnections() {

        boolean anyKnownAddresses;
        synchronized (connections) {
            anyKnownAddresses = requests.size() > 0;
        }
        if (anyKnownAddresses) {
            startSearch();
        } else {
            logger.debug("Ignoring startKnownConnections since no known mac addresses");
        }
    }

    /**
     * Disconnects all connections and stops searching, but keeps the known mac addresses.
     */
    public void disconnectConnections() {

        // Take a snapshot and clear the map under the lock, then close outside it, so close() runs
        // without the lock held.
        ArrayList<BtcConnection> list = new ArrayList<>();

        synchronized (connections) {
            list.addAll(connections.values());
            connections.clear();
        }

        for (BtcConnection conn : list) {
            conn.close();
        }

        // get us out of any loops, since we now have zero connections.
        stopSearch();
    }

    /**
     * Allows a connection for the macAddress.
     */
    private void allowConnection(String macAddress, ConnectType connectType, ClientConfiguration config) {
        BtcConnection toDisconnect;
        synchronized (connections) {
            // put replaces any earlier request for the same address. A repeat request only lowers
            // the log level from info to trace.
            ConnectRequest existingRequest = requests.put(macAddress, new ConnectRequest(connectType, config));
            StringBuilder sb = new StringBuilder("Allow known connection for [").append(macAddress).append("]; ").append(connectType);
            if (existingRequest == null) {
                logger.info(sb.toString());
            } else {
                logger.trace(sb.toString());
            }

            BtcConnection conn = connections.get(macAddress);
            // Only a non-null config that differs from the live connection's config forces a
            // reconnect. A null config keeps the current connection.
            if (conn != null && config != null && !config.equals(conn.getConfiguration())) {
                logger.warn("Different config from current connection. Must disconnect and reconnect.\noldConfig=" + conn.getConfiguration().toString() + "\nnewConfig=" + config.toString());
                toDisconnect = conn;
                connections.remove(macAddress);
            } else {
                toDisconnect = null;
            }
        }

        // Close after leaving the lock. The search then restarts so the device can reconnect with
        // the new config.
        if (null != toDisconnect) {
            toDisconnect.close();
        }

        // The search starts even when the address was already known.
        startSearch();
    }

    /**
     * Disconnects all connections, forgets all known mac addresses and stops searching.
     */
    public void forgetAll() {
        synchronized (connections) {
            // Close and remove through the iterator so the map is not changed behind the
            // iteration. Here the closes run while the lock is held.
            Iterator<BtcConnection> it = connections.values().iterator();
            while (it.hasNext()) {
                it.next().close();
                it.remove();
            }
            requests.clear();
        }
        logger.debug("Disconnected all known mac addresses");
        stopSearch();
    }

    /**
     * Removes the known connection for the address and closes its active connection, if any.<br>
     * <br>
     * If a connection was closed and there are no known addresses left, the search is stopped.
     */
    public void forgetConnection(String macAddress) {
        BtcConnection conn;
        boolean anyKnownAddresses;
        synchronized (connections) {
            ConnectRequest existingRequest = requests.remove(macAddress);
            if (existingRequest != null) {
                logger.info("Forget known connection for [" + macAddress + "];");
            }
            conn = connections.remove(macAddress);
            // Read under the same lock as the removal, so the count matches the state just left.
            anyKnownAddresses = requests.size() > 0;
        }

        // The search is stopped only when a live connection was closed. Forgetting an address with
        // no connection leaves the search running.
        if (null != conn) {
            // Close the connection
            conn.close();

            // if no known addresses to connect to, turn off search thread
            if (!anyKnownAddresses) {
                logger.debug("Disconnected last known mac address");
                stopSearch();
            }
        }
    }

    // Returns true only for a known address; the socket of an unknown device is not used here. A
    // PAIRING request is removed on first connect, so a later connection from that address is
    // ignored.
    @Override
    public boolean onDeviceConnected(String macAddress, BluetoothSocket socket) {
        boolean handled = false;

        BtcConnection conn = null;
        ConnectType connectType = null;
        synchronized (connections) {

            ConnectRequest request = requests.get(macAddress);
            if (request == null) {
                logger.warn("Ignoring unknown device " + macAddress);
            } else {
                handled = true;
                connectType = request.connectType;
                if (connectType == ConnectType.PAIRING) {
                    // for pairing connection we only allow a single connection.
                    logger.debug("Removing pairing connection after first connection");
                    requests.remove(macAddress);
                }
                ClientConfiguration config = request.config == null ? defaultConfig : request.config;
                conn = new BtcConnection(macAddress, socket, appContext, config);
                // Stored before connect() so forgetConnection and disconnectConnections can find
                // and close it while it connects.
                connections.put(macAddress, conn);
            }
        }

        // connect() runs outside the lock.
        if (conn != null) {
            logger.info("onDeviceConnected " + macAddress + " - " + connectType);
            conn.connect(callback);
        }

        return handled;
    }

    @Override
    public void onSearchFailed() {
        logger.error("Bluetooth Classic device search failed.");
    }
}
