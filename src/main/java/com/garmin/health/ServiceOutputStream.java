/*
 * Adapts OutputStream writes to a MultiLinkCommunicator with no buffering: each call becomes one
 * sendPayloadChecked for the service.
 */
package com.garmin.health;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes to one open Multi-Link service; each write is sent and waited for.
 */
class ServiceOutputStream extends OutputStream {
    private final DeviceService service;
    private final MultiLinkCommunicator communicator;

    ServiceOutputStream(DeviceService service, MultiLinkCommunicator communicator) {
        this.service = service;
        this.communicator = communicator;
    }

    @Override
    public void write(int b) throws IOException {
        // One byte is one send, so byte-by-byte writers pay one send per byte.
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (length > 0) {
            // Only the slice starting at offset is copied and sent with its length; a zero-length
            // write sends nothing.
            communicator.sendPayloadChecked(service, Arrays.copyOfRange(buffer, offset, offset + length), length);
        }
    }
}
