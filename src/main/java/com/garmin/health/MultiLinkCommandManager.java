package com.garmin.health;

import android.util.SparseArray;

import com.google.common.base.Predicate;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages Multi-Link commands. Handles only a single response at a time per command.
 */
public final class MultiLinkCommandManager implements Closeable, CharacteristicListener {
    /**
     * Close commands use this default timeout; registration uses COMMAND_TIMEOUT_SECONDS because
     * it may wait through a pending-authentication status.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 5;

    private static final int COMMAND_TIMEOUT_SECONDS = 30;

    // Header byte of a Multi-Link request
    public static final byte COMMAND_HEADER = 0;

    // Header byte of a Multi-Link response
    private static final byte RESPONSE_HEADER = 0;

    // Command for closing a single handle of a service
    private static final byte CLOSE_HANDLE_COMMAND = 2;

    // Command for closing all handles
    private static final byte CLOSE_ALL_COMMAND = 5;

    public static final int FLAG_VALUE_ONE = 1;

    public static final int FLAG_VALUE_TWO = 2;

    private final Logger logger;

    private final BleDevice gatt;

    private final UUID readUuid;

    private final UUID writeUuid;

    private final long appUuid;

    /**
     * Handlers are keyed by toHandlerKey(command, service id), so only one command per key can be
     * pending at a time; sending another with the same key replaces the earlier handler.
     * SparseArray is not thread-safe, so every access synchronizes on this array.
     */
    private final SparseArray<ResponseHandler<? extends AppMessage>> handlers =
            new SparseArray<>();

    private final AtomicReference<HandleListener> listener = new AtomicReference<>();

    /**
     * This single thread only runs timeouts. close() shuts it down, after which sendCommand gets a
     * RejectedExecutionException and returns a failed future.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Create a new handle manager
     *
     * @param gatt    Garmin Health BLE device abstracted representation.
     * @param readUuid  UUID of MLR characteristic
     * @param writeUuid UUID of MLW characteristic
     * @param appUuid   long UUID
     */
    public MultiLinkCommandManager(
            BleDevice gatt,
            UUID readUuid,
            UUID writeUuid,
            long appUuid
    ) {

        if (gatt == null) {
            throw new IllegalArgumentException("gatt is null");
        }

        if (readUuid == null || writeUuid == null) {
            throw new IllegalArgumentException("characteristic is null");
        }

        this.logger = LoggerFactory.getLogger(
                DeviceLogTag.buildLogTag("CommandManager", this, gatt.getMacAddress()));
        this.gatt = gatt;
        this.readUuid = readUuid;
        this.writeUuid = writeUuid;
        this.appUuid = appUuid;

        // Notifications on the read characteristic arrive in onCharacteristicValue from here until
        // close() removes the listener.
        gatt.addCharacteristicListener(DeviceLogTag.SERVICE_UUID, readUuid, this);
    }

    /**
     * Register a handle listener
     *
     * @param listener Listener
     */
    public void setListener(HandleListener listener) {
        this.listener.set(listener);
    }

    /**
     * Register a new Multi-Link service. The returned future completes with the
     * {@link RegisterResponse response} once the registration is no longer pending
     * authentication.
     *
     * @param service Service to register with Multi-Link
     * @param commandFlags Command flags sent with the registration; must not be negative
     * @return Future of a binary register response
     */
    public ListenableFuture<RegisterResponse> registerService(DeviceService service, int commandFlags) {
        this.logger.trace("Register {}", service);

        // The 13 bytes are the header (1), the command (1), appUuid (8), the service id (2) and
        // the flags (1).
        ByteBuffer payload = ByteBuffer.allocate(13);
        payload.order(ByteOrder.LITTLE_ENDIAN);
        payload.put(COMMAND_HEADER);
        // Register command
        payload.put((byte) 0);
        payload.putLong(this.appUuid);
        payload.putShort((short) service.multilinkId);
        // Flags above 255 keep only their low 8 bits once cast to a byte, so 257 is sent as 1.
        if (commandFlags < 0) {
            throw new IllegalArgumentException("Invalid command flags");
        }

        payload.put((byte) commandFlags);

        // Command 1 in the key matches the command byte of a RegisterResponse, so the reply finds
        // this handler.
        return this.sendCommand(
                toHandlerKey(1, service.multilinkId),
                payload.array(),
                response -> {
                    // Status 2: registration is pending authentication
                    if (((RegisterResponse) response).getStatus() == 2) {
                        this.logger.debug("Register {} pending auth", service);
                        // Returning false leaves the future pending, so a later response with
                        // another status can still complete it before the timeout.
                        return false;
                    }

                    return true;
                },
                COMMAND_TIMEOUT_SECONDS);
    }

