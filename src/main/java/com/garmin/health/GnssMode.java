package com.garmin.health;

public enum GnssMode {
    OFF((short)0),
    GPS((short)1),
    GPS_GLONASS((short)2),
    POWER_SAVING((short)3),
    AUTO_GLONASS((short)4),
    GPS_GALILEO((short)5),
    GPS_BEIDOU((short)6),
    MULTI_GNSS((short)7),
    MULTI_GNSS_DUAL_BAND((short)8),
    AUTO_GNSS((short)9),
    INVALID((short)255);

    protected short value;

    GnssMode(short value){
        this.value = value;
    }

    /**
     * Lookup enum value
     *
     * @param value
     *            the internal value of the enum
     * @return the enum value or INVALID
     */
    public static GnssMode fromValue(Short value) {
        for (GnssMode lookup : GnssMode.values()) {
            // The Short is unboxed for ==, so this compares numbers. A null value throws
            // NullPointerException. Unmatched values give INVALID.
            if (value == lookup.value) {
                return lookup;
            }
        }

        return GnssMode.INVALID;
    }

    /**
     * Reverse lookup enum String name
     *
     * @param e
     *            can not be null
     * @return name of the enum value
     */
    public static String toName(GnssMode e) {
        // A null argument throws NullPointerException.
        return e.name();
    }

    public short getValue() {
        return this.value;
    }
}
