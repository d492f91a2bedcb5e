/*
 * One background thread blocks in accept on an RFCOMM server socket, registered under the service
 * UUID with the app's package name as its service name, and passes each incoming socket to a
 * SearchListener. The lock guards serverSocket and thread. The accept loop compares its own server
 * with the current field to tell a deliberate stop from a failure. A failed listen or accept
 * reports onSearchFailed and leaves both fields null, so startSearch can run again.
 */
package com.garmin.health;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * Listens for Bluetooth Classic (RFCOMM) connections on the service UUID and hands each accepted
 * socket to the listener.
 */
class SocketSearch {

    /**
     * onDeviceConnected runs on the accept thread. onSearchFailed runs there too after a failed
     * accept, but after a failed listen it runs on the caller of startSearch while the lock is
     * held.
     */
    interface SearchListener {
        /** @return true if the listener took the socket; otherwise it is closed. */
        boolean onDeviceConnected(String macAddress, BluetoothSocket socket);

        void onSearchFailed();
    }

    private final Logger logger = LogUtil.getLogger("GDI#SocketSearch");
    private final UUID serviceUuid;
    private final String serviceName;
    private final Object lock = new byte[0];
    private BluetoothServerSocket serverSocket;
    private Thread thread;

    SocketSearch(Context context, UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
        this.serviceName = context.getPackageName();
    }

    /** Starts listening, unless a search is already running. */
    void startSearch(final SearchListener listener) {
        synchronized (lock) {
            // A non-null thread marks a running search, so a repeated call opens no second server
            // socket.
            if (thread != null) {
                return;
            }
            try {
                serverSocket = BluetoothAdapter.getDefaultAdapter()
                        .listenUsingRfcommWithServiceRecord(serviceName, serviceUuid);
            } catch (IOException | RuntimeException e) {
                logger.error("Failed to listen for Bluetooth Classic connections", e);
                listener.onSearchFailed();
                return;
            }
            // The accept thread keeps this exact socket even after stopSearch sets the field to
            // null, which is how it recognises a stop.
            final BluetoothServerSocket server = serverSocket;
            thread = new Thread(() -> accept(server, listener), "SocketSearch");
            thread.start();
        }
    }

    /** Stops listening; sockets already handed on stay open. */
    void stopSearch() {
        BluetoothServerSocket server;
        synchronized (lock) {
            server = serverSocket;
            serverSocket = null;
            thread = null;
        }
        // The socket is closed outside the lock; closing makes the blocked accept throw, and the
        // loop then finds the field no longer matches and exits without reporting a failure.
        Closeables.closeAllCollectingError(server);
    }

    private void accept(BluetoothServerSocket server, SearchListener listener) {
        while (true) {
            BluetoothSocket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                synchronized (lock) {
                    // A mismatch means stopSearch ran, or a newer startSearch installed another
                    // socket, so the exception is expected and the thread ends silently.
                    if (serverSocket != server) {
                        return; // stopped
                    }
                    serverSocket = null;
                    thread = null;
                }
                logger.error("Bluetooth Classic search failed", e);
                listener.onSearchFailed();
                return;
            }
            // On true, the socket belongs to the listener; either way the loop goes back to accept
            // until accept throws.
            if (!listener.onDeviceConnected(socket.getRemoteDevice().getAddress(), socket)) {
                Closeables.closeAllCollectingError(socket);
            }
        }
    }
}
