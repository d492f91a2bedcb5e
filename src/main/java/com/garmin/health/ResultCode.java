/*
 * Maps result codes 0 and 1 to END and FAIL, with 255 as INVALID; getCode reads the raw code back.
 */
package com.garmin.health;

public enum ResultCode {
    END((short) 0),
    FAIL((short) 1),
    INVALID((short) 255);

    protected short code;

    ResultCode(short code) {
        this.code = code;
    }

    /**
     * A null key throws NullPointerException when unboxed; an unmatched code such as 3 returns
     * INVALID.
     */
    public static ResultCode fromValue(Short key) {
        for (ResultCode result : ResultCode.values()) {
            if (key == result.code) {
                return result;
            }
        }
        return INVALID;
    }

    public static String nameOf(ResultCode result) {
        return result.name();
    }

    public short getCode() {
        return code;
    }
}
