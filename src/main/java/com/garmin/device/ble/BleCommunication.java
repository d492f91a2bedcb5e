package com.garmin.device.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garmin.health.BleUtils;
import com.garmin.health.BleInputStream;
import com.garmin.health.BleOutputStream;
import com.garmin.health.CharacteristicListener;
import com.garmin.health.BleDevice;
import com.garmin.health.DeviceException;
import com.google.common.base.Predicate;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class BleCommunication extends BluetoothGattCallback implements Closeable, BleDevice {

    /**
     * Payload bytes per write before MTU negotiation: the BLE default ATT MTU of 23 minus the
     * 3-byte header.
     */
    private static final int DEFAULT_WRITE_LENGTH = 20;

    /**
     * Five tries with 50 ms between them: at most 4 sleeps, 200 ms, before the command is
     * abandoned.
     */
    private static final int MTU_REQUEST_RETRIES = 5;
    /**
     * Separate from the retry budget. This covers only the wait for the callback after the stack
     * accepted the command.
     */
    private static final int MTU_REQUEST_TIMEOUT_MS = 30 * 1000; // 30 seconds
    private static final int MTU_REQUEST_RETRY_DELAY_MS = 50; // 50 milliseconds

    private static final int READ_RETRIES = 5;
    private static final int READ_TIMEOUT_MS = 30 * 1000; // 30 seconds
    private static final int READ_RETRY_DELAY_MS = 50; // 50 milliseconds

    private static final int WRITE_RETRIES = 5;
    private static final int WRITE_TIMEOUT_MS = 30 * 1000; // 30 seconds
    private static final int DESCRIPTOR_TIMEOUT_MS = 30 * 1000; // 30 seconds
    private static final int WRITE_RETRY_DELAY_MS = 50; // 50 milliseconds

    private static final long INITIAL_DELAY_MS = 0;
    // Number of consecutive operations after which the operation counter is reset.
    private static final long RETRY_WINDOW_MS = 100;
    private static final long MIN_DELAY_MS = 0;

    // MTU requested from the device.
    private static final int REQUESTED_MTU = 515;

    /**
     * Wraps a caller's listener so it only sees values for one service and characteristic. equals
     * is not overridden, so each registration is a separate set entry even for the same delegate;
     * registering twice delivers twice.
     */
    private static class FilteredListener implements CharacteristicListener {
        CharacteristicListener delegate;
        final UUID characteristic;
        final UUID service;

        FilteredListener(final CharacteristicListener delegate, final UUID service, final UUID characteristic) {
            this.delegate = delegate;
            this.service = service;
            this.characteristic = characteristic;
        }

        @Override
        public void onCharacteristicValue(final BleDevice ble, final UUID service, final UUID characteristic, final byte[] value) {
            // Ignore the event if it isn't from the same characteristic for which this listener was created.
            if (!this.service.equals(service) || !this.characteristic.equals(characteristic)) {
                return;
            }

            delegate.onCharacteristicValue(ble, service, characteristic, value);
        }
    }

    /**
     * One-shot handoff between the executor thread, which waits in await, and the Bluetooth
     * callback thread, which completes it. Its state is guarded by this object's own monitor,
     * separate from stateLock, so callbacks complete it after releasing stateLock.
     */
    private static class PendingResult<T> {
        private final String taskName;
        private final Logger logger;
        private DeviceException failure;
        private boolean completed;
        private T result;

        public PendingResult(final Logger logger, final String taskName) {
            this.logger = logger;
            this.taskName = taskName;
        }

        /**
         * Waits for the result of this operation. A result may be a failure or a success, both of
         * which will be represented by this method call.
         *
         * The operation will timeout after the requested number of milliseconds. If the operation
         * fails or is interrupted, a {@link DeviceException} will be thrown; a timeout throws
         * unless suppressTimeoutException is true, in which case null is returned.
         *
         * @param timeoutInMilliseconds Maximum number of milliseconds to wait for the result to
         *                              be returned from the delivery thread.
         * @param suppressTimeoutException Whether a timeout is only logged instead of thrown.
         * @return The result of this operation if successful.
         * @throws DeviceException If the operation failed, was interrupted, or has timed out and
         *                         suppressTimeoutException is false.
         */
        public T await(final long timeoutInMilliseconds, final boolean suppressTimeoutException) throws DeviceException {
            try {
                // Use elapsedRealtime instead of currentTimeMillis, to be independent of system clock
                final long startTime = SystemClock.elapsedRealtime();

                // Looping on completed guards against spurious wakeups. delta is recomputed each
                // pass, so the total wait stays within the timeout. A timeout of 0 or less skips
                // waiting and reports a timeout unless the result is already complete.
                synchronized (PendingResult.this) {
                    while (!completed) {
                        final long delta = timeoutInMilliseconds - (SystemClock.elapsedRealtime() - startTime);

                        if (delta <= 0) {
                            break;
                        }

                        wait(delta);
                    }

                    // Was this operation completed?
                    if (!completed) {
                        final String msg = taskName + " timed out after " + timeoutInMilliseconds + " ms";

                        // Some operations may prefer to suppress an exception when they time out.
                        if (!suppressTimeoutException) {
                            throw new DeviceException(msg, -2147483646);
                        } else {
                            logger.warn(msg);
                            // For PendingResult<Void>, a suppressed timeout and a success both
                            // return null, so the caller cannot tell them apart.
                            return null;
                        }
                    }

                    // Was this a failure?
                    if (failure != null) {
                        throw failure;
                    }

                    // It must be a success.
                    return result;
                }
            } catch (final InterruptedException ex) {
                // Re-asserts the interrupt so callers further up still see it. shutdownNow in
                // resetPendingOperations interrupts a waiting task this way.
                Thread.currentThread().interrupt();
                throw new DeviceException(taskName + " failed: interrupted");
            }
        }

        /**
         * Called by the Bluetooth callback thread to cause the waiting thread to throw the
         * provided exception in await().
         *
         * @param exception The required exception to throw from await().
         */
        public void setFailure(final DeviceException exception) {
            synchronized (PendingResult.this) {
                // Make sure this only happens once.
                if (completed) {
                    return;
                }

                failure = exception;
                completed = true;
                // Called under the same monitor as await's wait, so a waiter cannot miss the
                // signal between checking completed and waiting.
                PendingResult.this.notifyAll();
            }
        }

        /**
         * Called by the Bluetooth callback thread to cause the waiting thread to receive this
         * result as a successful operation when it returns from await().
         *
         * @param result The required result to return from await().
         */
        public void setResult(final T result) {
            synchronized (PendingResult.this) {
                // Make sure this only happens once.
                if (completed) {
                    return;
                }

                PendingResult.this.result = result;
                completed = true;
                PendingResult.this.notifyAll();
            }
        }
    }

    private static final String TAG = "BleCommunication";
    /**
     * Touched only from executeWithRetry, which runs only inside executor tasks, so one thread
     * reads and writes these without locking.
     */
    private long lastOperationTimeMs;
    private long consecutiveOperations;

    /**
     * Read, write and descriptor operations share pendingCharacteristic. That works only because
     * every operation runs as a task on the single executor thread and clears its pending fields
     * in finally before the next task starts. Callbacks read these fields on the Bluetooth thread
     * under stateLock.
     */
    private BluetoothGattCharacteristic pendingCharacteristic;
    private BluetoothGattDescriptor pendingDescriptor;
    private PendingResult<Void> pendingWriteResult;
    private PendingResult<byte[]> pendingReadResult;
    private PendingResult<Void> pendingNotifyResult;
    private PendingResult<Void> pendingMtuResult;

    private final CopyOnWriteArraySet<FilteredListener> listeners = new CopyOnWriteArraySet<>();
    private final BluetoothGattCallback connectionDelegate;
    private final Object listenerLock = new byte[0]; // Used to prevent race conditions with multiple CharacteristicListener delegates
    private final byte[] stateLock = new byte[0];
    private final AtomicInteger writeAttempts = new AtomicInteger();
    private final AtomicBoolean connected = new AtomicBoolean();
    private final AtomicReference<BluetoothGatt> gattRef = new AtomicReference<>();
    private final AtomicInteger maxWriteLength = new AtomicInteger(DEFAULT_WRITE_LENGTH);
    private final ListeningExecutorService executor;
    private final String macAddress;
    private final Logger logger;

    /**
     * Creates a new client for the BLE device. Connection state changes and service discovery
     * results are forwarded to the callback provided in this method.
     *
     * @param connectionCallback Callbacks which this class doesn't handle itself.
     */
    public BleCommunication(final String macAddress, final BluetoothGattCallback connectionCallback) {
        if (TextUtils.isEmpty(macAddress)) {
            throw new IllegalArgumentException("macAddress is empty");
        }

        if (connectionCallback == null) {
            throw new IllegalArgumentException("connectionCallback is null");
        }

        this.logger = LoggerFactory.getLogger(BleUtils.buildLogTag(TAG, this, macAddress));
        this.macAddress = macAddress;
        this.connectionDelegate = connectionCallback;
        // A single thread keeps the Gatt commands in order.
        this.executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                final Thread thread = new Thread(r, TAG + ":" + BleCommunication.this.macAddress);
                thread.setDaemon(false);
                thread.setPriority(Thread.NORM_PRIORITY + 1);
                return thread;
            }
        }));
    }

    private void resetPendingOperations() {
        // Prevent any more tasks from being submitted on this connection.
        connected.set(false);

        // Callbacks that arrive during teardown are delivered to no one.
        listeners.clear();

        // Notify pending read/write operations that the device is closing.
        synchronized (stateLock) {
            pendingCharacteristic = null;
            pendingDescriptor = null;

            if (pendingReadResult != null) {
                pendingReadResult.setFailure(new DeviceException("Read failed: connection closed.", Integer.MIN_VALUE));
                pendingReadResult = null;
            }

            if (pendingWriteResult != null) {
                pendingWriteResult.setFailure(new DeviceException("Write failed: connection closed.", Integer.MIN_VALUE));
                pendingWriteResult = null;
            }

            if (pendingNotifyResult != null) {
                pendingNotifyResult.setFailure(new DeviceException("Set characteristic failed: connection closed.", Integer.MIN_VALUE));
                pendingNotifyResult = null;
            }
        }

        // Stop any remaining pending work. The futures of queued tasks that never ran are
        // cancelled, so their callers don't wait on them.
        synchronized (executor) {
            for (Runnable task : executor.shutdownNow()) {
                ((Future<?>) task).cancel(false);
            }
        }
    }

    @Override
    public void close() {
        resetPendingOperations();

        // getAndSet closes the gatt at most once across repeated calls; resetPendingOperations
        // still runs each time.
        final BluetoothGatt gatt = gattRef.getAndSet(null);

        // Already closed.
        if (gatt == null) {
            return;
        }

        try {
            gatt.close();
        } catch (final NullPointerException e) {
            // Suppress NPE possibly thrown from the Bluetooth stack.
            logger.warn("Suppressing NPE in BT stack.", e);
        }
    }

    @Override
    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public String getName() {
        final BluetoothGatt gatt = gattRef.get();
        // Empty string when no gatt is set.
        return gatt == null ? "" : gatt.getDevice().getName();
    }

    @Override
    public List<UUID> getServiceUuids() {
        final BluetoothGatt gatt = gattRef.get();
        // A new list on each call; empty when no gatt is set.
        final List<BluetoothGattService> serviceList = gatt == null ? Collections.emptyList() : gatt.getServices();

        List<UUID> uuids = new ArrayList<>();

        for (BluetoothGattService service : serviceList) {
            uuids.add(service.getUuid());
        }

        return uuids;
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // preserve byte value since it can be changed during the callback
        byte[] characteristicValue = characteristic.getValue().clone();
        UUID serviceID = characteristic.getService().getUuid();
        UUID characteristicID = characteristic.getUuid();

        // Deliver this to all registered listeners.
        for (final CharacteristicListener listener : listeners) {
            try {
                listener.onCharacteristicValue(BleCommunication.this, serviceID, characteristicID, characteristicValue);
            } catch (final Exception e) {
                logger.warn("Unexpected exception thrown by listener", e);
            }
        }

        final PendingResult<Void> pendingResult;
        final BluetoothGattCharacteristic pendingCharacteristic;

        // Snapshot taken under stateLock, then the result is completed outside it, so the lock is
        // not held while waking the waiter.
        synchronized (stateLock) {
            pendingResult = pendingNotifyResult;
            pendingCharacteristic = BleCommunication.this.pendingCharacteristic;

            if (pendingResult == null || pendingCharacteristic == null) {
                return;
            }
        }

        // If we're waiting for a response to setCharacteristic and this
        // event matches that same characteristic, we can consider it a success.
        if (characteristic.equals(pendingCharacteristic)) {
            pendingResult.setResult(null);
        }
    }

    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        final PendingResult<byte[]> pendingResult;
        final BluetoothGattCharacteristic pendingCharacteristic;

        // Same snapshot pattern. A callback for another characteristic, or one arriving after the
        // task cleared its fields, is ignored.
        synchronized (stateLock) {
            pendingResult = pendingReadResult;
            pendingCharacteristic = BleCommunication.this.pendingCharacteristic;

            if (pendingResult == null || pendingCharacteristic == null) {
                return;
            }
        }

        if (pendingCharacteristic.equals(characteristic)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Copied so the result does not follow later changes to the characteristic's
                // value.
                pendingResult.setResult(characteristic.getValue().clone());
            } else {
                pendingResult.setFailure(new DeviceException("Read failed", status));
            }
        }
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        final PendingResult<Void> pendingResult;
        final BluetoothGattCharacteristic pendingCharacteristic;

        synchronized (stateLock) {
            pendingResult = pendingWriteResult;
            pendingCharacteristic = BleCommunication.this.pendingCharacteristic;

            if (pendingResult == null || pendingCharacteristic == null) {
                return;
            }
        }

        if (characteristic.equals(pendingCharacteristic)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                pendingResult.setResult(null);
            } else {
                pendingResult.setFailure(new DeviceException("Write failed", status));
            }
        }
    }

    /**
     * Forwarded unchanged. A state change does not alter connected here.
     */
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        connectionDelegate.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        final PendingResult<Void> pendingResult;
        final BluetoothGattDescriptor pendingDescriptor;

        synchronized (stateLock) {
            pendingResult = pendingNotifyResult;
            pendingDescriptor = BleCommunication.this.pendingDescriptor;

            if (pendingResult == null || pendingDescriptor == null) {
                return;
            }
        }

        // Completes a disable, and an enable when no value arrived first.
        if (descriptor.equals(pendingDescriptor)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                pendingResult.setResult(null);
            } else {
                pendingResult.setFailure(new DeviceException("Set characteristic failed", status));
            }
        }
    }

    @Override
    public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
        final PendingResult<Void> pendingResult;

        synchronized (stateLock) {
            pendingResult = pendingMtuResult;

            if (pendingResult == null) {
                return;
            }
        }

        // Only a non-success status or a non-positive mtu is rejected; maxWriteLength then keeps
        // its previous value.
        if (status != BluetoothGatt.GATT_SUCCESS || mtu <= 0) {
            logger.warn("invalid onMtuChange: status=" + status + "; mtu=" + mtu);
            pendingResult.setFailure(new DeviceException("Request MTU failed", status));
            return;
        }

        // Android max write length is 3 less than onMtuChanged max value.
        final int maxWriteLength = mtu - 3;
        logger.debug("Change max write length to " + maxWriteLength + " bytes");
        this.maxWriteLength.set(maxWriteLength);
        pendingResult.setResult(null);
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        connectionDelegate.onServicesDiscovered(gatt, status);
    }

    /**
     * Initiates a disconnect by way of Bluetooth Gatt disconnect.
     */
    public void disconnect() {
        resetPendingOperations();

        // Unlike close, the gatt stays referenced here, so setGatt cannot attach another one until
        // close clears it.
        final BluetoothGatt gatt = gattRef.get();

        if (gatt != null) {
            try {
                gatt.disconnect();
            } catch (final NullPointerException e) {
                // Suppress NPE possibly thrown from the Bluetooth stack.
                logger.warn("Suppressing NPE in BT stack.", e);
            }
        }
    }

    boolean discoverServices() {
        final BluetoothGatt gatt = gattRef.get();
        return gatt != null && gatt.discoverServices();
    }

    ListenableFuture<Void> requestMtu() {
        return submitTask(new Callable<Void>() {
            @Override
            public Void call() throws DeviceException {
                final BluetoothGatt gatt = gattRef.get();

                if (gatt == null) {
                    logger.warn("Attempt to read characteristic with no BluetoothGatt.");
                    throw new DeviceException("Read failed", Integer.MIN_VALUE);
                }

                final PendingResult<Void> pendingResult = new PendingResult<>(logger, "RequestMtu");

                // Publish the pending result so that onMtuChanged can complete it.
                synchronized (stateLock) {
                    pendingMtuResult = pendingResult;
                }

                try {
                    executeWithRetry(new Predicate<Void>() {
                        @Override
                        public boolean apply(final Void nothing) {
                            return gatt.requestMtu(REQUESTED_MTU);
                        }
                    }, null, MTU_REQUEST_RETRIES, MTU_REQUEST_RETRY_DELAY_MS, "RequestMtu");

                    // Waits for onMtuChanged. A failed status, an interruption, or a timeout after
                    // 30 s all throw.
                    return pendingResult.await(MTU_REQUEST_TIMEOUT_MS, false);
                } finally {
                    pendingMtuResult = null;
                }
            }
        });
    }

    @Override
    public boolean refreshDeviceCache() {
        final BluetoothGatt gatt = gattRef.get();

        if (gatt == null) {
            return false;
        }

        // The result is whatever refresh returns, not the GATT connection state. A missing method
        // or any exception gives false.
        try {
            // Refreshes the device cache through the hidden BluetoothGatt.refresh() method.
            final Method refreshMethod = gatt.getClass().getMethod("refresh");

            // getMethod throws when the method is absent, so that case ends in the catch below.
            if (refreshMethod != null) {
                return (boolean) refreshMethod.invoke(gatt);
            }
        } catch (final Exception e) {
            logger.warn("Failed to refresh device cache: {}", e.getMessage());
        }

        return false;
    }

    /**
     * Returns the usable write length, mtu - 3, not the MTU itself: 20 before negotiation, 512
     * after a granted 515.
     */
    @Override
    public int getMtuSize() {
        return maxWriteLength.get();
    }

    @Override
    public ListenableFuture<byte[]> readCharacteristic(final UUID serviceUuid, final UUID characteristicUuid) {
        if (serviceUuid == null) {
            throw new IllegalArgumentException("serviceUuid is null");
        }

        if (characteristicUuid == null) {
            throw new IllegalArgumentException("characteristicUuid is null");
        }

        return submitTask(new Callable<byte[]>() {
            @Override
            public byte[] call() throws DeviceException {
                final BluetoothGatt gatt = gattRef.get();

                if (gatt == null) {
                    logger.warn("Attempt to read characteristic with no BluetoothGatt.");
                    throw new DeviceException("Read failed", Integer.MIN_VALUE);
                }

                final BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUuid, characteristicUuid);

                // Make sure the characteristic exists.
                if (characteristic == null) {
                    throw new DeviceException("Read failed: characteristic does not exist.");
                }

                final PendingResult<byte[]> pendingResult = new PendingResult<>(logger, "Read");

                // Publish the pending result and characteristic so that onCharacteristicRead can match them.
                synchronized (stateLock) {
                    pendingReadResult = pendingResult;
                    pendingCharacteristic = characteristic;
                }

                try {
                    executeWithRetry(new Predicate<BluetoothGattCharacteristic>() {
                        @Override
                        public boolean apply(final BluetoothGattCharacteristic characteristic) {
                            return gatt.readCharacteristic(characteristic);
                        }
                    }, characteristic, READ_RETRIES, READ_RETRY_DELAY_MS, "Read");

                    return pendingResult.await(READ_TIMEOUT_MS, false);
                } finally {
                    // Cleared in finally so a late callback for this read, after a timeout, finds
                    // nothing pending and is dropped.
                    synchronized (stateLock) {
                        pendingReadResult = null;
                        pendingCharacteristic = null;
                    }
                }
            }
        });
    }

    @Override
    public void enableRealTimeNotifications(final UUID service, final UUID characteristic, boolean enabled, int rtdRefreshRateS) {
        if (service == null) {
            throw new IllegalArgumentException("service is null");
        }

        if (characteristic == null) {
            throw new IllegalArgumentException("characteristic is null");
        }

        // The future of this task is not returned to the caller; its failures reach only the log.
        submitTask(() -> {
            final String enabledWord = enabled ? "enable" : "disable";
            logger.trace("Attempt to {} notification of characteristic [{}] on service [{}], enabled [{}].", enabledWord, characteristic, service, enabled);

            final BluetoothGatt gatt = gattRef.get();

            if (gatt == null) {
                logger.warn("Attempt to set characteristic with no BluetoothGatt.");
                throw new DeviceException("Set characteristic failed", Integer.MIN_VALUE);
            }

            final BluetoothGattCharacteristic characteristicInstance = findCharacteristic(gatt, service, characteristic);

            // Make sure the characteristic exists.
            if (characteristicInstance == null) {
                logger.error("Failed to {} notification; characteristic [{}] does not exist on service [{}].", enabledWord, characteristic, service);
                throw new DeviceException("Set characteristic failed: characteristic does not exist");
            }

            final List<BluetoothGattDescriptor> descriptors = characteristicInstance.getDescriptors();

            if (descriptors == null || descriptors.size() == 0) {
                logger.error("Failed to {} notifications on characteristic [{}] of service [{}]; no descriptors.", enabledWord, characteristic, service);
                throw new DeviceException("Set characteristic failed: no descriptors");
            }

            // The first descriptor is used as the client characteristic configuration descriptor.
            final BluetoothGattDescriptor descriptor = descriptors.get(0);

            // Only the notify and indicate flags are considered.
            final int supportedOptions = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
            final int options = characteristicInstance.getProperties() & supportedOptions;

            byte[] descriptorValue = null;

            // Indicate takes priority.
            if ((options & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                // Disabling writes DISABLE_NOTIFICATION_VALUE in both branches; the same value
                // turns indications off.
                descriptorValue = enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            } else if ((options & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                descriptorValue = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            }

            if (descriptorValue == null) {
                logger.error("Failed to {} notifications on characteristic [{}] of service [{}]; characteristic does not support notification.", enabledWord, characteristic, service);
                throw new DeviceException("Set characteristic failed: notification not supported");
            }

            final PendingResult<Void> pendingResult = new PendingResult<>(logger, "Set characteristic");

            // Hold a lock while we allow the callbacks to access listener/characteristic item.
            synchronized (stateLock) {
                pendingNotifyResult = pendingResult;
                pendingDescriptor = descriptor;
                // Only an enable may complete through onCharacteristicChanged; a disable waits for
                // onDescriptorWrite.
                if (enabled)
                    pendingCharacteristic = characteristicInstance;
            }

            try {
                // Make a final object to hold the value so that the anonymous Predicate has access to the byte[].
                final byte[] descriptorValueFinal = descriptorValue;

                executeWithRetry(new Predicate<BluetoothGattDescriptor>() {
                    @Override
                    public boolean apply(final BluetoothGattDescriptor descriptor) {
                        descriptor.setValue(descriptorValueFinal);
                        return gatt.writeDescriptor(descriptor);
                    }
                }, descriptor, WRITE_RETRIES, WRITE_RETRY_DELAY_MS, "Set characteristic");

                return pendingResult.await(DESCRIPTOR_TIMEOUT_MS, false);
            } finally {
                // Write the refresh rate, scaled by 25, to the characteristic.
                writeCharacteristic(service, characteristic, new byte[] { (byte) (rtdRefreshRateS / 25) });

                // Make sure none of the callbacks have access to these objects anymore.
                synchronized (stateLock) {
                    // Cleared after the queued write is submitted. That write publishes its own
                    // pending fields when it runs.
                    pendingNotifyResult = null;
                    pendingDescriptor = null;
                    pendingCharacteristic = null;
                }
            }
        });
    }

    /**
     * Creates a {@link java.io.OutputStream} that can be used to write to the given characteristic.
     */
    @Override
    public OutputStream openOutputStream(final UUID service, final UUID characteristic) {
        return new BleOutputStream(this, service, characteristic);
    }

    @Override
    public ListenableFuture<Void> writeValue(final UUID service, final UUID characteristic, final byte[] value) {
        return writeCharacteristic(service, characteristic, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    @Override
    public List<UUID> getCharacteristics(UUID serviceUUID) {
        // A null UUID, a missing gatt, or an unknown service all give an empty list instead of an
        // exception.
        if (serviceUUID == null) {
            return Collections.emptyList();
        }

        BluetoothGatt gatt = gattRef.get();
        if (gatt == null) {
            logger.warn("Cannot get characteristics for service [{}]; device is not available", serviceUUID);
            return Collections.emptyList();
        }

        BluetoothGattService bluetoothGattService = gatt.getService(serviceUUID);
        if (bluetoothGattService == null) {
            logger.warn("Cannot get characteristics for service [{}]; service does not exist", serviceUUID);
            return Collections.emptyList();
        }

        List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = bluetoothGattService.getCharacteristics();
        List<UUID> characteristicUUIDs = new ArrayList<>();
        for (BluetoothGattCharacteristic characteristic : bluetoothGattCharacteristics) {
            characteristicUUIDs.add(characteristic.getUuid());
        }

        return characteristicUUIDs;
    }

    /**
     * Sets the underlying BluetoothGatt implementation for this class to interact with BLE
     * devices.
     *
     * @param gatt The gatt which this class will use to communicate with a device.
     */
    void setGatt(final BluetoothGatt gatt) {
        if (gatt == null) {
            throw new IllegalArgumentException("gatt is null");
        }

        // One gatt per instance until close. A second call throws, even with the same object.
        if (!gattRef.compareAndSet(null, gatt)) {
            throw new IllegalStateException("gatt is already set.");
        }

        // Set after the gatt is stored, so a task admitted by submitTask finds a gatt unless close
        // or disconnect runs in between.
        connected.set(true);
    }

    /**
     * Adds a listener to this connection which will receive any and all changes to data on this characteristic.
     *
     * @param service        The service which contains the characteristic @{code characteristic}.
     * @param characteristic The characteristic which to add the listener.
     * @param callback       The listener which will receive data associated with the characteristic.
     */
    @Override
    public void addCharacteristicListener(final UUID service, final UUID characteristic, final CharacteristicListener callback) {
        if (service == null) {
            throw new IllegalArgumentException("service is null");
        }

        if (characteristic == null) {
            throw new IllegalArgumentException("characteristic is null");
        }

        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }

        final BluetoothGatt gatt = gattRef.get();

        // Returns without error when no gatt is set; the caller gets no signal that nothing was
        // registered.
        if (gatt == null) {
            logger.warn("Cannot add characteristic listeners.  Device is not connected");
            return;
        }

        final BluetoothGattCharacteristic characteristicInstance = findCharacteristic(gatt, service, characteristic);

        // Make sure the characteristic exists.
        if (characteristicInstance == null) {
            // No need to write an error to the logger -- findCharacteristic already did this.
            return;
        }

        // Enabling local notification and adding the listener happen under one lock, so a
        // concurrent removal cannot turn notifications off between the two steps.
        synchronized (listenerLock) {
            gatt.setCharacteristicNotification(characteristicInstance, true);
            listeners.add(new FilteredListener(callback, service, characteristic));
        }
    }

    /**
     * Removes the listener from every characteristic on which it is registered.
     *
     * @param callback The listener to remove.
     */
    @Override
    public void removeListener(final CharacteristicListener callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }

        // Iterates a snapshot of the set, so the removals below do not disturb the loop. The loop
        // variable shadows the field.
        for (FilteredListener listeners : listeners) {
            if (listeners.delegate.equals(callback)) {
                removeCharacteristicListener(callback, listeners.service, listeners.characteristic);
            }
        }
    }

    /**
     * Removes the listener from the given characteristic. When no other listener remains for the
     * characteristic, its notifications are turned off.
     *
     * @param callback The listener to remove.
     */
    @Override
    public void removeCharacteristicListener(final CharacteristicListener callback, final UUID service, final UUID characteristic) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }

        if (service == null) {
            throw new IllegalArgumentException("service is null");
        }

        if (characteristic == null) {
            throw new IllegalArgumentException("characteristic is null");
        }

        final List<FilteredListener> copiesOfListener = new ArrayList<>();
        boolean listenersForCharacteristicLeft = false;

        synchronized (listenerLock) {
            for (FilteredListener filteredListener : listeners) {
                if (filteredListener.service.equals(service) && filteredListener.characteristic.equals(characteristic)) {
                    // Track whether other listeners remain for this characteristic.
                    if (filteredListener.delegate.equals(callback)) {
                        copiesOfListener.add(filteredListener);
                    } else {
                        listenersForCharacteristicLeft = true;
                    }
                }
            }

            // Every copy of this delegate for the characteristic is removed together. Notification
            // stays on while other delegates remain.
            listeners.removeAll(copiesOfListener);

            if (listenersForCharacteristicLeft)
                return;

            // Notification is turned off even if callback was never registered, as long as no
            // other listener remains.
            final BluetoothGatt gatt = gattRef.get();
            // The listener is already removed when no gatt is set; only the local notification
            // switch is skipped.
            if (gatt == null) return;

            final BluetoothGattCharacteristic characteristicInstance = findCharacteristic(gatt, service, characteristic);
            // Make sure the characteristic exists.
            if (characteristicInstance == null) {
                return;
            }

            // Turn off the notification since we have no more listeners.
            gatt.setCharacteristicNotification(characteristicInstance, false);
        }
    }

    /**
     * Creates a {@link java.io.InputStream} that can be used to read a characteristic.
     *
     */
    @Override
    public InputStream openInputStream(final UUID service, final UUID characteristic) throws IOException {
        return new BleInputStream(this, service, characteristic);
    }

    /**
     * Sets the property of this characteristic to whether or not notifications will be received
     * for this characteristic until manually disabled. When a notification is received, the data
     * will be posted to each listening callback for this instance. If no listen callbacks are
     * supplied by the user of this class, no data will be retrieved from registering for updates.
     *
     * @param enabled        Whether or not to enable real-time notifications for the specified
     *                       sensor.
     * @return A Future which completes when the operation has succeeded or failed.
     */
    @Override
    public ListenableFuture<Void> setNotificationEnabled(final UUID service, final UUID characteristic, final boolean enabled) {
        if (service == null) {
            throw new IllegalArgumentException("service is null");
        }

        if (characteristic == null) {
            throw new IllegalArgumentException("characteristic is null");
        }

        // Writes only the remote descriptor. Local delivery also needs
        // setCharacteristicNotification, which addCharacteristicListener performs.
        return submitTask(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final String enabledWord = enabled ? "enable" : "disable";
                logger.trace("Attempt to {} notification of characteristic [{}] on service [{}], enabled [{}].", enabledWord, characteristic, service, enabled);

                final BluetoothGatt gatt = gattRef.get();

                if (gatt == null) {
                    logger.warn("Attempt to set characteristic with no BluetoothGatt.");
                    throw new DeviceException("Set characteristic failed", Integer.MIN_VALUE);
                }

                final BluetoothGattCharacteristic characteristicInstance = findCharacteristic(gatt, service, characteristic);

                // Make sure the characteristic exists.
                if (characteristicInstance == null) {
                    logger.error("Failed to {} notification; characteristic [{}] does not exist on service [{}].", enabledWord, characteristic, service);
                    throw new DeviceException("Set characteristic failed: characteristic does not exist");
                }

                final List<BluetoothGattDescriptor> descriptors = characteristicInstance.getDescriptors();

                if (descriptors == null || descriptors.size() == 0) {
                    logger.error("Failed to {} notifications on characteristic [{}] of service [{}]; no descriptors.", enabledWord, characteristic, service);
                    throw new DeviceException("Set characteristic failed: no descriptors");
                }

                // The first descriptor is used as the client characteristic configuration descriptor.
                final BluetoothGattDescriptor descriptor = descriptors.get(0);

                // Only the notify and indicate flags are considered.
                final int supportedOptions = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE;
                final int options = characteristicInstance.getProperties() & supportedOptions;

                byte[] descriptorValue = null;

                // Indicate takes priority.
                if ((options & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    descriptorValue = enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                } else if ((options & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    descriptorValue = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                }

                if (descriptorValue == null) {
                    logger.error("Failed to {} notifications on characteristic [{}] of service [{}]; characteristic does not support notification.", enabledWord, characteristic, service);
                    throw new DeviceException("Set characteristic failed: notification not supported");
                }

                final PendingResult<Void> pendingResult = new PendingResult<>(logger, "Set characteristic");

                // Hold a lock while we allow the callbacks to access listener/characteristic item.
                synchronized (stateLock) {
                    pendingNotifyResult = pendingResult;
                    pendingDescriptor = descriptor;
                    if (enabled) pendingCharacteristic = characteristicInstance;
                }

                try {
                    // Make a final object to hold the value so that the anonymous Predicate has access to the byte[].
                    final byte[] descriptorValueFinal = descriptorValue;

                    executeWithRetry(new Predicate<BluetoothGattDescriptor>() {
                        @Override
                        public boolean apply(final BluetoothGattDescriptor descriptor) {
                            descriptor.setValue(descriptorValueFinal);
                            return gatt.writeDescriptor(descriptor);
                        }
                    }, descriptor, WRITE_RETRIES, WRITE_RETRY_DELAY_MS, "Set characteristic");

                    return pendingResult.await(DESCRIPTOR_TIMEOUT_MS, false);
                } finally {
                    // Make sure none of the callbacks have access to these objects anymore.
                    synchronized (stateLock) {
                        pendingNotifyResult = null;
                        pendingDescriptor = null;
                        pendingCharacteristic = null;
                    }
                }
            }
        });
    }

    @Override
    public ListenableFuture<Void> writeCharacteristic(final UUID serviceUuid, final UUID characteristicUuid, final byte[] value) {
        return writeCharacteristic(serviceUuid, characteristicUuid, value, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    private ListenableFuture<Void> writeCharacteristic(final UUID serviceUuid, final UUID characteristicUuid, final byte[] value, final int requestedWriteType) {
        if (serviceUuid == null) {
            throw new IllegalArgumentException("serviceUuid is null");
        }

        if (characteristicUuid == null) {
            throw new IllegalArgumentException("characteristicUuid is null");
        }

        return submitTask(new Callable<Void>() {
            @Override
            public Void call() throws DeviceException {
                final BluetoothGatt gatt = gattRef.get();

                if (gatt == null) {
                    logger.warn("Attempt to write characteristic with no BluetoothGatt.");
                    throw new DeviceException("Write failed", Integer.MIN_VALUE);
                }

                final BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUuid, characteristicUuid);

                // Make sure the characteristic exists.
                if (characteristic == null) {
                    throw new DeviceException("Write failed: characteristic does not exist");
                }

                // Writes without response are only used when the characteristic supports them.
                final int writeType;
                {
                    // The public writeCharacteristic asks for no-response but falls back to the
                    // default type when the property bit is missing. writeValue always asks for
                    // the default type.
                    if (requestedWriteType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                        writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
                    } else {
                        writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
                    }
                }

                final PendingResult<Void> pendingResult = new PendingResult<>(logger, "Write");

                // Publish the pending result and characteristic so that onCharacteristicWrite can match them.
                synchronized (stateLock) {
                    pendingWriteResult = pendingResult;
                    pendingCharacteristic = characteristic;
                }

                try {
                    executeWithRetry(new Predicate<BluetoothGattCharacteristic>() {
                        @Override
                        public boolean apply(final BluetoothGattCharacteristic characteristic) {
                            characteristic.setWriteType(writeType);

                            // A false from setValue counts as a failed attempt and is retried like
                            // a rejected write.
                            if (!characteristic.setValue(value)) {
                                return false;
                            }

                            return gatt.writeCharacteristic(characteristic);
                        }
                    }, characteristic, WRITE_RETRIES, WRITE_RETRY_DELAY_MS, "Write");

                    // A write timeout is logged instead of thrown.
                    final Void result = pendingResult.await(WRITE_TIMEOUT_MS, true);
                    writeAttempts.set(0);

                    // After a timeout the future still succeeds with null, 30 s later.
                    return result;
                } finally {
                    synchronized (stateLock) {
                        pendingWriteResult = null;
                        pendingCharacteristic = null;
                    }
                }
            }
        });
    }

    /**
     * Runs the requested task. If it does not succeed, it will retry up to the requested
     * number of tries, waiting the requested number of milliseconds between attempts.
     * If it fails every time, a DeviceException is thrown.
     *
     * It's worth noting that task should evaluate a true or false, which is considered its
     * success or failure -- not exceptions.
     *
     * @param task           Task whose success amounts to a true return value.
     * @param tries          Number of tries.
     * @param timeoutInMilliseconds Delay between tries.
     * @throws DeviceException If all tries failed or the wait was interrupted.
     */
    private <T> void executeWithRetry(final Predicate<T> task, final T argument, int tries, long timeoutInMilliseconds, final String taskName) throws DeviceException {
        // Time since the previous GATT command ended. SystemClock.elapsedRealtime is monotonic, so
        // this is normally zero or positive. On the first call it is measured from 0 and is large.
        final long elapsedSinceLastOperation = SystemClock.elapsedRealtime() - lastOperationTimeMs;

        // Any elapsed time breaks the run. Only commands issued in the same millisecond as the
        // previous one count as consecutive.
        if (elapsedSinceLastOperation > 0) {
            consecutiveOperations = 0;
        }

        // Sleep for the remaining delay unless the counter of consecutive operations has run out.
        final long sleepMillis;
        // After 100 same-millisecond commands the counter starts over. With MIN_DELAY_MS at 0, the
        // branch below sleeps only when elapsed is negative, and then for its magnitude: elapsed
        // -5 gives a 5 ms sleep.
        if (consecutiveOperations++ >= RETRY_WINDOW_MS) {
            sleepMillis = 0;
            consecutiveOperations = 0;
        } else if (elapsedSinceLastOperation < 0) {
            sleepMillis = MIN_DELAY_MS - elapsedSinceLastOperation;
        } else {
            sleepMillis = 0;
        }

        if (sleepMillis > 0) {
            try {
                Thread.sleep(sleepMillis);
            } catch (final InterruptedException ex) {
                // Restores the interrupt flag, which shutdownNow sets, so the task ends promptly.
                Thread.currentThread().interrupt();
                throw new DeviceException(taskName + " failed: retry interrupted", ex);
            }
        }

        try {
            // tries counts every attempt, including the first. With 5 tries and a 50 ms delay the
            // task is applied at most 5 times with 4 sleeps, so at least 200 ms pass before the
            // throw. A tries of 0 or less still applies the task once.
            while (!task.apply(argument)) {
                if (--tries > 0) {
                    logger.warn("{} failed, retrying.", taskName);

                    try {
                        Thread.sleep(timeoutInMilliseconds);
                    } catch (final InterruptedException ex) {
                        Thread.currentThread().interrupt();
                        throw new DeviceException(taskName + " failed: retry interrupted", ex);
                    }
                } else {
                    logger.error("Retry of {} failed. Abort.", taskName);
                    throw new DeviceException(taskName + " failed: gatt.writeCharacteristic() failed");
                }
            }
        } finally {
            // Stamped in finally, so a failed or interrupted command still counts as the last
            // operation for the pacing above.
            lastOperationTimeMs = SystemClock.elapsedRealtime();
        }
    }

    /**
     * A convenience method which submits a task for execution on the connection's own thread.
     *
     * @param task  The task to run.
     * @param <T>   The supposed return value of the task.
     * @return      A Future handle which will be ready when the task is completed, or a failed
     *              Future if the task could not be submitted.
     */
    /**
     * Completes once every operation queued before this call has run.
     */
    ListenableFuture<Void> awaitPendingOperations() {
        return submitTask(new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
    }

    /**
     * True from setGatt until close or disconnect; operations are accepted only then.
     */
    boolean isReady() {
        return connected.get();
    }

    private <T> ListenableFuture<T> submitTask(final Callable<T> task) {
        // It is possible for submit to throw a RejectedExecutionException if the device
        // has disconnected. The user of this class should have no knowledge that this is
        // happening, so we return the same generic operation_failed.

        try {
            // connected rejects work as soon as teardown begins. The isShutdown check under the
            // executor monitor keeps submit from racing shutdownNow, and a
            // RejectedExecutionException is still caught below.
            if (connected.get()) {
                synchronized (executor) {
                    // No tasks may be submitted once the executor has been shut down.
                    if (!executor.isShutdown()) {
                        return executor.submit(task);
                    }
                }
            }
        } catch (final RejectedExecutionException e) {
            logger.error("Call submitted after device disconnected", e);
        }

        // We only reach this point if no call to submit is made.
        return Futures.immediateFailedFuture(new DeviceException("Operation failed", Integer.MIN_VALUE));
    }

    /**
     * Gets the characteristic from the gatt connection device with the specified UUID. If the service does not
     * exist or the service cannot be accessed, null is returned.
     *
     * @param gatt   The gatt which is associated with the Bluetooth LE device.
     *               to find the characteristic.
     * @param serviceUuid           The service in which the characteristic resides.
     * @param characteristicUuid    The characteristic for which to attempt to search and return.
     * @return A BluetoothGattCharacteristic instance that can be used to read a value from.
     *         If the characteristic does not exist, or if the service does not exist, null is returned.
     */
    private BluetoothGattCharacteristic findCharacteristic(final BluetoothGatt gatt, final UUID serviceUuid, final UUID characteristicUuid) {
        // Every null return is logged here, which addCharacteristicListener relies on when it
        // returns silently.
        if (gatt == null) {
            logger.warn("Cannot access characteristic [{}] on service [{}]; device is not available.", characteristicUuid, serviceUuid);
            return null;
        }

        final BluetoothGattService service = gatt.getService(serviceUuid);

        if (service == null) {
            logger.error("Cannot access characteristic [{}]; service [{}] does not exist.", characteristicUuid, serviceUuid);
            return null;
        }

        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);

        if (characteristic == null) {
            logger.error("Characteristic [{}] does not exist on service [{}].", characteristicUuid, serviceUuid);
            return null;
        }

        return characteristic;
    }
}
