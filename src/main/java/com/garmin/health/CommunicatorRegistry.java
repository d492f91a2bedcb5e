/*
 * Keeps a process-wide, thread-safe map from each DeviceService to the factory that builds its
 * DeviceSession. A factory must be registered before create can find it. create looks up the
 * factory for a service and delegates to it, and getServices reports which services have one.
 */
package com.garmin.health;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CommunicatorRegistry {

    private static final ConcurrentHashMap<DeviceService, DeviceSession.SessionFactory> factories = new ConcurrentHashMap<>();

    private CommunicatorRegistry() {
    }

    public static void register(final DeviceService service, final DeviceSession.SessionFactory factory) {
        if (service == null) {
            throw new IllegalArgumentException("service is null");
        }
        if (factory == null) {
            throw new IllegalArgumentException("factory is null");
        }
        // Registering a second factory for the same service replaces the earlier one.
        factories.put(service, factory);
    }

    public static DeviceSession create(
            final Context context,
            final DeviceService service,
            final MultiLinkCommunicator communicator) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (communicator == null) {
            throw new IllegalArgumentException("communicator is null");
        }
        final DeviceSession.SessionFactory factory = factories.get(service);
        // Returns null when no factory is registered; a null service throws here because
        // ConcurrentHashMap rejects null keys.
        return factory == null ? null : factory.create(context, service, communicator);
    }

    public static Set<DeviceService> getServices() {
        // Returns a copy, so callers cannot change the registry through it.
        return new HashSet<>(factories.keySet());
    }
}
