package com.garmin.device.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garmin.health.BleDevice;
import com.garmin.health.BleUtils;
import com.garmin.health.BluetoothPermissions;
import com.garmin.health.ConnectionFailure;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The BleConnection class encapsulates a connection to a BLE device.
 */
public final class BleConnection implements ConnectionListener
{
    /**
     * Three consecutive GATT connect timeouts on direct-connect attempts switch the next reconnect
     * to a non-direct attempt.
     */
    private static final int MAX_DIRECT_TIMEOUTS = 3;

    private final String                   macAddress;
    private final boolean                  requireBonding;
    private final Context                  context;
    private final CopyOnWriteArraySet<Callback> callbacks;
    private final Handler                  handler;
    private final Logger                   log;
    private boolean                        receiverRegistered;
    /**
     * Only events for this instance's MAC address are handled. Other devices' broadcasts reach
     * this receiver too.
     */
    private final BroadcastReceiver        receiver = new BroadcastReceiver()
    {
        private void notifyAclConnected()
        {
            SingleShotConnection currentConnection;
            synchronized ( lock )
            {
                currentConnection = connection;
            }

            if ( currentConnection != null )
            {
                // An ACL link now exists, so a manual scan for the device has nothing left to
                // find.
                currentConnection.cancelManualScan();
            }
        }

        @Override
        public void onReceive( Context context, Intent intent )
        {
            BluetoothDevice device = intent.getParcelableExtra( BluetoothDevice.EXTRA_DEVICE );
            if ( device != null && macAddress.equals( device.getAddress() ) )
            {
                if ( BluetoothDevice.ACTION_ACL_CONNECTED.equals( intent.getAction() ) )
                {
                    notifyAclConnected();
                }
                else if ( BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals( intent.getAction() ) )
                {
                    handleBondStateChanged( intent );
                }
            }
        }

        private void handleBondStateChanged( Intent intent )
        {
            int newBondState = intent.getIntExtra( BluetoothDevice.EXTRA_BOND_STATE, -1 );
            int prevBondState = intent.getIntExtra( BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1 );
            log.trace( "bond state changed: " + bondStateName( prevBondState ) + " -> " + bondStateName( newBondState ) );

            // Only losing an existing bond counts. A failed bonding attempt (BONDING -> NONE) is
            // ignored here.
            if ( prevBondState == BluetoothDevice.BOND_BONDED && newBondState == BluetoothDevice.BOND_NONE )
            {
                // Cleared before the attempt is terminated, so a later onExit ends this instance
                // instead of scheduling another attempt.
                setAutoReconnect( false );

                SingleShotConnection existingConnection;
                synchronized ( lock )
                {
                    existingConnection = connection;
                }

                // SYSTEM_BONDING_LOST is reported only while an attempt exists. With no current
                // connection the bond loss goes unreported.
                if ( existingConnection != null )
                {
                    existingConnection.terminate();
                    notifyConnectFailed( ConnectionFailure.SYSTEM_BONDING_LOST );
                }
            }
        }

        private String bondStateName( int bondState )
        {
            switch ( bondState )
            {
                case BluetoothDevice.BOND_NONE:
                    return "BOND_NONE";
                case BluetoothDevice.BOND_BONDING:
                    return "BOND_BONDING";
                case BluetoothDevice.BOND_BONDED:
                    return "BOND_BONDED";
                default:
                    // Also covers -1, the default used above when the intent lacks the extra.
                    return "unknown bond state: " + bondState;
            }
        }
    };

    private SingleShotConnection       connection;
    /**
     * Guards connection and state.
     */
    private final Object               lock                 = new byte[0];
    /**
     * Counts consecutive direct-connect timeouts. Any other exit resets it to zero.
     */
    private int                        directTimeoutCount;

    // NOTE: IT is important for state management that state is mutated
    // only while holding the mutex.
    private ConnectionState2           state                = ConnectionState2.NOT_STARTED;
    /**
     * Either 0 or 1. It allows exactly one silent retry after a status 133 premature disconnect.
     */
    private int                        disconnect133Count;
    /**
     * Cleared on the first successful connection. After that, direct connect is forced only when
     * the device is already connected.
     */
    private boolean                    firstAttempt         = true;
    /**
     * False by default, so a failed or ended attempt terminates this instance.
     */
    private final AtomicBoolean        autoReconnect        = new AtomicBoolean();

