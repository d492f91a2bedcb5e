/*
 * Splits each write into chunks of the device's MTU size and sends them one at a time. It blocks
 * on each write's future before sending the next chunk, so the chunks reach the characteristic in
 * order.
 */
package com.garmin.health;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Writes to a characteristic, split into writes of at most the device's write length; each write
 * is waited for, at most the link's 30 s write timeout, so a failed or lost write throws here (a
 * write the dropped link never answers would otherwise hold the stream while it is closed).
 */
public class BleOutputStream extends OutputStream {
    private final BleDevice device;
    private final UUID service;
    private final UUID characteristic;

    public BleOutputStream(BleDevice device, UUID service, UUID characteristic) {
        this.device = device;
        this.service = service;
        this.characteristic = characteristic;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // max guards against an MTU of zero or less. With an MTU of 20, a 50-byte write goes out
        // as 20, 20 and 10 bytes, and a zero-length write sends nothing.
        int chunk = Math.max(1, device.getMtuSize());
        for (int start = offset; start < offset + length; start += chunk) {
            byte[] value = Arrays.copyOfRange(buffer, start, Math.min(start + chunk, offset + length));
            try {
                device.writeValue(service, characteristic, value).get(30, TimeUnit.SECONDS);
            } catch (ExecutionException e) {
                // The cause of the failed future is passed on rather than its wrapper. Chunks
                // already sent stay sent.
                throw new IOException("write to " + characteristic + " failed", e.getCause());
            } catch (TimeoutException e) {
                throw new IOException("write to " + characteristic + " timed out", e);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before throwing, so callers further up the stack
                // still see it.
                Thread.currentThread().interrupt();
                throw new IOException("interrupted while writing", e);
            }
        }
    }
}