    /**
     * Closes the multi-link connection. All pending futures will immediately fail with an
     * exception.
     * <p>
     * Once the Multi-Link connection is closed it cannot be reopened.
     */
    public void close() {
        this.gatt.removeListener(this);

        // Once the scheduler is shut down, new sendCommand calls fail immediately instead of
        // registering handlers.
        this.scheduler.shutdownNow();

        ArrayList<SettableFuture<?>> futures = new ArrayList<>();

        synchronized (this.handlers) {
            for (int i = 0; i < handlers.size(); i++) {
                int key = handlers.keyAt(i);
                futures.add(handlers.get(key).future);
            }

            this.handlers.clear();
        }

        // Futures are failed after the lock is released. Failing one runs the removal listener
        // from sendCommand, which changes the handlers while they would otherwise still be
        // iterated.
        for (SettableFuture<?> future : futures) {
            future.setException(new DeviceIOException("Multi-Link connection closed"));
        }

    }

    /**
     * Close a handle of one service that is registered.
     *
     * @param service GATT service
     * @param handle  Handle to close of the service specified
     * @return Future containing the handle that was closed
     */
    @SuppressWarnings("SameParameterValue")
    public ListenableFuture<AppHandleMessage> closeHandle(DeviceService service, int handle) {
        this.logger.trace("Closing handle {} on {}", handle, service);
        // The 13 bytes are the header, the command, appUuid, the service id and a handle byte.
        // Handles above 255 keep only their low 8 bits.
        ByteBuffer payload = ByteBuffer.allocate(13);
        payload.order(ByteOrder.LITTLE_ENDIAN);
        payload.put(COMMAND_HEADER);
        payload.put(CLOSE_HANDLE_COMMAND);
        payload.putLong(this.appUuid);
        payload.putShort((short) service.multilinkId);
        payload.put((byte) handle);

        // The reply has command 3, which also triggers onHandleClosed on the listener before this
        // future completes.
        return this.sendCommand(
                toHandlerKey(3, service.multilinkId),
                payload.array(),
                response -> true);
    }

    /**
     * Close all handles that are registered with this application
     *
     * @return Future containing the status of the operation
     */
    public ListenableFuture<AppStatus> closeAllHandles() {
        this.logger.trace("Closing all handles");
        // The 12 bytes have no handle byte. The service id field is 0, so the reply is keyed on
        // command 6 with service 0.
        ByteBuffer payload = ByteBuffer.allocate(12);
        payload.order(ByteOrder.LITTLE_ENDIAN);
        payload.put(COMMAND_HEADER);
        payload.put(CLOSE_ALL_COMMAND);
        payload.putLong(this.appUuid);
        payload.putShort((short) 0);

        return this.sendCommand(
                toHandlerKey(6, 0),
                payload.array(),
                response -> true);
    }

    /**
     * Sends a Multi-Link command with the default timeout
     *
     * @param handlerKey Key to map handler
     * @param command    Bytes to send to device
     * @param predicate  Predicate which determines when the command is considered complete
     * @return Future containing a message implied by T
     */
    private <T extends AppMessage> ListenableFuture<T> sendCommand(
            int handlerKey,
            byte[] command,
            Predicate<AppMessage> predicate
    ) {
        return this.sendCommand(handlerKey, command, predicate, DEFAULT_TIMEOUT_SECONDS);
    }

    /**
     * Sends a Multi-Link command
     *
     * @param handlerKey Key to map handler
     * @param command    Bytes to send to device
     * @param predicate  Predicate which determines when the command is considered complete
     * @param timeout    Timeout before failure in seconds
     * @return Future containing a message implied by T
     */
    private <T extends AppMessage> ListenableFuture<T> sendCommand(
            int handlerKey,
            byte[] command,
            Predicate<AppMessage> predicate,
            int timeout
    ) {
        // The handler is stored before the write, so a reply that arrives right after the write
        // still finds it.
        ResponseHandler<T> handler = new ResponseHandler<>(predicate);

        synchronized (this.handlers) {
            this.handlers.put(handlerKey, handler);
        }

        // The reply is awaited only after the write succeeds; a failed write fails the result at
        // once.
        ListenableFuture<T> responseFuture = Futures.transformAsync(
                this.gatt.writeCharacteristic(DeviceLogTag.SERVICE_UUID, this.writeUuid, command),
                input -> handler.future,
                MoreExecutors.directExecutor()
        );

        ListenableFuture<T> timeoutFuture;

        try {
            // The timeout covers both the write and the reply. When it fires, responseFuture is
            // cancelled.
            timeoutFuture = Futures.withTimeout(
                    responseFuture, timeout, TimeUnit.SECONDS, this.scheduler);
        } catch (RejectedExecutionException e) {
            this.logger.error("Operation rejected. Multi-Link is closed");
            timeoutFuture = Futures.immediateFailedFuture(
                    new DeviceIOException("Multi-Link connection closed"));
        }

        // Remove the handler regardless of whether or not it was successful
        timeoutFuture.addListener(() -> {
            synchronized (handlers) {
                if (this.handlers.get(handlerKey) == handler) {
                    this.handlers.remove(handlerKey);
                }
            }
        }, MoreExecutors.directExecutor());

        return timeoutFuture;
    }