    /**
     * External callback interface
     */
    public interface Callback
    {
        /**
         * Notification for created BleDevices. May be multiple instances for the same encapsulated
         * device.
         *
         * @param connection   Connection that owns the device.
         * @param bleDevice    BLE Device instance
         */
        void onDeviceAvailable( BleConnection connection, BleDevice bleDevice );

        /**
         * Notification of a device disconnection. This is the case even if the connection
         * was terminated by request.
         *
         * @param connection   Connection that owns the device.
         * @param status       the disconnection status
         */
        void onDeviceDisconnected( BleConnection connection, int status );

        /**
         * Notification of connection failure.
         *
         * @param connection Connection that failed.
         * @param condition the connection failure condition. An enum value.
         */
        void onConnectFailed( BleConnection connection, ConnectionFailure condition );
    }

    /**
     * Constructor
     *
     * @param context        Context used for BLE operations
     * @param macAddress     Mac address of the device we wish to connect to
     * @param requireBonding true if bonding is required, false otherwise
     */
    public BleConnection( Context context, String macAddress, boolean requireBonding )
    {
        if ( context == null )
        {
            throw new IllegalArgumentException( "context is null" );
        }

        // checkBluetoothAddress accepts only upper-case "XX:XX:XX:XX:XX:XX", so lower-case
        // addresses are rejected. The receiver relies on this to match device.getAddress() with
        // equals().
        if ( TextUtils.isEmpty( macAddress ) || ! BluetoothAdapter.checkBluetoothAddress( macAddress ) )
        {
            throw new IllegalArgumentException( "macAddress is invalid" );
        }

        this.log = LoggerFactory.getLogger( BleUtils.buildLogTag( "BleConnection", this, macAddress ) );
        // The application context keeps this long-lived object and its registered receiver from
        // holding an Activity.
        this.context = context.getApplicationContext();
        this.macAddress = macAddress;
        this.requireBonding = requireBonding;
        this.callbacks = new CopyOnWriteArraySet<Callback>();
        // Reconnect attempts scheduled from onExit run on the main thread.
        this.handler = new Handler( Looper.getMainLooper(), null );
    }

    /**
     * Indicates if connected to device
     *
     * @return connected state
     */
    public boolean isConnected()
    {
        SingleShotConnection currentConnection;
        synchronized ( lock )
        {
            currentConnection = connection;
        }

        // A CONNECTED state alone is not enough. The current attempt's GATT must be ready.
        return currentConnection != null && currentConnection.isGattReady();
    }

    /**
     * Request disconnection from the device.
     */
    public void disconnect()
    {
        SingleShotConnection currentConnection;
        synchronized ( lock )
        {
            currentConnection = connection;
        }

        if ( currentConnection != null )
        {
            // Unlike terminate(), state stays as it is, so this instance can still go on to
            // another attempt.
            currentConnection.terminate();
        }
    }

    /**
     * Terminates the connection cleanly and permanently. An onConnectFailed will not be given
     * for this instance.
     */
    public void terminate()
    {
        // Idempotent. Only the first call changes anything.
        SingleShotConnection terminateHandle = null;
        synchronized ( lock )
        {
            // Already terminate. Nothing to do.
            if ( state == ConnectionState2.TERMINATED )
            {
                return;
            }

            // Update the state.
            state = ConnectionState2.TERMINATED;

            // Grab objects we're going to terminate
            terminateHandle = connection;
            connection = null;
        }

        // Clean up our after connection.
        if ( receiverRegistered )
        {
            // Unregistering and terminating the attempt happen after the lock is released. onExit,
            // reached with state TERMINATED, only reports a disconnect and clears callbacks.
            context.unregisterReceiver( receiver );
            receiverRegistered = false;
        }

        // Terminate the active connection.
        if ( terminateHandle != null )
        {
            terminateHandle.terminate();
        }
    }

    /**
     * @return Current connection state
     */
    public ConnectionState2 getState()
    {
        synchronized ( lock )
        {
            return state;
        }
    }

    /**
     * @return MAC address of the device we're trying to connect to
     */
    public String getMacAddress()
    {
        return macAddress;
    }

    /**
     * @return true if bonding is required, false otherwise
     */
    public boolean getRequireBonding()
    {
        return requireBonding;
    }

    /**
     * Adds a callback receiver for connection events.
     *
     * @param callback Callback instance
     */
    public void addCallback( Callback callback )
    {
        if ( callback != null )
        {
            callbacks.add( callback );
        }
    }

