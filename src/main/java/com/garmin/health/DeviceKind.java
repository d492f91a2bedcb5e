package com.garmin.health;

/**
 * Internal enum listing kinds of device
 */
public enum DeviceKind {
    /**
     * Device is a dive app
     */
    DIVE_APP((short)0),
    /**
     * Device is a watch
     */
    WATCH((short)1),
    /**
      * Undefined device
      */
     INVALID((short)255);

    protected short code;

    private DeviceKind(short code) {
        this.code = code;
    }

    /**
     * A null code throws NullPointerException when it is unboxed. A code that matches no constant,
     * such as 7, yields INVALID.
     */
    public static DeviceKind fromCode(Short code) {
        for (DeviceKind t : DeviceKind.values()) {
            if (code == t.getCode()) {
                return t;
            }
        }
        return INVALID;
    }
    public static String toName(DeviceKind deviceKind) {
          return deviceKind.name();
    }

    public short getCode() {
        return this.code;
    }
}
