/*
 * Presents one Multi-Link channel of a MultiLinkCommunicator as a BLE device with a single service
 * and a fixed set of characteristics, so code written for BleDevice can use it. Each service and
 * characteristic UUID pair is turned into a DeviceService by resolveServiceKind, and writes,
 * notification switches and listener changes then go to the communicator under that kind.
 * Listeners are kept in a shared set of subscriptions, and data the communicator delivers for a
 * kind fans out to every subscription of that kind. setSubscriber must be called before
 * onServiceReady, which hands the service and characteristics to the subscriber.
 */
package com.garmin.health;

import com.garmin.android.deviceinterface.connection.ble.ServiceType;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;

class MultiLinkLegacyShim implements BleDevice, DeviceSession {
    // For logging
    private final String logName;
    private final Logger logger;
    private final MultiLinkCommunicator communicator;
    private final UUID serviceUuid;
    private final UUID[] characteristicUuids;

    /**
     * Holds each listener and service kind pair once, since Subscription compares both; the
     * copy-on-write set lets the data callbacks iterate while listeners are added or removed on
     * other threads.
     */
    private final CopyOnWriteArraySet<Subscription> subscriptions;
    private BleService subscriber;

    /**
     * Rejects a null communicator or service UUID and a null or empty characteristic array with
     * IllegalArgumentException before any field is set.
     */
    public MultiLinkLegacyShim(MultiLinkCommunicator multiLinkCommunicator, UUID serviceUuid, UUID[] characteristicUuids) {
        if (multiLinkCommunicator == null) {
            throw new IllegalArgumentException("communicator is null");
        } else if (serviceUuid == null) {
            throw new IllegalArgumentException("service is null");
        } else if (characteristicUuids == null || characteristicUuids.length == 0) {
            throw new IllegalArgumentException("chars is empty");
        }

        // Builds the log tag from this instance and the communicator's MAC address, so log lines
        // from different shims can be told apart.
        logName = LogTagBuilder.build("ML#", "MultiLinkLegacyShim", this, multiLinkCommunicator.getMacAddress());
        logger = LogUtil.getLogger(logName);

        this.communicator = multiLinkCommunicator;
        this.serviceUuid = serviceUuid;
        this.characteristicUuids = characteristicUuids;
        this.subscriptions = new CopyOnWriteArraySet<>();
    }

    @Override
    public boolean refreshDeviceCache() {
        logger.debug("Cannot refresh device cache through Multi-Link shim.");
        return false;
    }

