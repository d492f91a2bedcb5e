/*
 * Only static values and one enum live here, so code reads them through the class and never builds
 * one. Each invalid marker is the all-ones value of its type's width (0xFF, 0xFFFF, 0xFFFFFFFF),
 * except the signed byte at 0x7F and the z types at 0. Several names share one value, so any of
 * them matches the same raw number.
 */
package com.garmin.health;

/**
 * FIT constants: the invalid value of each base type under the names the profile classes use,
 * the size of each base type, the protocol versions. FitConstants, ProfileStrings, CodeDefaults,
 * TypeConstants and FitProtocol name this holder.
 */
public class ProtocolConstants2 {
    /**
     * Protected, so only subclasses and classes of this package can create one.
     */
    protected ProtocolConstants2() {
    }

    public static final String UNKNOWN_NAME = "unknown";

    /** Bytes of each base type, indexed by the low five bits of the base type number. */
    public static final int[] BASE_TYPE_SIZES = {1, 1, 1, 2, 2, 4, 4, 1, 4, 8, 1, 2, 4, 1, 8, 8, 8};

    // enum, uint8 and byte
    public static final short INVALID_SHORT = 0xFF;
    /**
     * Aliases of one value: a check against any of these names matches the same raw 255.
     */
    public static final short SHORT_INVALID = 0xFF;
    public static final short INVALID_ENUM = 0xFF;
    public static final short INVALID_ENUM_VALUE = 0xFF;
    public static final short INVALID_CODE = 0xFF;
    public static final short DEFAULT_SHORT = 0xFF;
    public static final short DEFAULT_TIMEOUT = 0xFF;
    public static final short NOT_FOUND = 0xFF;
    public static final short NO_VALUE = 0xFF;
    public static final short E0 = 0xFF;
    /**
     * Boxed. 255 lies outside the range Java caches for boxed Short, so compare these with equals,
     * not ==.
     */
    public static final Short INVALID_VALUE = 0xFF;
    public static final Short INVALID_HEART_RATE = 0xFF;
    // sint8
    public static final Byte BYTE_INVALID = 0x7F;
    // uint16
    public static final int INVALID_INT = 0xFFFF;
    public static final int INVALID_ID = 0xFFFF;
    public static final int INVALID_TYPE = 0xFFFF;
    public static final int UINT16_INVALID = 0xFFFF;
    public static final int UNKNOWN_INT_KEY = 0xFFFF;
    public static final int DEFAULT_MODE = 0xFFFF;
    /**
     * Boxed form of 65535; as with the boxed Shorts, compare with equals.
     */
    public static final Integer INVALID_INTEGER = 0xFFFF;
    // uint8z and uint16z
    public static final int UINT16Z_INVALID = 0;
    // uint32
    public static final long INVALID_LONG = 0xFFFFFFFFL;
    public static final long LONG_INVALID = 0xFFFFFFFFL;
    public static final long DEFAULT_LONG = 0xFFFFFFFFL;
    public static final long INVALID_CAPABILITY = 0xFFFFFFFFL;
    public static final long DEFAULT_LAYOUT_FLAG = 0xFFFFFFFFL;
    public static final long INVALID_WEEKDAYS = 0xFFFFFFFFL;
    public static final long UNKNOWN_LONG_KEY = 0xFFFFFFFFL;
    public static final long p_UNKNOWN = 0xFFFFFFFFL;
    public static final long M0 = 0xFFFFFFFFL;
    // float32
    public static final Float INVALID_FLOAT = Float.intBitsToFloat(0xFFFFFFFF);
    public static final Float INVALID_INTERVAL = Float.intBitsToFloat(0xFFFFFFFF);

    public enum ProtocolVersion {
        V1_0(0x10),
        V2_0(0x20);

        private final int versionByte;

        ProtocolVersion(int versionByte) {
            this.versionByte = versionByte;
        }

        public int getVersionByte() {
            return versionByte;
        }
    }
}
