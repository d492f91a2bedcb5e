package com.garmin.health;

import android.util.Log;

import com.garmin.device.multilink.reliable.MLRConnectionHelper;
import com.garmin.device.multilink.reliable.MLRInitializer;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens service handles on a device over the multi-link characteristics and
 * routes packets between those handles and the registered services.
 */
public final class MultiLinkCommunicator implements Closeable, HandleListener {
    /**
     * Releases the handle locally by removing the service from both maps before telling it, so
     * later lookups and sends treat it as unregistered.
     */
    @Override
    public void onHandleClosed(int handle) {
        releaseHandle(handle);
    }

    /**
     * Handled the same way as a closed handle.
     */
    @Override
    public void onHandleReleased(int handle) {
        releaseHandle(handle);
    }

    /**
     * Callback for a registered multi-link service.
     */
    public interface ServiceCallback {
        /**
         * Called with data for this service.
         *
         * @param serviceId
         *            the service
         * @param array
         *            the payload data
         */
        void onServiceData(DeviceService serviceId, byte[] array);

        /**
         * Called when the service is closed.
         *
         * @param serviceId
         *            the service
         */
        void onServiceClosed(DeviceService serviceId);

    }

    /**
     * Window size given to the reliable helper for every handle it opens.
     */
    public static final int DEFAULT_RELIABLE_WINDOW = 19;

    private final Logger logger;

    /**
     * Kept in one field so the same listener instance is always the one passed to the device.
     */
    private final CharacteristicListener gattListener = this::onCharacteristicChanged;

    /**
     * Null until queryServiceInfo succeeds; while null, packets from any characteristic are
     * accepted.
     */
    private UUID registeredCharacteristic;

    /**
     * Every service sits in both maps, keyed here by its device handle; both maps change only
     * together under lock.
     */
    private final HashMap<Integer, MultiLinkService> handleMap = new HashMap<>();

    private final HashMap<DeviceService, MultiLinkService> serviceMap = new HashMap<>();

    /**
     * Set only when queryServiceInfo succeeds; openService and closeService use it without a null
     * check, so the query must complete first.
     */
    private MultiLinkCommandManager serviceRegistrar;

    private MultiLinkWriter2 dataChannel;

    /**
     * Static, so it applies to every instance; it only matters when the device reports a
     * registration revision of 1 or higher.
     */
    public static boolean useRegistrationService = true;

    private final BleDevice gatt;

    /**
     * Stays null when the reliable library is not loaded, which turns every reliable request into
     * a plain one.
     */
    private MLRConnectionHelper reliableHelper;

    private final long appUuid;

    /**
     * Guards handleMap and serviceMap together.
     */
    private final Object lock = new byte[0];

    /**
     * @param gatt
     *            the bluetooth gatt from the device
     */
    public MultiLinkCommunicator(BleDevice gatt, long appUuid) {
        if (gatt == null) {
            throw new IllegalArgumentException("gatt is null");
        }
        // The log tag includes the device address, so this must come after the null check.
        this.logger = LoggerFactory.getLogger(DeviceLogTag.buildLogTag("MultiLinkCommunicator", this, gatt.getMacAddress()));
        this.gatt = gatt;
        this.appUuid = appUuid;
    }

    @Override
    public void close() {
        this.gatt.removeListener(this.gattListener);
        if (this.serviceRegistrar != null) {
            this.serviceRegistrar.close();
        }
        if (this.dataChannel != null) {
            this.dataChannel.close();
        }
        if (this.reliableHelper != null) {
            this.reliableHelper.close();
        }
    }

    public String getName() {
        return gatt.getName();
    }

    public String getMacAddress() {
        return gatt.getMacAddress();
    }

    int getConnectionHandle() {
        return gatt.getMtuSize();
    }

    /**
     * Called when a handled has been released
     * 
     * @param handle
     *            - the released handle
     */
    private void releaseHandle(int handle) {
        // Removes from both maps before release, so a packet arriving during release finds no
        // handler.
        MultiLinkService service = getHandlerForHandle(handle, true);
        if (service != null) {
            service.release();
        }
    }

    /**
     * Register this app to handle data from a MultiLink device.
     * 
     * @param serviceId
     *            the device service identifier we are interested in
     * @param callback
     *            the callback that will be used to report received data or
     *            errors
     * @param isReliable
     *            if this message needs to be reliable
     * 
     * @return a future completing once the service is registered
     */
    public ListenableFuture<Void> registerService(final DeviceService serviceId, final ServiceCallback callback, final boolean isReliable) {
        // Drops the opened service and completes with null once registration succeeds, or fails
        // with the same error.
        return Futures.transform(this.openService(serviceId, callback, isReliable), handler -> null, MoreExecutors.directExecutor());
    }

