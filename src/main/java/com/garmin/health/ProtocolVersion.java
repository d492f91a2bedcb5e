/*
 * Maps protocol version names to short codes, 0 to 14 in declaration order, plus 255 for INVALID.
 */
package com.garmin.health;

public enum ProtocolVersion {
    _1((short) 0),
    _2((short) 1),
    _3((short) 2),
    _4A((short) 3),
    _4B((short) 4),
    _4C((short) 5),
    _5A((short) 6),
    _5B((short) 7),
    _5C((short) 8),
    _6A((short) 9),
    _6B((short) 10),
    _6C((short) 11),
    _7A((short) 12),
    _7B((short) 13),
    _7C((short) 14),
    INVALID((short) 255);

    protected short code;

    private ProtocolVersion(short code) {
        this.code = code;
    }

    /**
     * Scans every constant linearly. A code with no match, such as 15, returns INVALID, and a null
     * code throws NullPointerException on shortValue().
     */
    public static ProtocolVersion fromCode(Short code) {
        ProtocolVersion[] versions = values();
        int count = versions.length;

        for(int index = 0; index < count; ++index) {
            ProtocolVersion object = versions[index];
            if(code.shortValue() == object.code) {
                return object;
            }
        }

        return INVALID;
    }

    /**
     * Returns the constant's name, for example "_4C" for code 5.
     */
    public static String nameOf(ProtocolVersion protocolVersion) {
        return protocolVersion.name();
    }

    public short getCode() {
        return this.code;
    }
}
