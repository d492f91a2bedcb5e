/*
 * Subscribes to a characteristic on construction and queues a copy of every non-empty notified
 * value. read drains the head array byte by byte and takes the next array from the queue when it
 * runs out. Notifications and reads may run on different threads, with the blocking queue between
 * them. close unsubscribes and queues an empty array to release a reader blocked in take.
 */
package com.garmin.health;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the values a characteristic notifies, in order, as one byte stream. read blocks until a
 * value arrives and returns -1 once the stream is closed.
 */
public class BleInputStream extends InputStream implements CharacteristicListener {
    private final BleDevice device;
    private final UUID service;
    private final UUID characteristic;
    private final LinkedBlockingQueue<byte[]> values = new LinkedBlockingQueue<>();
    private byte[] current = new byte[0];
    private int position;
    private volatile boolean closed;

    public BleInputStream(BleDevice device, UUID service, UUID characteristic) {
        this.device = device;
        this.service = service;
        this.characteristic = characteristic;
        device.addCharacteristicListener(service, characteristic, this);
    }

    @Override
    public void onCharacteristicValue(BleDevice bleDevice, UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        if (value != null && value.length > 0) {
            // Copied so that a later change to the caller's array cannot alter queued bytes. Empty
            // values are skipped, which leaves an empty array to mean close.
            values.add(value.clone());
        }
    }

    @Override
    public int read() throws IOException {
        // This is a loop because the array queued by close has no bytes: after taking it the check
        // runs again, and closed ends the read with -1.
        while (position >= current.length) {
            if (closed) {
                return -1;
            }
            try {
                current = values.take();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("interrupted while waiting for data");
            }
            position = 0;
        }
        // Masked to 0..255, so a byte 0xFF reads as 255 and not as -1, which means end of stream.
        return current[position++] & 0xFF;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            device.removeCharacteristicListener(this, service, characteristic);
            // wakes a reader blocked in take()
            values.add(new byte[0]);
        }
    }
}
