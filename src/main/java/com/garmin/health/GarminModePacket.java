/*
 * Holds an instance id and payload bytes without validating either.
 */
package com.garmin.health;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One packet of the Garmin-mode USB protocol: the instance id it is addressed to and its payload.
 * GarminModeUsbDevice adds and strips the header.
 */
public class GarminModePacket {
    public final short instId;
    /**
     * The caller's array is stored as is, not copied, so later changes to it show through.
     */
    public final byte[] data;

    public GarminModePacket(short instId, byte[] data) {
        this.instId = instId;
        this.data = data;
    }

    /**
     * A payload of one little-endian short, as the header fields are written.
     */
    public GarminModePacket(short instId, short value) {
        // E.g. the value 0x0102 gives the payload bytes 02 01.
        this(instId, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(value).array());
    }

    /**
     * An empty payload, for packets that carry only the instance id.
     */
    public GarminModePacket(short instId) {
        this(instId, new byte[0]);
    }
}
