/*
 * Drives one BLE connection attempt to a single device address as a state machine, with every step
 * run on a main-looper Handler. connect() queues a SCANNING or CONNECTING_GATT message. Scan
 * results, GATT callbacks and bond broadcasts post further state, timeout or terminate messages,
 * and handleMessage turns each into a checked transition through ConnectionState2. Each transition
 * starts the matching step (scan, connectGatt, bonding, service discovery, service-changed
 * subscription) and arms a timeout, which is ignored once the state has moved on. Reaching
 * FINISHED stops the scan, unregisters receivers, closes the GATT client and calls onExit; because
 * FINISHED cannot follow itself, onExit fires at most once per instance.
 */
package com.garmin.device.ble;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garmin.health.BleUtils;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection with a BLE device through the Android BluetoothGatt APIs. This class instance can only
 * be used for one connection attempt. Once terminated, a new instance is required. Use
 * BleCommunication once connection has been established.
 */
final class SingleShotConnection implements Handler.Callback {
    /** Sent by the GATT callback when the device has disconnected. */
    private static final int MSG_GATT_DISCONNECTED = 1000;
    /** Used by higher layers to request this connection to finish. */
    private static final int MSG_TERMINATE = 1001;

    /**
     * Posted by requestExit with arg1 holding the ordinal of the state the exit applies to. Every
     * MSG_ value is 1000 or more, above the ConnectionState2 ordinals 0 to 7 that state messages
     * use as what, so handleMessage can tell the two kinds apart.
     */
    private static final int MSG_MANUAL_TERMINATION = 1002;

    /**
     * Timeouts are posted delayed when a step starts and removed when the step reports back. If
     * one still fires, buildTimeoutMessage acts on it only while the state is still the step it
     * guards.
     */
    private static final int MSG_SCAN_TIMEOUT = 1003;
    private static final int MSG_CONNECT_GATT_TIMEOUT = 1004;
    private static final int MSG_DISCOVER_SERVICES_TIMEOUT = 1005;
    private static final int MSG_CREATE_BOND_TIMEOUT = 1006;

    // How long to wait for connectGatt() and bonding to finish.
    private static final long CONNECT_GATT_TIMEOUT_INDIRECT_MS = TimeUnit.SECONDS.toMillis(90);
    /**
     * Direct connects (autoConnect false) get 30 s and background connects get 90 s; connectGatt
     * picks by its directConnect argument.
     */
    private static final long CONNECT_GATT_TIMEOUT_DIRECT_MS = TimeUnit.SECONDS.toMillis(30);
    /**
     * Armed only after createBond() accepts the request; BondStateReceiver removes it on
     * BOND_BONDED.
     */
    private static final long CREATE_BOND_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(45);

    // How long to wait for discoverServices() to finish.
    private static final long DISCOVER_SERVICES_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(15);

    // We wait 1.5s after disconnecting the GATT client before finishing.
    private static final long RESULT_DELAY_MS = 1500;

    // For new bluetooth scanner in Android 8+
    private static final String ACTION_SCAN_RESULT = "com.garmin.device.ble.SingleShotConnection.SCAN_RESULT";
    private static final String EXTRA_MAC_ADDRESS = "com.garmin.device.ble.SingleShotConnection.MAC_ADDRESS";

    // Scan timeout used shortly after a phone restart on Android 8+.
    private static final long LONG_SCAN_TIMEOUT_MS = 90000;
    // Time since boot within which the phone counts as recently restarted (2 mins)
    private static final long RECENT_BOOT_WINDOW_MS = 120000;

    // UUID of the 0x1801 GATT service. We will subscribe to service changed on this one.
    private static final UUID GATT_SERVICE_UUID = UUID.fromString("00001801-0000-1000-8000-00805F9B34FB");
    private static final UUID SERVICE_CHANGED_UUID = UUID.fromString("00002A05-0000-1000-8000-00805F9B34FB");

    // How long to scan for the device.
    private static final long SCAN_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(5);

    /**
     * Reason handed to ConnectionListener.onExit together with an int status. The status carries a
     * GATT status or scan error code where one is known and 0 otherwise.
     */
    public enum ExitReason {
        BLUETOOTH_UNAVAILABLE,
        SCAN_FAILED,
        SCAN_TIMEOUT,
        NULL_GATT_HANDLE,
        CONNECT_GATT_TIMEOUT,
        CONNECT_GATT_NPE,
        BAD_CONNECT_STATUS,
        CREATE_BOND_FAILURE,
        CREATE_BOND_TIMEOUT,
        CREATE_BOND_NOT_FINISHED,
        DISCOVER_SERVICES_FAILURE,
        DISCOVER_SERVICES_TIMEOUT,
        BAD_DISCOVER_SERVICES_STATUS,
        NO_SERVICES,
        PREMATURE_DISCONNECT,
        DISCONNECTED,
        MANUAL_SCAN_TERMINATION,
        MANUAL_TERMINATION
    }