    /**
     * Returns true if a service has been opened using
     * {@link #registerService(DeviceService, ServiceCallback, boolean)} and is reliable.
     * @param serviceId the id to check
     * @return if the service is registered and reliable
     */
    public boolean isServiceRegistered(DeviceService serviceId) {
        // Also false for a service registered without reliability.
        MultiLinkService info = getHandlerForService(serviceId, false);
        return info != null && info.getInfo().isReliable();
    }

    /**
     * Registers the app, then fetches the device's service list; on success it wires up the
     * listener, command manager, writer and reliable helper, so it must succeed before any service
     * is opened.
     */
    public ListenableFuture<ServiceList> queryServiceInfo(UUID[] uuids) {
        final ListenableFuture<MultiLinkRegistrationTask.RegistrationResult> registrationFuture =
                new MultiLinkRegistrationTask(gatt, appUuid).register(uuids);

        final ListenableFuture<ServiceList> future = Futures.transformAsync(Futures.transformAsync(
                registrationFuture, registrationResult -> {
            BaseFeatureReader<ServiceList> infoLoader;
            // Newer devices answer the info query over the registration handle; older ones, or all
            // devices when the static flag is off, use the legacy characteristic.
            if (registrationResult.revision >= 1 && useRegistrationService) {
                logger.trace("Using RegistrationService for info query");
                infoLoader = new MultiLinkInfoRequest(gatt, registrationResult.readCharacteristic,
                        registrationResult.writeCharacteristic, registrationResult.handle);
            } else {
                logger.trace("Using legacy characteristic for info query");
                infoLoader = new MultiLinkInfoLoader(gatt);
            }
            return infoLoader.fetchResult();
        }, MoreExecutors.directExecutor()), serviceList -> {
            logger.trace("Available multi-link services: {}", serviceList.getServices());
            // An empty list fails the future, so no channels are set up for a device with nothing
            // to open.
            if (serviceList.getServices().isEmpty()) {
                return Futures.immediateFailedFuture(new DeviceIOException("No supported services."));
            }
            // Wired before the returned future completes, so a caller that waited on it can open
            // a service at once. This does not block: the registration future has succeeded.
            final MultiLinkRegistrationTask.RegistrationResult registrationResult = Futures.getUnchecked(registrationFuture);
            registeredCharacteristic = registrationResult.readCharacteristic;
            gatt.addCharacteristicListener(DeviceLogTag.SERVICE_UUID,
                    registrationResult.readCharacteristic, gattListener);

            logger.debug("Multi-Link registered on characteristic {}", registrationResult);

            serviceRegistrar = new MultiLinkCommandManager(gatt,
                    registrationResult.readCharacteristic, registrationResult.writeCharacteristic, appUuid);
            // Lets the command manager report closed and released handles back to this object.
            serviceRegistrar.setListener(MultiLinkCommunicator.this);

            dataChannel = new MultiLinkWriter2(gatt, registrationResult.writeCharacteristic);
            dataChannel.start();

            // Reliable transport needs the native helper; without it openService never
            // requests reliability.
            if (MLRInitializer.isLoaded()) {
                reliableHelper = new MLRConnectionHelper(dataChannel, gatt.getMacAddress());
            } else {
                logger.warn("MLRInitializer not setup. Reliable multilink unsupported");
                reliableHelper = null;
            }
            return Futures.immediateFuture(serviceList);
        }, MoreExecutors.directExecutor());

        Futures.addCallback(future, new FutureCallback<ServiceList>() {
            @Override
            public void onSuccess(ServiceList result) {
            }

            @Override
            public void onFailure(Throwable t) {
                // Only logged here; the caller still gets the error through the returned future.
                Log.e("ContentValues", "Multi-Link character registration failed.", t);
            }
        }, MoreExecutors.directExecutor());
        return future;
    }

