/*
 * Fetches a device's multi-link service list through one BLE characteristic by alternating reads
 * with page-select writes. readLinks sorts each reply by its leading page byte and, until a page-0
 * feature set is parsed, hands off to writeInfoPage, which writes a page byte and reads again.
 * fetchResult restarts this loop on DeviceException.
 */
package com.garmin.health;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

class MultiLinkInfoLoader extends BaseFeatureReader {

    private final BleDevice gatt;

    /**
     * Counts unproductive reads in a row; reset to zero whenever a page is stored, so only
     * consecutive failures reach the limit.
     */
    private final AtomicInteger attempts = new AtomicInteger();
    private Set<DeviceService> links;
    private byte[] extraData;

    MultiLinkInfoLoader(final BleDevice bleGatt) {
        if (bleGatt == null) {
            throw new IllegalArgumentException("bleGatt is null");
        }

        gatt = bleGatt;
    }

    private ListenableFuture<ServiceList> readLinks() {
        return Futures.transformAsync(gatt.readCharacteristic(DeviceLogTag.SERVICE_UUID, DeviceLogTag.CHARACTERISTIC_UUID),
                response -> {
                    if (response != null && response.length != 0) {
                        // Pages other than 0 and 1 fall through the switch without changing
                        // attempts.
                        int page = response[0];
                        switch (page) {
                            case 0:
                                // Page 0 is parsed only once, and only when the reply carries
                                // bytes beyond the page byte.
                                if (links == null && response.length > 1) {
                                    links = BaseFeatureReader.parseFeatureSet(response);
                                    attempts.set(0);
                                } else {
                                    attempts.incrementAndGet();
                                }
                                break;
                            case 1:
                                if (extraData == null && response.length > 1) {
                                    // Payload without the page byte, stored from index 2
                                    byte[] data = new byte[response.length + 1];
                                    // A 4-byte reply [1,a,b,c] yields the 5-byte array
                                    // [0,0,a,b,c].
                                    System.arraycopy(response, 1, data, 2, response.length - 1);
                                    extraData = data;
                                    attempts.set(0);
                                } else {
                                    attempts.incrementAndGet();
                                }
                                break;
                        }
                    } else {
                        attempts.incrementAndGet();
                    }

                    if (links != null) {
                        return Futures.immediateFuture(new ServiceList(links));
                    } else {
                        return writeInfoPage();
                    }
                }, MoreExecutors.directExecutor());
    }

    private ListenableFuture<ServiceList> writeInfoPage() {
        // Five unproductive reads end the loop with a failed future instead of another write.
        if (attempts.get() >= 5) {
            return Futures.immediateFailedFuture(new DeviceException("Device failed to change multi-link info page"));
        }

        // Only reached from readLinks while links is null, so the page written here is 0.
        int page = links == null ? 0 : 1;

        return Futures.transformAsync(
                gatt.writeValue(DeviceLogTag.SERVICE_UUID, DeviceLogTag.CHARACTERISTIC_UUID, new byte[]{(byte) page}),
                value -> readLinks(), MoreExecutors.directExecutor());
    }

    @Override
    ListenableFuture<ServiceList> fetchResult() {
        // Only DeviceException is caught; it restarts the whole loop until cancelled or the
        // inherited attemptCount reaches 5, and other exceptions pass through.
        return Futures.catchingAsync(readLinks(), DeviceException.class, e -> {
            if (cancelled.get() || attemptCount.incrementAndGet() >= 5) {
                throw e;
            }
            return fetchResult();
        }, MoreExecutors.directExecutor());
    }
}
