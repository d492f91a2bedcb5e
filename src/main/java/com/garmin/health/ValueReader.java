/*
 * Decodes little-endian integers and power-of-ten scaled floats from a byte array. The low nibble
 * of each type code gives its width in bytes, for example 0x24 gives 4. A read that would run past
 * the array end, or an unknown type code, returns the caller's fallback.
 */
package com.garmin.health;

/**
 * Basic utility class to make reading values from byte arrays much, much easier.
 */
public final class ValueReader {

    private final byte[] data;

    public ValueReader(byte[] data) {
        this.data = data;
    }

    private int unsigned16(byte lsb, byte msb) {
        return toUnsigned(lsb) + (toUnsigned(msb) << 8);
    }

    public int readInt(int type, int index, int fallback) {
        // Example: type 0x14 at index 6 of an 8-byte array needs bytes 6 to 9, and 6 + 4 > 8, so
        // the fallback is returned.
        if (!(index + sizeOf(type) <= data.length)) {
            return fallback;
        }

        switch (type) {
            case 0x11: { // uint8
                return toUnsigned(data[index]);
            }
            case 0x24: { // sint32
                return signExtend(unsigned32(data[index], data[index + 1], data[index + 2], data[index + 3]), 32);
            }
            case 0x12: { // uint16
                return unsigned16(data[index], data[index + 1]);
            }
            case 0x14: { // uint32
                return unsigned32(data[index], data[index + 1], data[index + 2], data[index + 3]);
            }
            case 0x21: { // sint8
                return signExtend(toUnsigned(data[index]), 8);
            }
            case 0x22: { // sint16
                return signExtend(unsigned16(data[index], data[index + 1]), 16);
            }
            default: {
                return fallback;
            }
        }
    }

    private int unsigned32(byte lsb1, byte lsbm, byte msbm, byte msb2) {
        return toUnsigned(lsb1) + (toUnsigned(lsbm) << 8) + (toUnsigned(msbm) << 16) + (toUnsigned(msb2) << 24);
    }

    public float readFloat(int type, int index, float fallback) {
        if (!(index + sizeOf(type) <= data.length)) {
            return fallback;
        }

        switch (type) {
            case 0x34: { // 32-bit float
                return scaled32(data[index], data[index + 1], data[index + 2], data[index + 3]);
            }
            case 0x32: { // 16-bit short float
                return scaled16(data[index], data[index + 1]);
            }
            default: {
                return fallback;
            }
        }
    }

    private float scaled16(byte lsb, byte msb) {
        // The low 12 bits form a signed mantissa and the top 4 bits a signed power of ten.
        // Example: bytes 0x7B, 0xF0 give mantissa 123 and exponent 0xF, which is -1, so the result
        // is 12.3.
        int base = toUnsigned(lsb) + ((toUnsigned(msb) & 0xf) << 8);
        int exp = toUnsigned(msb) >> 4;

        return (float) (signExtend(base, 12) * Math.pow(10, signExtend(exp, 4)));
    }

    private float scaled32(byte lsb1, byte lsb2, byte lsb3, byte msb) {
        long base = toUnsigned(lsb1) + (toUnsigned(lsb2) << 8) + (toUnsigned(lsb3) << 16);

        // The three low bytes form a signed 24-bit mantissa, and the last byte, as a signed Java
        // byte, is the power of ten. Example: 0x10, 0x27, 0x00, 0xFE gives 10000 × 10^-2 = 100.0.
        return (float) (signExtend((int) base, 24) * Math.pow(10, msb));
    }

    private int toUnsigned(byte b) {
        return b & 0x00ff;
    }

    private int sizeOf(int type) {
        return type & 0xf;
    }

    /**
     * The value's magnitude is rebuilt from the bits below the sign bit. Example: n = 0xFFF with
     * 12 bits gives signBit 0x800, and 0x800 - 0x7FF = 1, so the result is -1.
     */
    private int signExtend(int n, int bits) {
        int signBit = 1 << (bits - 1);

        return (n & signBit) != 0
                ? (signBit - (n & (signBit - 1))) * -1
                : n;
    }
}
