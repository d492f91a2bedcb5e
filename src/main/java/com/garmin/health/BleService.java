/*
 * Contract between a connected device and the code that handles one of its GATT services. The
 * factory makes one subscriber per device, from the client's context and configuration.
 */
package com.garmin.health;

import android.content.Context;

import java.util.UUID;

/**
 * A subscriber to one GATT service of a connected device: started with the service's
 * characteristics once they are discovered, closed when the connection ends.
 */
public interface BleService {
    /**
     * @return false when the subscriber cannot work with these characteristics
     */
    boolean initialize(UUID service, UUID[] characteristics);

    void close();

    /** Creates the subscriber for a device. */
    interface BleServiceFactory {
        BleService create(Context context, ClientConfiguration configuration, BleDevice device);
    }
}
