package com.garmin.health;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;

/**
 * Connection to a device over a bluetooth socket.
 */
class BtcConnection
{
    private final BluetoothSocket socket;

    private final String macAddress;

    private final Context context;

    private final Logger logger;

    // lock for synchronizing access to the callback
    private final Object lock = new byte[0];

    private ConnectionListener callback;

    private ClientConfiguration configuration;

    private final String tag;

    /**
     * Create a new connection using a bluetooth socket. It is the responsibility of caller to create the bluetooth
     * socket, e.g. as shown below:
     * <pre>
     * {@code
     * BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
     * BluetoothSocket socket = adapter.getRemoteDevice(macAddress).createRfcommSocketToServiceRecord(UUID);
     * }
     * </pre>
     *
     * @param macAddress mac address of the device to connect to.
     * @param socket bluetooth socket to use to communicate to the device.
     * @param context a context for the current application.
     * @param configuration configuration of the connection.
     */
    public BtcConnection(String macAddress, BluetoothSocket socket, Context context,
                         ClientConfiguration configuration)
    {
        // All four arguments are validated before any field is assigned, so a rejected call leaves
        // no partly built object.
        if(!BluetoothAdapter.checkBluetoothAddress(macAddress))
        {
            throw new IllegalArgumentException("invalid macAddress");
        }
        if(socket == null)
        {
            throw new IllegalArgumentException("socket is null");
        }
        if(context == null)
        {
            throw new IllegalArgumentException("context is null");
        }
        if(configuration == null)
        {
            throw new IllegalArgumentException("configuration is null");
        }
        this.macAddress = macAddress;
        this.socket = socket;
        // Keeps the application context, which is also used later to register and unregister the
        // disconnect receiver.
        this.context = context.getApplicationContext();
        this.tag = LogTagBuilder.build("GDI#", "BtcConnection", this, macAddress);
        this.logger = LogUtil.getLogger(this.tag);
        this.configuration = configuration;
    }

    private void notifyConnectionLost()
    {
        ConnectionListener callback = getCallback();
        if(null != callback)
        {
            // Reports the loss with the code -2 through the same onConnectFailed method used for
            // connection failures.
            callback.onConnectFailed(this.macAddress, -2);
        }
    }

    /**
     * Close the connection and disconnect from the garmin device.
     */
    public void close()
    {
        // Clearing the callback first means a disconnect broadcast that arrives after close finds
        // no listener and notifies nobody.
        synchronized (lock)
        {
            this.callback = null;
        }

        Closeables.closeAllCollectingError(this.socket);
    }

    /**
     * Start the GFDI device over the socket. The
     * {@link ConnectionListener#onConnectFailed(String, int)} method will be called on the specified callback
     * when the device disconnects.
     *
     * @param callback listener for the connection state.
     */
    public void connect(final ConnectionListener callback)
    {
        if(callback == null)
        {
            throw new IllegalArgumentException("callback is null");
        }

        // The callback is stored before the streams are opened. A stream failure below is reported
        // through it; the host configuration early return only logs.
        synchronized (lock)
        {
            this.callback = callback;
        }

        InputStream inStream;
        OutputStream outStream;
        try
        {
            inStream = socket.getInputStream();
            outStream = socket.getOutputStream();
        }
        catch (IOException e)
        {
            logger.error("Error setting up connection.", e);
            notifyConnectionLost();
            return;
        }

        final GfdiDevice2 device = GfdiDevice2.create(this.context, this.macAddress, 2);
        final DeviceRegistry4 hostConfig =
                ServiceRegistry.getOrInitialize(this.context).getHostConfig();
        if(hostConfig == null)
        {
            logger.error("Failed to start GFDI device. No HostConfiguration available");
            return;
        }

        final BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                try
                {
                    BluetoothDevice original
                            = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A broadcast without a device extra yields a null address, which never equals
                    // macAddress.
                    String deviceAddress =  (original == null) ? null : original.getAddress();
                    // ACL disconnect broadcasts arrive for every device, so only this connection's
                    // address is handled.
                    if(macAddress.equals(deviceAddress))
                    {
                        device.release();
                        // Unregistering here means only the first matching disconnect is reported.
                        // The device is released before listeners hear of it.
                        BtcConnection.this.context.unregisterReceiver(this);
                        notifyConnectionLost();
                    }
                }
                catch (Throwable t)
                {
                    logger.error("Failed to notify disconnection", t);
                }
            }
        };

        GfdiDeviceStarter.INSTANCE.start(inStream, outStream, this.macAddress, hostConfig,
                (result) -> {
            // success
            logger.info("Started GFDI device");
            device.attachDevice(result);
            HandshakeBroadcaster.notifyHandshakeCompleted(device.getProfile());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            // The receiver is registered only after a successful start, so a disconnect before the
            // handshake completes is not reported through it.
            context.registerReceiver(receiver, intentFilter);
        }, (error) -> {
            // On a start error the device is released, but the callback is not invoked.
            device.release();
                    logger.error("Failed to start GFDI device", error);
        }
        );
    }

    public ClientConfiguration getConfiguration()
    {
        return this.configuration;
    }

    public String getMacAddress()
    {
        return this.macAddress;
    }

    public ConnectedDeviceRegistry getDevice() {
        ServiceRegistry client = ServiceRegistry.getOrInitialize(this.context);
        // Throws ClassCastException if the session manager is not a ConnectedDeviceRegistry.
        return (ConnectedDeviceRegistry) client.getSessionManager();
    }

    private ConnectionListener getCallback()
    {
        synchronized (lock)
        {
            return this.callback;
        }
    }
}