    /**
     * Attempts to connect to the device.
     */
    public void connect()
    {
        synchronized ( lock )
        {
            // An instance cannot be reused. Any second call throws, including after termination.
            if ( state != ConnectionState2.NOT_STARTED )
            {
                throw new IllegalStateException( "connect can only be called once" );
            }

            // Update the state so all of our callbacks have the proper state at the time
            // of callback.
            state = ConnectionState2.CONNECTING;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction( BluetoothDevice.ACTION_ACL_CONNECTED );
        filter.addAction( BluetoothDevice.ACTION_BOND_STATE_CHANGED );
        // Registered before the first attempt starts, so ACL and bond events during that attempt
        // are seen.
        context.registerReceiver( receiver, filter );
        receiverRegistered = true;

        // This is the "initial" connection attempt.
        startConnection( true, 0, true );
    }

    /**
     * Removes a connection event callback
     *
     * @param callback Callback instance
     */
    public void removeCallback( Callback callback )
    {
        if ( callback != null )
        {
            callbacks.remove( callback );
        }
    }

    private void notifyDeviceAvailable( BleDevice device )
    {
        // CopyOnWriteArraySet iterates a snapshot, so callbacks may add or remove themselves while
        // being notified. An exception from one callback is logged and the rest are still called.
        for ( Callback cb : callbacks )
        {
            try
            {
                cb.onDeviceAvailable( this, device );
            }
            catch ( Exception e )
            {
                log.warn( "notifying callback of 'notifyDeviceAvailable'", e );
            }
        }
    }

    /**
     * Determines if we start a new single shot connection on disconnect. By default we don't
     * attempt a reconnection.
     *
     * @param enable Enable automatic reconnection.
     */
    public void setAutoReconnect( boolean enable )
    {
        autoReconnect.set( enable );
    }

    /**
     * Called by a SingleShotConnection to signal it has connected.
     *
     * @param discoverResult Result of the SingleShot connection
     */
    @Override
    public void onConnected( BleDevice discoverResult )
    {
        // Cleared even if the instance was already terminated.
        firstAttempt = false;

        synchronized ( lock )
        {
            // This termination has occurred. Just exit.
            if ( state == ConnectionState2.TERMINATED )
            {
                return;
            }

            state = ConnectionState2.CONNECTED;
        }

        // Send the device available callback
        notifyDeviceAvailable( discoverResult );
    }

    /**
     * Called by a SingleShotConnection to signal it's exiting.
     *
     * @param exitCondition Exit condition
     * @param status Disconnect status (if applicable), otherwise zero
     */
    @Override
    public void onExit( SingleShotConnection.ExitReason exitCondition, int status )
    {
        SingleShotConnection nextConnection = null;
        boolean initialTerminate = false;
        synchronized ( lock )
        {
            // Grab our current connection.
            nextConnection = connection;

            // The next state depends on whether we're currently terminated.
            initialTerminate = state == ConnectionState2.TERMINATED;
            if ( ! initialTerminate )
            {
                // Every exit before termination returns state to CONNECTING, even when no
                // reconnect follows.
                state = ConnectionState2.CONNECTING;
            }
        }

        // The first 133 premature disconnect is retried after one second, without direct connect
        // or manual scan. It skips callbacks and ignores autoReconnect. A second consecutive 133
        // is reported normally and resets the counter. For example, 133, 133, 133 gives a silent
        // retry, then a report, then another silent retry.
        if ( ! initialTerminate && exitCondition == SingleShotConnection.ExitReason.PREMATURE_DISCONNECT
             && status == 133 && disconnect133Count == 0 )
        {
            log.trace( "automatic reconnect after 133 disconnect status" );
            disconnect133Count++;

            // Wait 1 second before next connection attempt
            final long reconnectDelay = 1000;
            // Posted rather than called directly, so the new attempt starts only after onExit
            // returns.
            handler.post( () ->
                          {
                              try
                              {
                                  startConnection( false, reconnectDelay, false );
                              }
                              catch ( Throwable t )
                              {
                                  log.warn( "failed automatic reconnect after 133", t );
                              }
                          } );
            return;
        }

        disconnect133Count = 0;

        // Sent even when terminated, so listeners get a final disconnect before the callbacks are
        // cleared below.
        if ( exitCondition == SingleShotConnection.ExitReason.DISCONNECTED )
        {
            notifyDeviceDisconnected( status );
        }

        if ( initialTerminate )
        {
            // Clear the callbacks. This ensures that callbacks do not hold
            // a reference to disconnected instances, indefinitely.
            callbacks.clear();

            // If we were an initial terminate then we don't send an onConnectFailed callback.
            return;
        }

        ConnectionFailure failCondition = null;
        failCondition = mapExitCondition( exitCondition );

        // Null for DISCONNECTED and manual terminations, which are not reported as failures.
        if ( failCondition != null )
        {
            notifyConnectFailed( failCondition );
        }

        // terminate() sets TERMINATED and unregisters the receiver. Failure callbacks have already
        // gone out above.
        if ( ! autoReconnect.get() )
        {
            log.info( "automatic reconnection disabled, aborting reconnect" );
            terminate();
            return;
        }

        // --------------------------
        // Handle connection timeout
        // --------------------------

        // Reconnect settings for next iteration.
        boolean reconnectWithDirectConnection = true;
        // This applies only to the next attempt. Any exit other than SCAN_FAILED allows scanning
        // again.
        boolean reconnectWithManualScan = true;

        // Handle CONNECT_TIMEOUT optimization.
        if ( exitCondition == SingleShotConnection.ExitReason.CONNECT_GATT_TIMEOUT && nextConnection.isDirectConnect() )
        {
            // The counter is incremented before the check. Timeouts 1 and 2 keep direct connect,
            // and the 3rd switches to auto connection. A timeout on that non-direct attempt takes
            // the else branch, resets the count to 0, and direct connect is allowed again.
            if ( ++directTimeoutCount < MAX_DIRECT_TIMEOUTS )
            {
                // Keep trying direct connection until the timeout limit is reached.
                reconnectWithDirectConnection = true;
            }
            else
            {
                // After 3 direct connection timeouts give up on direct connect.
                log.info( "too many direct connect timeouts, forcing auto connection" );
                reconnectWithDirectConnection = false;
            }
        }
        else
        {
            // Any other reconnection resets the counter and tries
            // direct connection once again.
            directTimeoutCount = 0;
        }

        // Handle scan busted reconnection.
        if ( exitCondition == SingleShotConnection.ExitReason.SCAN_FAILED )
        {
            // The scan failed, so don't scan on the next attempt.
            reconnectWithManualScan = false;
        }

        // Create final copies of the reconnect settings so java shuts up about capturing
        // non-final variables.
        final boolean localReconnectWithDirectConnection = reconnectWithDirectConnection;
        final boolean localReconnectWithManualScan = reconnectWithManualScan;

        // Passed to the new attempt's connect(). The post itself is not delayed.
        final long reconnectDelay = 1000;
        handler.post( () ->
                      {
                          try
                          {
                              startConnection( localReconnectWithDirectConnection, reconnectDelay, localReconnectWithManualScan );
                          }
                          catch ( Throwable t )
                          {
                              log.warn( "failed automatic reconnect after terminate", t );
                          }
                      } );
    }

    private ConnectionFailure mapExitCondition( SingleShotConnection.ExitReason exitCondition )
    {
        switch ( exitCondition )
        {
            case BLUETOOTH_UNAVAILABLE:
                return ConnectionFailure.BLUETOOTH_UNAVAILABLE;
            case SCAN_FAILED:
                return ConnectionFailure.SCAN_FAILED;
            case SCAN_TIMEOUT:
                return ConnectionFailure.SCAN_TIMEOUT;
            case CONNECT_GATT_NPE:
            case NULL_GATT_HANDLE:
                return ConnectionFailure.NULL_GATT_HANDLE;
            case CONNECT_GATT_TIMEOUT:
                return ConnectionFailure.CONNECT_GATT_TIMEOUT;
            case BAD_CONNECT_STATUS:
                return ConnectionFailure.CONNECT_GATT_FAILURE;
            case CREATE_BOND_FAILURE:
                return ConnectionFailure.CREATE_BOND_FAILURE;
            case CREATE_BOND_TIMEOUT:
            case CREATE_BOND_NOT_FINISHED:
                return ConnectionFailure.AUTHENTICATION;
            case NO_SERVICES:
            case DISCOVER_SERVICES_FAILURE:
            case BAD_DISCOVER_SERVICES_STATUS:
                return ConnectionFailure.DISCOVER_SERVICE_FAILURE;
            case DISCOVER_SERVICES_TIMEOUT:
                return ConnectionFailure.DISCOVER_SERVICE_TIMEOUT;
            case DISCONNECTED:
                return null;
            case PREMATURE_DISCONNECT:
                return ConnectionFailure.PREMATURE_DISCONNECT;
            case MANUAL_SCAN_TERMINATION:
            case MANUAL_TERMINATION:
                return null;
            default:
                // Every ExitReason needs a case here. An unmapped one throws from onExit after the
                // disconnect notification.
                throw new IllegalStateException( "unhandled exitCondition type: " + exitCondition );
        }
    }

    private void notifyDeviceDisconnected( int status )
    {
        for ( Callback cb : callbacks )
        {
            try
            {
                cb.onDeviceDisconnected( this, status );
            }
            catch ( Exception e )
            {
                log.warn( "notifying callback of 'notifyDeviceDisconnected'", e );
            }
        }
    }

    private void notifyConnectFailed( ConnectionFailure condition )
    {
        // Callers must pass a non-null condition, because name() is called on it.
        log.error( "Device connection failed: {}", condition.name() );
        for ( Callback cb : callbacks )
        {
            try
            {
                cb.onConnectFailed( BleConnection.this, condition );
            }
            catch ( Exception e )
            {
                log.warn( "notifying callback of 'notifyDeviceConnectFailed'", e );
            }
        }
    }

    private void startConnection( boolean allowDirectConnection, long reconnectDelay, boolean allowManualScan )
    {
        try
        {

            BluetoothManager manager = (BluetoothManager)context.getSystemService( Context.BLUETOOTH_SERVICE );
            BluetoothLeScanner scanner = null;
            BluetoothAdapter adapter = null;
            BluetoothDevice device = null;
            boolean alreadyConnected = false;

            if ( manager != null )
            {
                adapter = manager.getAdapter();
                if ( adapter != null )
                {
                    device = adapter.getRemoteDevice( macAddress );
                    // Any GATT state other than disconnected, including connecting, counts as
                    // already connected. Scanning is then skipped and direct connect is forced if
                    // allowed.
                    int deviceState = manager.getConnectionState( device, BluetoothProfile.GATT );
                    if ( deviceState != BluetoothProfile.STATE_DISCONNECTED )
                    {
                        log.trace( "device already connected to another app, skip scanning" );
                        alreadyConnected = true;
                    }
                    else if ( device.getBondState() == BluetoothDevice.BOND_BONDED )
                    {
                        log.trace( "device already bonded but not connected. skip direct connection" );
                        // A bonded device that is not connected is never connected directly. This
                        // overrides the caller's allowDirectConnection.
                        allowDirectConnection = false;
                    }
                }
            }

            if ( allowManualScan && ! alreadyConnected && adapter != null )
            {
                // The scanner stays null unless permissions allow scanning. A null scanner means
                // the attempt does no manual scan.
                BluetoothPermissions permissions = new BluetoothPermissions( context, device, log, true );
                if ( permissions.shouldScan() )
                {
                    scanner = adapter.getBluetoothLeScanner();
                }
            }

            SingleShotConnection createdConnection = new SingleShotConnection( context, macAddress, scanner, requireBonding, this );
            synchronized ( lock )
            {
                // An attempt scheduled before terminate() is never started.
                if ( state == ConnectionState2.TERMINATED )
                {
                    return;
                }

                // Published before connect() so disconnect(), isConnected() and onExit see this
                // attempt.
                connection = createdConnection;
            }

            // If we're on the first attempt or the device is already connected, force direct connect.
            if ( allowDirectConnection && ( firstAttempt || alreadyConnected ) )
            {
                // Direct connect needs both the caller's permission and either the first attempt
                // or an existing link.
                createdConnection.enableDirectConnect();
            }

            createdConnection.connect( reconnectDelay );
        }
        catch ( SecurityException e )
        {
            log.warn( "Terminate connection. Unable to access Bluetooth: " + e.getMessage() );
            terminate();
        }
    }

    /**
     * NOT_STARTED moves to CONNECTING only via connect(). CONNECTING and CONNECTED alternate
     * across attempts. TERMINATED is final.
     */
    public enum ConnectionState2
    {
        NOT_STARTED,
        CONNECTING,
        CONNECTED,
        TERMINATED
    }

}