    private void onCharacteristicChanged(final BleDevice gatt, final UUID serviceId, final UUID characteristicId, byte[] value) {
        // Once registered, packets on other characteristics are dropped.
        if (registeredCharacteristic != null && !registeredCharacteristic.equals(characteristicId)) {
            return;
        }
        // A packet needs the handle byte plus at least one payload byte.
        if (value == null || value.length < 2) {
            logger.warn("Multi-link data packet is too small");
            return;
        }
        // Grab handle int.
        int handle = value[0] & 0xFF;
        if (0 == handle) {
            // handle 0 is ignored
            return;
        }
        MultiLinkService handlerForHandle = getHandlerForHandle(handle, false);
        // On a miss with the top bit set, the lookup retries with a handle in 0x80..0x87. For
        // example, 0xA5 gives 0x80 | 2 = 0x82.
        if (handlerForHandle == null && (handle & 0x80) > 0) {
            // retry with bits 4-6 moved into the low bits, keeping the top bit
            handle = (0x80 | ((handle & 0x70) >> 4)) & 0xFF;
            handlerForHandle = getHandlerForHandle(handle, false);
        }

        // Unmatched handles are dropped and only logged at trace level.
        if (handlerForHandle == null) {
            logger.trace("onCharacteristicChanged: No callback for handle {}. Probably sharing a characteristic", handle);
            return;
        }

        // Reliable packets go to the helper whole, including the handle byte; it delivers payloads
        // through the callback given in openService.
        if (reliableHelper != null && handlerForHandle.getInfo().isReliable()) {
            reliableHelper.receiveRawPacket(value);
        } else {
            // Strips the handle byte; for example, a 5-byte packet yields a 4-byte payload.
            byte[] payload = new byte[value.length - 1];
            System.arraycopy(value, 1, payload, 0, value.length - 1);
            handlerForHandle.deliverData(payload);
        }
    }

    /**
     * Send a message to the app designated by this handle.
     * <p>
     * 
     * @param serviceId
     *            the service identification handle message was received on.
     * @param data
     *            the object to send to the app
     */
    public ListenableFuture<Void> sendPayloadAsync(DeviceService serviceId, byte[] data) {
        // A null or empty payload throws at once; an unregistered service instead yields a failed
        // future.
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("payload is invalid");
        }
        MultiLinkService handler = getHandlerForService(serviceId, false);

        if (handler == null) {
            return Futures.immediateFailedFuture(new IOException("Service [" + serviceId + "] not registered"));
        }