    /**
     * Connection states, each listing the states it may be entered from. A list holding just null
     * puts only null in the set, so no real state can enter NOT_STARTED. For example,
     * DISCONNECTING is refused from SCANNING, which is why buildDisconnectMessage falls back to
     * FINISHED there.
     */
    private enum ConnectionState2 {
        NOT_STARTED(new ConnectionState2[]{null}),
        SCANNING(NOT_STARTED),
        CONNECTING_GATT(NOT_STARTED, SCANNING),
        WAITING_FOR_BOND(CONNECTING_GATT),
        DISCOVERING_SERVICES(CONNECTING_GATT, WAITING_FOR_BOND),
        AVAILABLE(DISCOVERING_SERVICES),
        DISCONNECTING(WAITING_FOR_BOND, DISCOVERING_SERVICES, AVAILABLE),
        FINISHED(new ConnectionState2[]{null}) {
            @Override
            public boolean canTransitionFrom(ConnectionState2 from) {
                // Makes FINISHED terminal: a second finish request is logged and dropped by
                // handleTransition, so finish() runs at most once.
                return from != FINISHED;
            }
        };

        private final Set<ConnectionState2> previousStates;

        public boolean canTransitionFrom(ConnectionState2 from) {
            return previousStates.contains(from);
        }

        /**
         * Copies the varargs into an unmodifiable set. The guard covers a null array, while the
         * {null} arrays above give a set holding only null.
         */
        ConnectionState2(ConnectionState2... previousStates) {
            this.previousStates = Collections.unmodifiableSet(previousStates == null ? Collections.<ConnectionState2>emptySet()
                    : new HashSet<>(Arrays.asList(previousStates)));
        }

        /**
         * Maps a Message.what back to a state. Any what outside 0 to 7, such as the MSG_
         * constants, returns null, which handleTransition treats as not a state message.
         */
        public static ConnectionState2 fromOrdinal(int ordinal) {
            final ConnectionState2[] enumConstants = values();
            return ordinal >= 0 && ordinal < enumConstants.length ? enumConstants[ordinal] : null;
        }

        /**
         * Builds a state message: what is this state's ordinal and obj is the payload, a device or
         * an ExitReason. The int parameter, despite its name, goes into arg1, where it carries a
         * status, an error code or the direct-connect flag.
         */
        public Message buildMessage(Object data, int what) {
            Message message = Message.obtain();
            message.what = this.ordinal();
            message.obj = data;
            message.arg1 = what;
            return message;
        }

        public Message buildMessage() {
            return buildMessage(null, 0);
        }

        public Message buildMessage(Object data) {
            return buildMessage(data, 0);
        }

        /**
         * Encodes the flag as arg1 1 or 0; connectGatt reads it back with arg1 != 0.
         */
        public Message buildMessage(Object data, boolean what) {
            return buildMessage(data, what ? 1 : 0);
        }
    }

    /**
     * Guards only the state field, which handleMessage reads and handleTransition writes.
     * connect() can read it from another thread through getState().
     */
    private final Object stateLock = new byte[0];

    private final String macAddress;
    private final Context context;
    private final BluetoothLeScanner scanner;
    private final ConnectionListener listener;
    private final Logger logger;
    private final BondStateReceiver bondReceiver;
    private final BleCommunication gattClient;
    private final Handler handler;
    /**
     * Holds the FINISHED message recorded by finishConnection. A GATT disconnect arriving during
     * the delay before finishing then reports the reason and status chosen there instead of
     * PREMATURE_DISCONNECT.
     */
    private final AtomicReference<Message> finalMessage = new AtomicReference<>();

    // Kept so that the scan can be stopped later.
    private ScanCallback scanCallback;
    private PendingIntent scanIntent;

    private ConnectionState2 state = ConnectionState2.NOT_STARTED;

    /**
     * Read by connect() only when there is no scanner; scan results always connect directly
     * whatever this flag says.
     */
    private boolean directConnect;
    /**
     * Registered in startScan on Android 8+ and unregistered in finish().
     */
    private ScanResultBroadcastReceiver scanResultReceiver;
    /**
     * Set once connect() registers the bond receiver, so finish() only unregisters a receiver that
     * was registered.
     */
    private boolean bondReceiverRegistered;

