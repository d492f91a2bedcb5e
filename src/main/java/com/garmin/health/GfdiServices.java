/*
 * Maps each subscribed service UUID to the factory that builds its subscriber. The map is filled
 * once in the static block and only read afterwards. The key set, the membership test and
 * subscriber creation all read this one map, so a service can be subscribed exactly when it has an
 * entry here.
 */
package com.garmin.health;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The GATT services the connection manager subscribes to, each with the factory of its subscriber.
 * The GFDI service (secure pairing) is read through its notification characteristic and written
 * through its command characteristic, the pair MultiLinkSubscriber gives it.
 */
public final class GfdiServices {
    private static final Map<UUID, BleService.BleServiceFactory> FACTORIES = new HashMap<>();

    static {
        FACTORIES.put(ServiceUuids.REAL_TIME_SERVICE_UUID, new RealTimeSubscriber.RealTimeSubscriberFactory());
        FACTORIES.put(ServiceUuids.SECURE_PAIRING_SERVICE_UUID, new GfdiServiceSubscriber.GfdiSubscriberFactory(
                ServiceUuids.SECURE_PAIRING_SERVICE_UUID, ServiceUuids.NOTIFICATION_UUID, ServiceUuids.COMMAND_UUID));
        FACTORIES.put(DeviceLogTag.SERVICE_UUID, new MultiLinkSubscriber.MultiLinkSubscriberFactory());
    }

    private GfdiServices() {}

    public static Set<UUID> getGfdiServices() {
        // A read-only view over the keys, in HashMap order rather than the order they were added.
        return Collections.unmodifiableSet(FACTORIES.keySet());
    }

    public static boolean isGfdiService(UUID serviceUuid) {
        return FACTORIES.containsKey(serviceUuid);
    }

    /** A new subscriber for the service, or null when no subscriber handles it. */
    public static BleService createSubscriber(Context context, UUID serviceUuid, ClientConfiguration config, BleDevice device) {
        BleService.BleServiceFactory factory = FACTORIES.get(serviceUuid);
        // Each call makes a new subscriber. An unknown UUID yields null, just as isGfdiService
        // returns false for it.
        return factory == null ? null : factory.create(context, config, device);
    }
}
