/*
 * Bridges a native reliable-transport layer to a MultiLinkWriter2 for one device connection. Each
 * instance registers itself in the static CONNECTIONS map under the hash of its MAC address, and
 * the static entry points onParsedReceivedPacket, onSendDataBlobStart and onSendDataBlobComplete
 * use that ID to find the instance. Handles are opened with onOpenHandle before data flows.
 * Incoming raw packets are passed to mlrReceiveRawPacket, and parsed data arriving in
 * onParsedReceivedPacket goes to the handle's callback. Outgoing blobs enter through sendDataBlob,
 * are written to the device in onSendDataBlobStart, and finish when onSendDataBlobComplete
 * resolves the future stored under their transaction ID; close drops the registration and fails
 * pending sends.
 */
package com.garmin.device.multilink.reliable;

import com.garmin.function.Consumer;
import com.garmin.health.DeviceIOException;
import com.garmin.health.DeviceLogTag;
import com.garmin.health.MultiLinkWriter2;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MLRConnectionHelper {
    /**
     * Status that mlrOpenConnection returns on success; onOpenHandle treats any other value as
     * failure.
     */
    private static final int MLR_STATUS_OK = 0;

    /**
     * Result codes returned by the static entry points: SUCCESS after delivery, PENDING once a
     * write is queued, FAILED on a lookup or input error.
     */
    private static final int MLR_DATA_RESULT_SUCCESS = 0;
    private static final int MLR_DATA_RESULT_PENDING = 1;
    private static final int MLR_DATA_RESULT_FAILED = 2;

    /**
     * Shared by all instances and keyed by mlrConnectionId, so the static entry points, which
     * receive only an ID, can reach the right helper.
     */
    private static final ConcurrentHashMap<Integer, MLRConnectionHelper> CONNECTIONS =
            new ConcurrentHashMap<>();

    /**
     * Pairs a send future with its handle so that onCloseHandle can fail only the sends on that
     * handle.
     */
    private static final class SendRequest {
        final int handle;
        final SettableFuture<Void> future;

        SendRequest(int handle, SettableFuture<Void> future) {
            this.handle = handle;
            this.future = future;
        }
    }

    /**
     * What an open handle maps to: the service ID used when writing, and the consumer for parsed
     * incoming data.
     */
    private static final class ServiceHandle {
        final int serviceId;
        final Consumer<byte[]> dataCallback;

        ServiceHandle(
                int serviceId,
                Consumer<byte[]> dataCallback) {
            this.serviceId = serviceId;
            this.dataCallback = dataCallback;
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(
            "ML#" + MLRConnectionHelper.class.getSimpleName());
    /**
     * Plain HashMaps guarded by synchronizing on the map itself, and every access below takes that
     * lock; services is keyed by handle and sendFutures by transaction ID.
     */
    private final HashMap<Integer, ServiceHandle> services = new HashMap<>();
    private final HashMap<Integer, SendRequest> sendFutures = new HashMap<>();
    /**
     * Starts at 0, so the first transaction ID is 1; the value wraps to negative numbers after
     * Integer.MAX_VALUE sends.
     */
    private final AtomicInteger transactionId = new AtomicInteger();
    private final MultiLinkWriter2 writer;
    private final int mlrConnectionId;
    private final Logger logger;

    public MLRConnectionHelper(MultiLinkWriter2 writer, String macAddress) {
        this.writer = writer;
        // Equal MAC strings give the same ID, so a new helper for the same address replaces the
        // older one in CONNECTIONS; a null address throws here.
        this.mlrConnectionId = macAddress.hashCode();
        this.logger = LoggerFactory.getLogger(
                DeviceLogTag.buildLogTag(
                        MLRConnectionHelper.class.getSimpleName(),
                        this,
                        macAddress));
        CONNECTIONS.put(mlrConnectionId, this);
    }

    /**
     * Emits trace output only when MLRInitializer reports debug mode; callers still build the
     * message string either way.
     */
    private static void detailedLog(Logger logger, String message) {
        if (MLRInitializer.isDebug()) {
            logger.trace(message);
        }
    }

    private static int onParsedReceivedPacket(
            int handle,
            int connectionId,
            byte[] parsedData) {
        detailedLog(
                LOGGER, "onParsedReceivedPacket: handle:" + handle + ", connectionId:" + connectionId
        );

        // An unknown ID means the helper was closed or never registered, so the packet is refused.
        final MLRConnectionHelper connectionHelper = CONNECTIONS.get(connectionId);
        if (connectionHelper == null) {
            LOGGER.error("onParsedReceivedPacket: MLR called invalid connection ID");
            return MLR_DATA_RESULT_FAILED;
        }

        if (parsedData == null || parsedData.length == 0) {
            LOGGER.error("onParsedReceivedPacket: MLR provided no parsed data");
            return MLR_DATA_RESULT_FAILED;
        }

        final ServiceHandle serviceHandle;
        synchronized (connectionHelper.services) {
            serviceHandle = connectionHelper.services.get(handle);
        }
        if (serviceHandle == null) {
            LOGGER.error("onParsedReceivedPacket: MLR provided invalid service handle");
            return MLR_DATA_RESULT_FAILED;
        }

        // The consumer runs on the calling thread, outside the services lock.
        serviceHandle.dataCallback.accept(parsedData);
        return MLR_DATA_RESULT_SUCCESS;
    }

    private static void onSendDataBlobComplete(
            int handle,
            int connectionId,
            int tranascationId) {
        detailedLog(
                LOGGER,
                "onSendDataBlobComplete: transaction:" +
                        tranascationId +
                        ", handle:" +
                        handle +
                        ", connectionId:" +
                        connectionId
        );
        final MLRConnectionHelper connectionHelper = CONNECTIONS.get(connectionId);
        if (connectionHelper == null) {
            LOGGER.error("onSendDataBlobComplete: MLR called invalid connection ID");
            return;
        }

        final SendRequest sendFuture;
        synchronized (connectionHelper.sendFutures) {
            // Removing the entry makes completion one-shot: a repeated or unknown transaction ID
            // finds nothing and is ignored.
            sendFuture = connectionHelper.sendFutures.remove(tranascationId);
        }

        if (sendFuture != null) {
            sendFuture.future.set(null);
        }
    }

    private static int onSendDataBlobStart(
            int handle,
            int connectionId,
            byte[] data) {
        detailedLog(
                LOGGER, "onSendDataBlobStart: handle:" + handle + ", connectionId: " + connectionId
        );
        final MLRConnectionHelper connectionHelper = CONNECTIONS.get(connectionId);
        if (connectionHelper == null) {
            LOGGER.error("onSendDataBlobStart: MLR called invalid connection ID");
            return MLR_DATA_RESULT_FAILED;
        }
        if (data == null || data.length == 0) {
            LOGGER.error("onSendDataBlobStart: MLR provided no data to send");
            return MLR_DATA_RESULT_FAILED;
        }

        final ServiceHandle serviceHandle;
        synchronized (connectionHelper.services) {
            serviceHandle = connectionHelper.services.get(handle);
        }
        if (serviceHandle == null) {
            LOGGER.error("onSendDataBlobStart: MLR called invalid service handle");
            return MLR_DATA_RESULT_FAILED;
        }

        // Queues the blob on the writer under the handle's service ID; the caller gets PENDING now
        // and learns the outcome later through the callback.
        final ListenableFuture<Void> writeFuture = connectionHelper.writer.enqueue(
                serviceHandle.serviceId,
                data);
        // Both success and failure call mlrReadyToSend, so the native side is signalled even when
        // a write fails; directExecutor runs the callback on whichever thread completes
        // writeFuture.
        Futures.addCallback(writeFuture,
                new FutureCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        detailedLog(
                                LOGGER, "onSendDataBlobStart: success: handle:" + handle);
                        mlrReadyToSend();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LOGGER.error("Failed to write MLR data: handle:" + handle, t);
                        mlrReadyToSend();
                    }
                },
                MoreExecutors.directExecutor());
        return MLR_DATA_RESULT_PENDING;
    }

    public void close() {
        // The two-argument remove drops the entry only if it still maps to this instance, so
        // closing an older helper for a reused MAC leaves its replacement registered.
        CONNECTIONS.remove(mlrConnectionId, this);

        // Pending futures are copied and cleared under the lock, then failed outside it, so their
        // listeners never run while the lock is held.
        final List<SendRequest> sendRequests;
        synchronized (sendFutures) {
            sendRequests = new ArrayList<>(sendFutures.values());
            sendFutures.clear();
        }
        for (SendRequest sendRequest : sendRequests) {
            sendRequest.future.setException(new DeviceIOException("Connection closed"));
        }

        final List<Integer> handles;
        synchronized (services) {
            handles = new ArrayList<>(services.keySet());
            services.clear();
        }
        // Services are cleared before these native closes, so lookups made meanwhile find no
        // handle.
        for (int handle : handles) {
            mlrCloseConnection(handle, mlrConnectionId);
        }
    }

    /**
     * Unregisters the handle and fails every pending send on it.
     */
    public void onCloseHandle(int handle) {
        detailedLog(logger, "onCloseHandle: handle:" + handle);
        final boolean closeHandle;
        synchronized (services) {
            // Only a registered handle gets a native close, so a second call for the same handle
            // does not close it twice.
            closeHandle = services.remove(handle) != null;
        }
        if (closeHandle) {
            mlrCloseConnection(handle, mlrConnectionId);
        }
        final List<SettableFuture<Void>> failedFutures = new ArrayList<>();
        synchronized (sendFutures) {
            // Iterates over a copy of the keys because entries are removed inside the loop.
            for (int txnId : new HashSet<>(sendFutures.keySet())) {
                SendRequest sendRequest = sendFutures.get(txnId);
                if (sendRequest != null && sendRequest.handle == handle) {
                    failedFutures.add(sendRequest.future);
                    sendFutures.remove(txnId);
                }
            }
        }
        for (SettableFuture<Void> sendFuture : failedFutures) {
            sendFuture.setException(new DeviceIOException("Handle closed"));
        }
    }

    public boolean onOpenHandle(
            int handle,
            int serviceId,
            int mtu,
            Consumer<byte[]> dataCallback) {
        // The handle is registered before mlrOpenConnection so it can be looked up while the
        // native open runs; it is removed again if the open fails.
        final ServiceHandle serviceHandle = new ServiceHandle(serviceId, dataCallback);
        synchronized (services) {
            services.put(handle, serviceHandle);
        }
        detailedLog(logger, "onOpenHandle: service:" + serviceId + ", handle:" + handle);

        final int result = mlrOpenConnection(handle, mlrConnectionId, mtu);
        if (result == MLR_STATUS_OK) {
            detailedLog(
                    logger, "onOpenHandle: service:" + serviceId + ", handle:" + handle + ", success"
            );
        } else {
            synchronized (services) {
                services.remove(handle);
            }
            logger.error(
                    "onOpenHandle: service:" +
                            serviceId +
                            ", handle:" +
                            handle +
                            ", failed:" +
                            result
            );
        }
        return result == MLR_STATUS_OK;
    }

    public void receiveRawPacket(byte[] data) {
        mlrReceiveRawPacket(mlrConnectionId, data);
    }

    public ListenableFuture<Void> sendDataBlob(int handle, byte[] parsedData) {
        final SettableFuture<Void> sendFuture = SettableFuture.create();
        // The future is stored before mlrSendDataBlob runs, so a completion arriving immediately
        // can find it.
        final int tid = transactionId.incrementAndGet();
        synchronized (sendFutures) {
            sendFutures.put(tid, new SendRequest(handle, sendFuture));
        }
        detailedLog(logger, "sendDataBlob: transaction:" + tid + ", handle:" + handle);
        if (!mlrSendDataBlob(
                handle,
                mlrConnectionId,
                parsedData,
                tid)) {
            // On a false return, the entry is removed and the future is failed right away, so it
            // does not linger in sendFutures.
            synchronized (sendFutures) {
                sendFutures.remove(tid);
            }
            sendFuture.setException(
                    new DeviceIOException("Reliable write: sendDataBlob failed")
            );
        }
        return sendFuture;
    }

    /**
     * Native methods, all static; the instance is identified only by the connectionId argument.
     */
    private static native int mlrOpenConnection(int handle, int connectionId, int bleMtuSize);

    private static native boolean mlrSendDataBlob(
            int handle,
            int connectionId,
            byte[] parsedPayload,
            int transactionId
    );

    private static native void mlrReadyToSend();

    private static native void mlrReceiveRawPacket(int connectionId, byte[] blePacket);

    private static native void mlrCloseConnection(int handle, int connectionId);
}