    /**
     * Always throws, so values can only arrive through the listeners registered for notifications.
     */
    @Override
    public ListenableFuture<byte[]> readCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        throw new UnsupportedOperationException("Read not supported over Multi-Link");
    }

    @Override
    public String getMacAddress() {
        return communicator.getMacAddress();
    }

    @Override
    public String getName() {
        return communicator.getName();
    }

    @Override
    public List<UUID> getServiceUuids() {
        return Collections.singletonList(serviceUuid);
    }

    public void setSubscriber(BleService subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public OutputStream openOutputStream(UUID serviceUuid, UUID characteristicUuid) throws IOException {
        return new BleOutputStream(this, serviceUuid, characteristicUuid);
    }

    /**
     * Answers only for this shim's own service UUID; any other UUID gets an empty list rather than
     * an error.
     */
    @Override
    public List<UUID> getCharacteristics(UUID serviceUuid) {
        List<UUID> uuids;
        if (this.serviceUuid.equals(serviceUuid)) {
            uuids = Arrays.asList(characteristicUuids);
        } else {
            uuids = Collections.emptyList();
        }

        return uuids;
    }

    /**
     * Has no separate acknowledged write, so it logs a warning and goes through
     * writeCharacteristic.
     */
    @Override
    public ListenableFuture<Void> writeValue(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        logger.warn("writeWithResponse not supported.  Falling back to standard write.");
        return writeCharacteristic(serviceUuid, characteristicUuid, value);
    }

    @Override
    public void addCharacteristicListener(UUID serviceUuid, UUID characteristicUuid, CharacteristicListener listener) {
        if (serviceUuid == null) {
            throw new IllegalArgumentException("service is null");
        } else if (characteristicUuid == null) {
            throw new IllegalArgumentException("characteristic is null");
        } else if (listener == null) {
            throw new IllegalArgumentException("callback is null");
        }

        // A pair with no DeviceService is only logged, not thrown, so the listener is simply never
        // registered.
        DeviceService deviceService = resolveServiceKind(serviceUuid, characteristicUuid);
        if (deviceService == null) {
            logger.warn("service [" + serviceUuid + "] and characteristic [" + characteristicUuid + "] do not map to a valid MultiLinkService");
            return;
        }

        subscriptions.add(new Subscription(listener, deviceService));
    }

    /**
     * Drops every subscription of the listener across all service kinds; matches are gathered
     * first and removed in one call.
     */
    @Override
    public void removeListener(CharacteristicListener listener) {
        List<Subscription> toRemove = new ArrayList<>();
        for (Subscription sub : subscriptions) {
            if (sub.listener.equals(listener)) {
                toRemove.add(sub);
            }
        }

        subscriptions.removeAll(toRemove);
    }

    @Override
    public void removeCharacteristicListener(CharacteristicListener listener, UUID serviceUuid, UUID characteristicUuid) {
        if (listener == null) {
            throw new IllegalArgumentException("callback is null");
        } else if (serviceUuid == null) {
            throw new IllegalArgumentException("service is null");
        } else if (characteristicUuid == null) {
            throw new IllegalArgumentException("characteristic is null");
        }

        DeviceService deviceService = resolveServiceKind(serviceUuid, characteristicUuid);
        if (deviceService == null) {
            logger.warn("service [" + serviceUuid + "] and characteristic [" + characteristicUuid + "] do not map to a valid MultiLinkService");
            return;
        }

        List<Subscription> toRemove = new ArrayList<>();
        for (Subscription sub : subscriptions) {
            // Removes the listener only for the one service kind the UUIDs resolve to, leaving its
            // other subscriptions in place.
            if (sub.listener.equals(listener) && sub.serviceKind.equals(deviceService)) {
                toRemove.add(sub);
            }
        }

        subscriptions.removeAll(toRemove);
    }

    @Override
    public InputStream openInputStream(UUID serviceUuid, UUID characteristicUuid) throws IOException {
        return new BleInputStream(this, serviceUuid, characteristicUuid);
    }

    @Override
    public void enableRealTimeNotifications(UUID serviceUuid, UUID characteristicUuid, boolean enable, int updateCadenceMs) {
        final UUID service = serviceUuid;
        final UUID characteristic = characteristicUuid;

        // Unlike writeCharacteristic, this checks the UUID against the shim's own service before
        // resolving, and an unmapped characteristic returns quietly.
        if (!this.serviceUuid.equals(service)) {
            throw new IllegalArgumentException("Unknown service UUID");
        }

        DeviceService deviceService = resolveServiceKind(service, characteristic);
        if (deviceService == null) {
            return;
        }

        if (enable) {
            MultiLinkCommunicator.ServiceCallback callback = new MultiLinkCommunicator.ServiceCallback() {
                @Override
                public void onServiceData(DeviceService serviceKind, byte[] data) {
                    // Every listener for the kind receives the data labelled with the UUIDs given
                    // at enable time, not the UUIDs it registered with.
                    for (Subscription sub : subscriptions) {
                        if (sub.serviceKind.equals(serviceKind)) {
                            sub.listener.onCharacteristicValue(MultiLinkLegacyShim.this, service, characteristic, data);
                        }
                    }
                }

                @Override
                public void onServiceClosed(DeviceService serviceKind) {
                    // Do nothing...
                }
            };

            // The cadence byte is sent only once the subscription future completes, and this
            // listener runs whether that future succeeded or failed, on the completing thread.
            // Integer division by 25 gives 1000 ms as 40 and 10 ms as 0; values above 6375 ms do
            // not fit in the byte and wrap, so 6400 ms is sent as 0.
            communicator.subscribeService(deviceService, callback)
                .addListener(() ->
                    // the update cadence is sent in units of 25 ms
                    communicator.sendPayloadAsync(deviceService,
                        new byte[]{(byte) (updateCadenceMs / 25)}), MoreExecutors.directExecutor()
                );

            return;
        }

        // With enable false the service kind is closed as a whole, not just for one listener, and
        // the subscriptions stay in the set.
        communicator.closeService(deviceService);
    }

    @Override
    public ListenableFuture<Void> setNotificationEnabled(UUID serviceUuid, UUID characteristicUuid, boolean enable) {
        // Same service check as enableRealTimeNotifications, but here an unmapped characteristic
        // is reported through a failed future instead of a silent return, and the caller gets the
        // communicator's subscribe or close future to wait on.
        if (!this.serviceUuid.equals(serviceUuid)) {
            throw new IllegalArgumentException("Unknown service UUID");
        }

        DeviceService deviceService = resolveServiceKind(serviceUuid, characteristicUuid);
        if (deviceService == null) {
            return Futures.immediateFailedFuture(
                new DeviceIOException("service [" + serviceUuid + "] and characteristic [" + characteristicUuid + "] do not map to a valid MultiLinkService")
            );
        }

        if (enable) {
            MultiLinkCommunicator.ServiceCallback callback = new MultiLinkCommunicator.ServiceCallback() {
                @Override
                public void onServiceData(DeviceService serviceKind, byte[] data) {
                    for (Subscription sub : subscriptions) {
                        if (sub.serviceKind.equals(serviceKind)) {
                            sub.listener.onCharacteristicValue(MultiLinkLegacyShim.this, serviceUuid, characteristicUuid, data);
                        }
                    }
                }

                @Override
                public void onServiceClosed(DeviceService serviceKind) {
                    // Do nothing...
                }
            };

            return communicator.subscribeService(deviceService, callback);
        }

        return communicator.closeService(deviceService);
    }

    @Override
    public ListenableFuture<Void> writeCharacteristic(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // Sends the value under the resolved kind without checking it against this shim's service
        // UUID; an unmapped pair yields an already failed DeviceIOException future.
        DeviceService deviceService = resolveServiceKind(serviceUuid, characteristicUuid);
        if (deviceService == null) {
            return Futures.immediateFailedFuture(
                new DeviceIOException("service [" + serviceUuid + "] and characteristic [" + characteristicUuid + "] do not map to a valid MultiLinkService")
            );
        }

        return communicator.sendPayload(deviceService, value);
    }

    @Override
    public void onServiceReady(DeviceService service) {
        // Ignores which service became ready and always announces this shim's service with all its
        // characteristics. setSubscriber must be called first, because only close() checks for
        // null.
        subscriber.initialize(serviceUuid, characteristicUuids);
    }

    /**
     * Closes only the subscriber when one is set; the communicator and subscriptions are left as
     * they are.
     */
    @Override
    public void close() {
        if (subscriber != null) {
            subscriber.close();
        }
    }

    @Override
    public int getMtuSize() {
        return 19;
    }

    /**
     * The secure pairing alias service maps to GFDI whatever the characteristic; for the real-time
     * service the characteristic UUID picks the kind from ServiceType.serviceByUuid; any other
     * service gives null, which callers treat as unmapped.
     */
    private DeviceService resolveServiceKind(UUID serviceUuid, UUID characteristicUuid) {
        DeviceService deviceService = null;
        if (ServiceUuids.SECURE_PAIRING_ALIAS_UUID.equals(serviceUuid)) {
            deviceService = DeviceService.GFDI;
        } else if (ServiceUuids.REAL_TIME_SERVICE_UUID.equals(serviceUuid)) {
            deviceService = ServiceType.serviceByUuid.get(characteristicUuid);
        }
        return deviceService;
    }

    /**
     * Pairs a listener with the service kind it wants; equals and hashCode use both, so the set
     * keeps one entry per pair.
     */
    private static class Subscription {
        public final CharacteristicListener listener;
        public final DeviceService serviceKind;

        public Subscription(CharacteristicListener listener, DeviceService serviceKind) {
            this.listener = listener;
            this.serviceKind = serviceKind;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Subscription that = (Subscription) o;
            return Objects.equals(listener, that.listener) && serviceKind == that.serviceKind;
        }

        @Override
        public int hashCode() {
            return Objects.hash(listener, serviceKind);
        }
    }
}
