/*
 * parse is the only way to build one, since the constructor is private. It checks the header, then
 * reads the uuid, service and answered type at fixed offsets 2, 10 and 12.
 */
package com.garmin.health;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The device's reply to a command it does not know (command byte 0xFF). Same 13-byte shape as
 * {@link AppStatus}: header, command, 8-byte app uuid, 2-byte service, then the type of the
 * command it answers.
 */
class UnknownResponse extends AppMessage {
    private final int responseType;

    private UnknownResponse(long appUuid, int serviceId, int responseType) {
        super(-1, appUuid, serviceId);
        this.responseType = responseType;
    }

    int getResponseType() {
        return responseType;
    }

    static UnknownResponse parse(byte[] data) {
        // Needs at least 13 bytes, a zero first byte and 0xFF (-1 as a signed byte) second.
        // Anything else, null included, gives null rather than an exception.
        if (data == null || data.length < 13 || data[0] != 0 || data[1] != -1) {
            return null;
        }
        // Skips the two header bytes; the multi-byte fields are little-endian.
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long uuid = buffer.getLong();
        // Masked so the service reads 0 to 65535 instead of a negative short.
        int serviceId = buffer.getShort() & 0xFFFF;
        // The byte at offset 12, masked to 0 to 255; bytes after it are ignored.
        return new UnknownResponse(uuid, serviceId, buffer.get() & 0xFF);
    }
}