        return handler.writeAsync(new ByteArrayReader2(data));
    }

    /**
     * Open the handle for a Multi-Link service.
     * 
     * @param serviceId
     *            service identifier that will be used to identify this handle
     *            to the device
     * @param callback
     *            callback to notify on open, close and on data
     * @param reliable
     *            attempt to make this service reliable if supported by the
     *            local and remote devices
     * @return The callback for opening the service
     */
    @SuppressWarnings("WeakerAccess")
    public ListenableFuture<MultiLinkService> openService(final DeviceService serviceId, final ServiceCallback callback, final boolean reliable) {
        if (serviceId == null) {
            throw new IllegalArgumentException("serviceType is null");
        }

        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }

        logger.debug("Registering Multi-Link service: {} requestReliable: {}", serviceId, reliable);
        // Flag 2 asks for reliability, and only when the local helper exists.
        final int flags = reliable && reliableHelper != null ? 2 : 0;

        return Futures.transformAsync(this.serviceRegistrar.registerService(serviceId, flags), registerResponseDto -> {
            SettableFuture<MultiLinkService> out = SettableFuture.create();
            // A null response is reported with status -1; any non-zero status fails the future and
            // nothing is added to the maps.
            if (registerResponseDto == null || registerResponseDto.getStatus() != 0) {
                int status = registerResponseDto != null ? registerResponseDto.getStatus() : -1;
                logger.debug("Registration for {} failed: {}", serviceId, status);
                String statusTxt = RegisterResponse.describeStatus(status);
                out.setException(new DeviceIOException("Register returned a bad status: " + statusTxt));
                return out;
            }

            final ServiceInfo metaData = new ServiceInfo(serviceId, registerResponseDto.isAuthorized(),
                    registerResponseDto.getRevision(), registerResponseDto.getHandle());

            MultiLinkService service = new MultiLinkService(gatt.getMacAddress(), metaData, this, dataChannel, reliableHelper, callback);

            // Both maps are updated together so lookups by handle and by service always agree.
            synchronized (lock) {
                handleMap.put(registerResponseDto.getHandle(), service);
                serviceMap.put(serviceId, service);
            }

            // The helper opens the handle only when the device authorized it; incoming data then
            // reaches the service through the helper.
            if (reliableHelper != null && registerResponseDto.isAuthorized()) {
                reliableHelper.onOpenHandle(registerResponseDto.getHandle(), serviceId.multilinkId, DEFAULT_RELIABLE_WINDOW, service::deliverData);
            }
            // Completed only after the maps are filled, so the caller can send and receive at
            // once.
            out.set(service);
            logger.debug("Multi-Link service {} communicating on handle {}, isReliable: {}", serviceId,
                    registerResponseDto.getHandle(), registerResponseDto.isAuthorized());
            return out;
        }, MoreExecutors.directExecutor());
    }

    /**
     * See {@link #registerService(DeviceService, ServiceCallback, boolean)}, without reliability.
     * 
     * @param serviceId
     *            service identifier that will be used to identify this handle
     *            to the device
     * @param callback
     *            callback to notify on open, close and on data
     * @return the callback on open service
     */
    public ListenableFuture<Void> subscribeService(final DeviceService serviceId, final ServiceCallback callback) {
        return this.registerService(serviceId, callback, false);
    }

    /**
     * Close the handle that was previously opened with openService().
     * <p>
     *
     * @param serviceId
     *            serviceId that will be used to identify this handle to the
     *            device
     * @return the callback on close service
     */
    public ListenableFuture<Void> closeService(final DeviceService serviceId) {
        if (serviceId == null) {
            throw new IllegalArgumentException("service is null");
        }

        // Removing the service first makes concurrent sends fail as unregistered while the device
        // close is in flight.
        final MultiLinkService service = getHandlerForService(serviceId, true);
        if (service == null) {
            logger.warn("Closing unregistered handled");
            // Closing an unknown service is not an error; it completes with null.
            return Futures.immediateFuture(null);
        }
        service.release();

        final int handle = service.getInfo().getHandle();

        // Completes when the device answers; the returned status is logged only, never turned into
        // a failure.
        return Futures.transform(this.serviceRegistrar.closeHandle(serviceId, handle),
                registerResponseDto -> {
                    String statusTxt = AppHandleMessage.statusToString(registerResponseDto.getStatus());
                    logger.debug("Close handle [{}] returned status: [{}]", handle, statusTxt);

                    return null;
                }, MoreExecutors.directExecutor());
    }

    /**
     * Send a message to the app designated by this serviceId and wait for the
     * write to complete.
     * <p>
     * 
     * @param serviceId
     *            the service identification serviceId for multi-link handler.
     * @param data
     *            the object payload data.
     * @param maxPayloadSize
     *            unused
     * @throws IOException
     *             if connection problem or serviceId is not registered
     */
    public void sendPayloadChecked(DeviceService serviceId, byte[] data, int maxPayloadSize) throws IOException {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("payload is invalid");
        }
        // Blocks the calling thread until the write finishes. maxPayloadSize is ignored.
        MultiLinkService handler = getHandlerForService(serviceId, false);

        if (handler == null) {
            throw new IOException("Service [" + serviceId + "] not registered");
        }
        ListenableFuture<Void> writeAsync = handler.writeAsync(new ByteArrayReader2(data));
        // Other failure causes are wrapped in IOException.
        Futures.getChecked(writeAsync, IOException.class);
    }

    /**
     * Send a message to the app designated by this serviceId.
     * <p>
     * 
     * @param serviceId the service identification serviceId for multi-link handler.
     * @param data the object payload data.
     * @return the result of the send payload
     * @deprecated Use {@link #sendPayloadAsync(DeviceService, byte[])}
     */
    @Deprecated
    public ListenableFuture<Void> sendPayload(DeviceService serviceId, byte[] data) {
        return sendPayloadAsync(serviceId, data);
    }

    private MultiLinkService getHandlerForService(DeviceService serviceId, boolean destroy) {
        MultiLinkService service;
        synchronized (lock) {
            // With destroy set, the entry leaves both maps in one locked step.
            if (destroy) {
                service = serviceMap.remove(serviceId);
            } else {
                service = serviceMap.get(serviceId);
            }
            if (service != null && destroy) {
                handleMap.remove(service.getInfo().getHandle());
            }
        }
        return service;
    }

    /**
     * Get the handler for this connection.
     */
    private MultiLinkService getHandlerForHandle(int handle, boolean destroy) {
        MultiLinkService handler;
        synchronized (lock) {
            if (destroy) {
                handler = handleMap.remove(handle);
            } else {
                handler = handleMap.get(handle);
            }
            // Removes the matching service entry so the two maps stay in step.
            if (handler != null && destroy) {
                DeviceService serviceId = handler.getInfo().getServiceId();
                serviceMap.remove(serviceId);
            }

        }
        return handler;
    }
}
