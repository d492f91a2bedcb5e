/*
 * Base for readers that fetch a device's feature result asynchronously, with shared flags for
 * cancellation and the attempt count. It also decodes the Multi-Link bitmap into services.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads what a device offers (the Multi-Link service list) with retries until cancelled.
 */
abstract class BaseFeatureReader<T> {
    /** The Multi-Link GATT service that carries the info page. */
    static final UUID SERVICE_UUID = DeviceLogTag.SERVICE_UUID;

    final AtomicBoolean cancelled = new AtomicBoolean();
    final AtomicInteger attemptCount = new AtomicInteger();

    abstract ListenableFuture<T> fetchResult();

    /**
     * Byte 0 is the page (or status) byte; from byte 1 on, bit n (LSB first) set means the device
     * offers the service whose multilinkId is n. Bits of ids no service carries are skipped.
     */
    static Set<DeviceService> parseFeatureSet(byte[] response) {
        Set<DeviceService> services = EnumSet.noneOf(DeviceService.class);
        for (DeviceService service : DeviceService.values()) {
            // Worked example: multilinkId 10 lies in byte 1 + 10/8 = 2 at bit 10 % 8 = 2, mask
            // 0x04. A response shorter than three bytes leaves that service out.
            int index = 1 + service.multilinkId / 8;
            if (index < response.length && (response[index] & (1 << (service.multilinkId % 8))) != 0) {
                services.add(service);
            }
        }
        return services;
    }
}