    @Override
    public void onCharacteristicValue(
            BleDevice gatt,
            UUID service,
            UUID characteristic,
            byte[] value
    ) {
        if (!this.readUuid.equals(characteristic)) {
            return;
        }

        // Frames shorter than 13 bytes or with another header byte are ignored.
        if (value == null || value.length < 13 || value[0] != RESPONSE_HEADER) {
            return;
        }

        AppMessage response = this.parseResponse(value);

        if (response == null) {
            this.logger.warn("Multi-Link command failed to parse.");
            return;
        } else if (response.getCommand() == 4) {
            this.logger.trace("Invalid Multi-Link handle: {}",
                    ((HandleResponse) response).getHandle());

            HandleListener listener = this.listener.get();
            if (listener != null) {
                listener.onHandleReleased(((HandleResponse) response).getHandle());
            }
            return;
        } else if (response.getAppUuid() != this.appUuid) {
            return;
        } else if (response.getCommand() == 3) {
            this.logger.trace("Handle closed: {}", ((AppHandleMessage) response).getHandle());
            HandleListener listener = this.listener.get();
            if (listener != null) {
                listener.onHandleClosed(((AppHandleMessage) response).getHandle());
            }
        }

        // Unknown responses carry the type of the command they answer
        final int responseType = response.getCommand() == -1
                ? ((UnknownResponse) response).getResponseType() : response.getCommand();

        final int key = toHandlerKey(responseType, response.getServiceId());
        ResponseHandler handler;
        synchronized (this.handlers) {
            handler = this.handlers.get(key);
        }

        if (handler != null) {
            // An unknown-command reply fails the request it answers instead of completing it.
            if (response.getCommand() == -1) {
                handler.future.setException(new IOException("Unknown command type"));
            } else {
                try {
                    // A false result keeps the handler waiting for a later response. An exception
                    // thrown by the predicate fails the future.
                    if (handler.predicate.apply(response)) {
                        handler.future.set(response);
                    }
                } catch (Exception e) {
                    this.logger.warn("Failed to run predicate on handler", e);
                    handler.future.setException(e);
                }
            }
        }
    }

    /**
     * Parses the response for a command
     *
     * @param response Binary bytes received from the device
     * @return Parsed message or null on failure
     */
    private AppMessage parseResponse(byte[] response) {
        // The second byte is the command id, and -1 marks an unknown-command reply.
        switch (response[1]) {
            case 6:
                return AppStatus.parse(response);
            case 1:
                return RegisterResponse.parse(response);
            case 3:
                return AppHandleMessage.parse(response);
            case 4:
                return HandleResponse.parse(response);
            case -1:
                return UnknownResponse.parse(response);
            default:
                this.logger.warn("Unknown command: {}", response[1]);
                return null;
        }
    }

    /**
     * Converts the command and service type of a response into an integer that can be used to map
     * the response.
     *
     * @param command     Command ID
     * @param serviceType Service ID
     * @return Handler key
     */
    private int toHandlerKey(int command, int serviceType) {
        // The command goes in bits 16 to 23 and the service id in the low 16 bits. Command 3 with
        // service 0x0102 gives 0x030102, and a command of -1 becomes 0xFF.
        return ((command & 0xFF) << 16) | (serviceType & 0xFFFF);
    }

    /**
     * Container for handling responses of a command
     *
     * @param <T> Class representing the result of a command
     */
    private static final class ResponseHandler<T extends AppMessage> {
        /**
         * Future which resolves when the message fulfills the predicate
         */
        public final SettableFuture<T> future;

        /**
         * Predicate which returns true when command is complete
         */
        public final Predicate<AppMessage> predicate;

        public ResponseHandler(Predicate<AppMessage> predicate) {
            this.future = SettableFuture.create();
            this.predicate = predicate;
        }
    }
}
