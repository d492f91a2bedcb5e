/*
 * Maps short codes to camera orientation constants, with INVALID as the fallback for any code not
 * listed.
 */
package com.garmin.health;

public enum CameraOrientation {

    CAMERA_ORIENTATION_0((short) 0),

    CAMERA_ORIENTATION_90((short) 1),

    CAMERA_ORIENTATION_180((short) 2),

    CAMERA_ORIENTATION_270((short) 3),

    INVALID((short) 255);

    protected short code;

    private CameraOrientation(short code) {
        this.code = code;
    }

    /**
     * Scans values() in declaration order; a code with no match, such as 7, yields INVALID, and a
     * null code throws NullPointerException on unboxing.
     */
    public static CameraOrientation fromCode(Short code) {
        for (CameraOrientation relative : CameraOrientation.values()) {
            if (code.shortValue() == relative.code) {
                return relative;
            }
        }
        return INVALID;
    }

    public static String nameOf(CameraOrientation relative) {
        return relative.name();
    }

    public short getCode() {
        return code;
    }
}