    /**
     * Throws IllegalArgumentException for a null context, a null listener or an address that
     * BluetoothAdapter rejects. A null scanner skips scanning and connects straight to the
     * address. createBond false leaves bondReceiver null, which GattCallback takes to mean bonding
     * is not required.
     */
    SingleShotConnection(Context context, String macAddress, BluetoothLeScanner scanner, boolean createBond, ConnectionListener connectionStatusListener) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (TextUtils.isEmpty(macAddress) || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            throw new IllegalArgumentException("macAddress is invalid");
        }
        if (connectionStatusListener == null) {
            throw new IllegalArgumentException("connectionStatusListener is null");
        }

        this.context = context.getApplicationContext();
        this.macAddress = macAddress;
        this.scanner = scanner;
        listener = connectionStatusListener;
        gattClient = new BleCommunication(macAddress, new GattCallback());
        logger = LoggerFactory.getLogger(BleUtils.buildLogTag("SingleShotConnection", this, macAddress));
        handler = new Handler(Looper.getMainLooper(), this);
        bondReceiver = createBond ? new BondStateReceiver() : null;
    }

    /**
     * Translates control messages into state messages, then applies them. The state is read once,
     * so each builder decides against the same value. A builder returning null marks a stale or
     * redundant message, which is consumed with no effect. State messages pass through unchanged,
     * and anything that is neither kind returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        final ConnectionState2 state;
        synchronized (stateLock) {
            state = this.state;
        }

        // State transition messages are handled as they are.
        Message msgToHandle = msg;
        switch (msg.what) {
            case MSG_GATT_DISCONNECTED: {
                msgToHandle = resolveFinishMessage(state, msg);
                break;
            }

            case MSG_TERMINATE: {
                msgToHandle = buildDisconnectMessage(state);
                break;
            }

            case MSG_MANUAL_TERMINATION: {
                msgToHandle = handleManualTermination(state, msg);
                break;
            }

            case MSG_SCAN_TIMEOUT:
            case MSG_CONNECT_GATT_TIMEOUT:
            case MSG_DISCOVER_SERVICES_TIMEOUT:
            case MSG_CREATE_BOND_TIMEOUT:
                msgToHandle = buildTimeoutMessage(state, msg.what);
                break;
        }

        if (msgToHandle == null || handleTransition(msgToHandle)) {
            return true;
        }

        return false;
    }

    /**
     * Safe to call from any thread. At handling time, buildDisconnectMessage decides whether to
     * disconnect first or finish at once.
     */
    public void terminate() {
        logger.info("connection terminated");
        // the message will be at the front of the block on state machine
        // and can not be blocked by other runnables
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_TERMINATE));
    }

    void cancelManualScan() {
        // Ends the attempt only if it is still SCANNING when the message is handled; once a device
        // has been found, the request is dropped.
        requestExit(ConnectionState2.SCANNING, ExitReason.MANUAL_SCAN_TERMINATION);
    }

    /**
     * Returns FINISHED with the reason from obj and status 0 when the current state matches the
     * ordinal in arg1, and otherwise returns null so the request is ignored.
     */
    private Message handleManualTermination(ConnectionState2 state, Message msg) {
        final ConnectionState2 expectedState = ConnectionState2.fromOrdinal(msg.arg1);
        return state == expectedState ? ConnectionState2.FINISHED.buildMessage(msg.obj) : null;
    }

    /**
     * Subscribes to service changed when the 0x1801 service has that characteristic, then waits
     * for gattClient's pending operations before notifying the listener. addListener runs once the
     * chain completes, whether it succeeded or failed, so onConnected is called either way, on
     * whichever thread completes the future.
     */
    private void enterAvailable() {
        final Runnable doWhenAvailable = new Runnable() {
            @Override
            public void run() {
                logger.info("services discovered, device available");
                listener.onConnected(gattClient);
            }
        };

        ListenableFuture<Void> subscribeToServices;

        // If the characteristic is present on the device, we want to subscribe to it.
        List<UUID> characteristics = gattClient.getCharacteristics(GATT_SERVICE_UUID);
        if (characteristics.contains(SERVICE_CHANGED_UUID)) {
            logger.info("subscribing to service changed characteristic");
            subscribeToServices = gattClient.setNotificationEnabled(GATT_SERVICE_UUID, SERVICE_CHANGED_UUID, true);
        } else {
            subscribeToServices = Futures.immediateFuture(null);
        }

        // Chaining awaitPendingOperations after the subscription holds onConnected back until
        // queued GATT work has completed.
        Futures.transformAsync(
                subscribeToServices,
                new AsyncFunction<Void, Void>() {
                    @Override
                    public ListenableFuture<Void> apply(Void input) throws Exception {
                        return gattClient.awaitPendingOperations();
                    }
                },
                MoreExecutors.directExecutor())
                .addListener(doWhenAvailable, MoreExecutors.directExecutor());
    }

    private void discoverServices() {
        // A false return means discovery did not start. No timeout is armed, and the attempt
        // disconnects with DISCOVER_SERVICES_FAILURE.
        if (gattClient.discoverServices()) {
            handler.sendEmptyMessageDelayed(MSG_DISCOVER_SERVICES_TIMEOUT, DISCOVER_SERVICES_TIMEOUT_MS);
        } else {
            Message msg = ConnectionState2.DISCONNECTING.buildMessage(ExitReason.DISCOVER_SERVICES_FAILURE);
            handler.sendMessage(msg);
        }
    }

    /**
     * Starts an unfiltered scan and arms MSG_SCAN_TIMEOUT; matching on the address happens in the
     * callbacks. Every startup failure goes through scanCallback.onScanFailed, which stops the
     * scan and posts FINISHED with SCAN_FAILED and the error code as status.
     */
    private void startScan() {
        final ScanSettings.Builder builder = new ScanSettings.Builder();
        long scanTimeout = SCAN_TIMEOUT_MS;

        // On Android 8+ within 120000 ms of boot, for example 60 s after a restart, the scan uses
        // balanced mode with a 90 s timeout. Otherwise it uses low-power mode with the 5 min
        // timeout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && SystemClock.elapsedRealtime() < RECENT_BOOT_WINDOW_MS) {
            builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
            scanTimeout = LONG_SCAN_TIMEOUT_MS;
            logger.info("startScan after phone restart on Android 8+");
        } else {
            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
        }

        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);

        // Shared by both scan paths: the system calls it on older releases, and
        // ScanResultBroadcastReceiver calls it on Android 8+.
        scanCallback = new ScanCallback() {
            @Override
            public void onScanFailed(final int errorCode) {
                stopScan();
                handler.sendMessage(ConnectionState2.FINISHED.buildMessage(ExitReason.SCAN_FAILED, errorCode));
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                logger.info(String.format("device found, name: %s address: %s", result.getDevice().getName(), result.getDevice().getAddress()));
                // Other devices are only logged. On a match, the scan and its timeout are
                // cancelled and CONNECTING_GATT is posted with the flag true, so a scanned device
                // is always connected directly with the 30 s timeout.
                if (macAddress.equals(result.getDevice().getAddress())) {
                    logger.debug("device found using scan method");
                    stopScan();
                    handler.removeMessages(MSG_SCAN_TIMEOUT);
                    Message msg = ConnectionState2.CONNECTING_GATT.buildMessage(result.getDevice(), true);
                    handler.sendMessage(msg);
                }
            }
        };

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8+, results arrive as broadcasts sent through a PendingIntent. The
                // receiver is registered before the scan starts.
                scanResultReceiver = new ScanResultBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter();

                intentFilter.addAction(ACTION_SCAN_RESULT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(scanResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(scanResultReceiver, intentFilter);
                }

                Intent intent = new Intent();
                intent.setAction(ACTION_SCAN_RESULT);
                // The explicit package limits the scan broadcast to this app.
                intent.setPackage(context.getPackageName());
                intent.putExtra(EXTRA_MAC_ADDRESS, macAddress);

                // On Android 12+, the PendingIntent is created mutable.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT;

                // The system adds the scan results and any error code to this intent as extras.
                // The request code is the address hash, and FLAG_UPDATE_CURRENT reuses a matching
                // PendingIntent, so attempts to the same address share one PendingIntent.
                scanIntent = PendingIntent.getBroadcast(context, macAddress.hashCode(), intent, flags);
                logger.debug("starting scan with BroadcastReceiver for Android " + Build.VERSION.SDK_INT);
                int errorCode = scanner.startScan(Collections.<ScanFilter>emptyList(), builder.build(), scanIntent);
                // A nonzero result is reported through onScanFailed. The timeout below is still
                // scheduled, but the queued FINISHED runs first and finish() clears the queue.
                if (errorCode != 0) {

                    logger.warn("startScan() returned error: {}", errorCode);
                    scanCallback.onScanFailed(errorCode);
                }
            } else {
                logger.debug("starting scan with ScanCallback for Android "+ Build.VERSION.SDK_INT);
                scanner.startScan(Collections.<ScanFilter>emptyList(), builder.build(), scanCallback);
            }
        }  catch (NullPointerException npe) {
            logger.warn("suppressing NPE from Android stack", npe);
            scanCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        } catch (Exception ex) {
            logger.warn("suppressing exception from Android stack", ex);
            scanCallback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }

        // Schedule a scan timeout in case the device is not found within the required time.
        handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, scanTimeout);
    }

    /**
     * Replays the Android 8+ scan broadcasts into scanCallback on the main thread. A null
     * scanCallback means stopScan has already run, so the broadcast is dropped. An error-code
     * extra other than the -1 default is reported as a scan failure. Otherwise only the first
     * result for this address is forwarded, and empty or null lists are ignored.
     */
    public class ScanResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ScanCallback scanCallback = SingleShotConnection.this.scanCallback;
            if (scanCallback == null) {
                /* Too late for this intent. */
                return;
            }

            int errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -1);
            if (errorCode != -1) {
                scanCallback.onScanFailed(errorCode);
                return;
            }

            int callbackType = intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE,
                    ScanSettings.CALLBACK_TYPE_FIRST_MATCH);
            List<ScanResult> scanResults = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
            if (scanResults != null && !scanResults.isEmpty()) {
                for (ScanResult result : scanResults) {
                    if (result.getDevice().getAddress().equals(macAddress)) {

                        scanCallback.onScanResult(callbackType, result);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Stops whichever scan path was started, but only when a scanner exists and the adapter is on;
     * platform exceptions are logged and swallowed. Clearing the fields afterwards makes late
     * broadcasts get dropped and makes repeated calls do nothing.
     */
    private void stopScan() {
        if(scanner != null && BluetoothAdapter.getDefaultAdapter().isEnabled()){
            try {
                // On Android 8+, use new implementation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && scanIntent != null) {
                    scanner.stopScan(scanIntent);
                } else if (scanCallback != null) {
                    scanner.stopScan(scanCallback);
                }
            } catch (NullPointerException npe) {
                logger.warn("suppressing NPE from Android stack", npe);
            } catch (Exception ex) {
                logger.warn("suppressing exception from Android stack", ex);
            }
        }

        scanIntent = null;
        scanCallback = null;
    }

    boolean isDirectConnect() {
        return directConnect;
    }

    public boolean isGattReady() {
        return gattClient.isReady();
    }

    /**
     * Has an effect only if called before connect(), which copies the flag into the
     * CONNECTING_GATT message when there is no scanner.
     */
    void enableDirectConnect() {
        directConnect = true;
    }

    private ConnectionState2 getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    /**
     * Formats a status for logs. Values inside HciErrorMessages.messages take that entry, others
     * fall through to the switch, and anything unmatched reads Unknown; for example, -1 gives
     * "Unknown (-1)".
     */
    private static String describeStatus(int status) {
        final String description;

        if (status >= 0 && status < HciErrorMessages.messages.length) {
            description = HciErrorMessages.messages[status];
        } else {
            switch (status) {
                case 0x80:
                    description = "No Resources";
                    break;

                case 0x81:
                    description = "Internal Error";
                    break;

                case 0x82:
                    description = "Wrong State";
                    break;

                case 0x83:
                    description = "DB Full";
                    break;

                case 0x84:
                    description = "Busy";
                    break;

                case 0x85:
                    description = "Error";
                    break;

                case 0x87:
                    description = "Illegal Parameter";
                    break;

                case 0x89:
                    description = "Auth Fail";
                    break;

                default:
                    description = "Unknown";
            }
        }

        return description + " (" + status + ")";
    }

    /**
     * Chooses the FINISHED message for a GATT disconnect. If finishConnection has already run, its
     * stored message wins and keeps the earlier reason and status. Otherwise the reason follows
     * the state: for example, a drop while CONNECTING_GATT or DISCOVERING_SERVICES gives
     * PREMATURE_DISCONNECT, with the disconnect status in arg1.
     */
    private Message resolveFinishMessage(ConnectionState2 state, Message msg) {
        Message finishMessage = finalMessage.get();

        if (finishMessage == null) {
            final ExitReason reason;
            switch (state) {
                case AVAILABLE:
                    reason = ExitReason.DISCONNECTED;
                    break;

                case WAITING_FOR_BOND:
                    // The GATT has disconnected while we were waiting for a bond to finish.
                    reason = ExitReason.CREATE_BOND_NOT_FINISHED;
                    break;

                default:
                    reason = ExitReason.PREMATURE_DISCONNECT;
                    break;
            }

            finishMessage = ConnectionState2.FINISHED.buildMessage(reason, msg.arg1);
        }

        return finishMessage;
    }

    /**
     * Runs on entering FINISHED. Stops the scan, unregisters the receivers, closes the GATT client
     * and removes every queued message, including pending timeouts and a delayed finish copy,
     * before reporting to the listener.
     */
    private void finish(final ExitReason exitCondition, final int status) {
        stopScan();

        if (bondReceiver != null && bondReceiverRegistered) {
            context.unregisterReceiver(bondReceiver);
        }

        if (scanResultReceiver != null) {
            context.unregisterReceiver(scanResultReceiver);
        }

        logger.trace("connection finished: {}; status = {}", exitCondition, describeStatus(status));

        gattClient.close();
        handler.removeCallbacksAndMessages(null);
        listener.onExit(exitCondition, status);
    }

    /**
     * Returns null while already DISCONNECTING, so repeated terminate() calls are ignored. Where
     * DISCONNECTING is allowed (WAITING_FOR_BOND, DISCOVERING_SERVICES, AVAILABLE), the GATT link
     * is disconnected first, with DISCONNECTED as the reason from AVAILABLE. From NOT_STARTED,
     * SCANNING or CONNECTING_GATT, the attempt finishes at once with MANUAL_TERMINATION.
     */
    private Message buildDisconnectMessage(ConnectionState2 state) {
        if (state == ConnectionState2.DISCONNECTING) {
            return null;
        }

        ExitReason exitReason = ExitReason.MANUAL_TERMINATION;
        ConnectionState2 newState = ConnectionState2.DISCONNECTING;

        if (!newState.canTransitionFrom(state)) {
            newState = ConnectionState2.FINISHED;
        } else if (state == ConnectionState2.AVAILABLE) {
            exitReason = ExitReason.DISCONNECTED;
        }

        return newState.buildMessage(exitReason);
    }

    /**
     * Turns a fired timeout into an exit only while the state is still the one that timeout
     * guards; for example, a discovery timeout arriving in AVAILABLE yields null and is dropped.
     * Timeouts before a GATT link exists finish at once, while later ones disconnect first.
     */
    private Message buildTimeoutMessage(ConnectionState2 state, int what) {
        ExitReason reason;
        ConnectionState2 requestedState;

        final ConnectionState2 expectedState;
        switch (what) {
            case MSG_SCAN_TIMEOUT:
                expectedState = ConnectionState2.SCANNING;
                reason = ExitReason.SCAN_TIMEOUT;
                requestedState = ConnectionState2.FINISHED;
                break;

            case MSG_CONNECT_GATT_TIMEOUT:
                expectedState = ConnectionState2.CONNECTING_GATT;
                reason = ExitReason.CONNECT_GATT_TIMEOUT;
                requestedState = ConnectionState2.FINISHED;
                break;

            case MSG_DISCOVER_SERVICES_TIMEOUT:
                expectedState = ConnectionState2.DISCOVERING_SERVICES;
                reason = ExitReason.DISCOVER_SERVICES_TIMEOUT;
                requestedState = ConnectionState2.DISCONNECTING;
                break;

            case MSG_CREATE_BOND_TIMEOUT:
                expectedState = ConnectionState2.WAITING_FOR_BOND;
                reason = ExitReason.CREATE_BOND_TIMEOUT;
                requestedState = ConnectionState2.DISCONNECTING;
                break;

            default:
                return null;
        }

        return state == expectedState ? requestedState.buildMessage(reason) : null;
    }

    /**
     * Returns false when what is not a state ordinal, and logs and consumes a disallowed
     * transition. Otherwise it updates state under stateLock and runs the entry action outside the
     * lock. Entry actions take their input from the message: obj holds the device or ExitReason,
     * and arg1 holds the direct flag or status.
     */
    private boolean handleTransition(final Message msg) {
        final ConnectionState2 transition = ConnectionState2.fromOrdinal(msg.what);
        if (transition == null) {
            return false;
        }

        synchronized (stateLock) {
            if (!transition.canTransitionFrom(state)) {
                logger.warn("ignoring transition {} to {}", state, transition);
                return true;
            }

            logger.trace("transition {} to {}", state, transition);
            state = transition;
        }

        switch (transition) {
            case SCANNING:
                startScan();
                return true;

            case CONNECTING_GATT:
                connectGatt((BluetoothDevice) msg.obj, msg.arg1 != 0);
                return true;

            case WAITING_FOR_BOND:
                createBond((BluetoothDevice) msg.obj);
                return true;

            case DISCOVERING_SERVICES:
                discoverServices();
                return true;

            case AVAILABLE:
                enterAvailable();
                return true;

            case DISCONNECTING:
                finishConnection((ExitReason) msg.obj, msg.arg1);
                return true;

            case FINISHED:
                finish((ExitReason) msg.obj, msg.arg1);
                return true;
        }

        // Reached only for NOT_STARTED, whose entry set holds just null, so no message can bring
        // the machine there.
        throw new IllegalStateException("Invalid transition to " + transition);
    }

    /**
     ** Start the connection process. The connection will start 'delay' ms. after this method is called.
     **/
    public void connect(long delay) {
        if (delay < 0) {
            throw new IllegalArgumentException("delay is negative");
        }

        // The start message is posted with a delay, and the state stays NOT_STARTED until it runs.
        // Pending SCANNING or CONNECTING_GATT messages are therefore checked too, and a second
        // connect() during the delay throws.
        if (getState() != ConnectionState2.NOT_STARTED || handler.hasMessages(ConnectionState2.SCANNING.ordinal()) || handler.hasMessages(ConnectionState2.CONNECTING_GATT.ordinal())) {
            throw new IllegalStateException("Connection is already started");
        }

        logger.info("connection requested");

        // Registered before the adapter check, so the FINISHED posted below still unregisters it
        // in finish().
        if (bondReceiver != null) {
            final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(bondReceiver, filter);
            bondReceiverRegistered = true;
        }

        final BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        if (adapter == null || !adapter.isEnabled()) {
            logger.error("connection failed, no BluetoothAdapter available");
            // FINISHED is allowed from NOT_STARTED, so this ends the attempt with no scan or GATT
            // activity.
            handler.sendMessage(ConnectionState2.FINISHED.buildMessage(ExitReason.BLUETOOTH_UNAVAILABLE));
            return;
        }

        // With a scanner, the address is found by scanning first. Without one, the attempt
        // connects to the device for the address using the directConnect flag.
        final Message msg = scanner != null ? ConnectionState2.SCANNING.buildMessage() : ConnectionState2.CONNECTING_GATT.buildMessage(adapter.getRemoteDevice(macAddress), directConnect);
        handler.sendMessageDelayed(msg, delay);
    }

    private void requestExit(final ConnectionState2 state, final ExitReason exitCondition) {
        // Packs the expected state's ordinal into arg1 and the reason into obj for
        // handleManualTermination.
        final Message msg = handler.obtainMessage(MSG_MANUAL_TERMINATION, state.ordinal(), 0, exitCondition);
        handler.sendMessage(msg);
    }

    /**
     * Opens the LE GATT link with autoConnect set to the inverse of directConnect, passing
     * gattClient as the callback. A thrown NullPointerException or a null handle ends the attempt
     * with CONNECT_GATT_NPE or NULL_GATT_HANDLE. Otherwise the handle goes to gattClient and the
     * connect timeout is armed, to be removed by the first state change that is not a disconnect.
     */
    private void connectGatt(BluetoothDevice device, boolean directConnect) {
        final BluetoothGatt handle;

        try {
            handle = device.connectGatt(context, !directConnect, gattClient, BluetoothDevice.TRANSPORT_LE);
        } catch (NullPointerException e) {
            logger.error("connectGatt() threw NullPointerException", e);
            handler.sendMessage(ConnectionState2.FINISHED.buildMessage(ExitReason.CONNECT_GATT_NPE));
            return;
        }

        if (handle == null) {
            logger.error("connectGatt() received null GATT handle");
            handler.sendMessage(ConnectionState2.FINISHED.buildMessage(ExitReason.NULL_GATT_HANDLE));
            return;
        }

        gattClient.setGatt(handle);

        // Schedule an error for when we do not get notified that the connection attempt has succeeded or failed after a specified period of time.
        final long timeout = directConnect ? CONNECT_GATT_TIMEOUT_DIRECT_MS : CONNECT_GATT_TIMEOUT_INDIRECT_MS;
        handler.sendEmptyMessageDelayed(MSG_CONNECT_GATT_TIMEOUT, timeout);
    }

    /**
     * Requests bonding only when the device has no bond; a refused request disconnects with
     * CREATE_BOND_FAILURE. If the device is already bonding, nothing is requested and no timeout
     * is armed, so the state waits for BondStateReceiver or a GATT disconnect.
     */
    private void createBond(BluetoothDevice device) {
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            if (device.createBond()) {
                handler.sendEmptyMessageDelayed(MSG_CREATE_BOND_TIMEOUT, CREATE_BOND_TIMEOUT_MS);
            } else {
                final Message msg = ConnectionState2.DISCONNECTING.buildMessage(ExitReason.CREATE_BOND_FAILURE);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * If there is a current BlueTooth adapter and it is enabled, posts a delayed 'finish' message
     * to finish the connection.  Falls back to posting a non-delayed 'finish' message if the
     * adapter is not available or not enabled.
     *
     * @param exitCondition the exit condition to use for the 'finish' messages.
     */
    private void finishConnection(ExitReason exitCondition, int status) {
        // The stored reason and status let resolveFinishMessage finish with the same values,
        // whichever arrives first: the disconnect callback or the delayed copy. The later one is
        // rejected because FINISHED cannot follow itself.
        final Message finishMessage = ConnectionState2.FINISHED.buildMessage(exitCondition, status);
        finalMessage.set(finishMessage);

        gattClient.disconnect();

        // A copy is queued, so the stored instance never enters the queue itself and stays intact
        // for resolveFinishMessage.
        final Message delayedFinish = new Message();
        delayedFinish.copyFrom(finishMessage);

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null && adapter.isEnabled()) {
            handler.sendMessageDelayed(delayedFinish, RESULT_DELAY_MS);
        } else {
            handler.sendMessage(delayedFinish);
        }
    }

    /**
     * Broadcasts for other addresses are ignored. The device's current bond state is queried
     * rather than read from the broadcast's extras. A failed bond is left to the bond timeout or a
     * GATT disconnect.
     */
    private class BondStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final BluetoothDevice deviceExtra = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (deviceExtra == null || !macAddress.equals(deviceExtra.getAddress())) {
                return;
            }

            // Only BOND_BONDED cancels the bond timeout and moves on to service discovery.
            if (deviceExtra.getBondState() != BluetoothDevice.BOND_BONDED) {
                return;
            }

            // DISCOVERING_SERVICES is accepted only from WAITING_FOR_BOND or CONNECTING_GATT; in
            // any other state the message is logged and dropped.
            handler.removeMessages(MSG_CREATE_BOND_TIMEOUT);

            final Message msg = ConnectionState2.DISCOVERING_SERVICES.buildMessage();
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts messages instead of acting directly, so all state work stays on the handler's thread.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Disconnects jump to the front of the queue, so they are resolved before any step
            // still waiting in it.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                logger.info("device disconnected with status [{}]", describeStatus(status));

                final Message msg = handler.obtainMessage(MSG_GATT_DISCONNECTED, status, 0);
                handler.sendMessageAtFrontOfQueue(msg);
            } else {
                // Any other new state counts as an answer to the connect attempt, so its timeout
                // is removed. A failing status finishes at once. Success goes to service discovery
                // when bonding was not requested or is already done, and otherwise to
                // WAITING_FOR_BOND with the device for createBond().
                handler.removeMessages(MSG_CONNECT_GATT_TIMEOUT);

                final Message msg;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    msg = ConnectionState2.FINISHED.buildMessage(ExitReason.BAD_CONNECT_STATUS, status);
                } else if (bondReceiver == null || gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                    logger.info("device connected, start discover services");
                    msg = ConnectionState2.DISCOVERING_SERVICES.buildMessage();
                } else {
                    msg = ConnectionState2.WAITING_FOR_BOND.buildMessage(gatt.getDevice());
                }

                handler.sendMessage(msg);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // After removing the discovery timeout, a failing status disconnects with that status,
            // and a null or empty service list disconnects with NO_SERVICES. Any other result
            // enters AVAILABLE.
            handler.removeMessages(MSG_DISCOVER_SERVICES_TIMEOUT);

            Message msg;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                msg = ConnectionState2.DISCONNECTING.buildMessage(ExitReason.BAD_DISCOVER_SERVICES_STATUS, status);
            } else {
                final List<BluetoothGattService> services = gatt.getServices();
                if (services == null || services.isEmpty()) {
                    isGattReady();
                    msg = ConnectionState2.DISCONNECTING.buildMessage(ExitReason.NO_SERVICES);
                } else {
                    msg = ConnectionState2.AVAILABLE.buildMessage();
                }
            }

            handler.sendMessage(msg);
        }
    }
}
