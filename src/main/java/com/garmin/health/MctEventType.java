/*
 * Pairs event kinds with short codes; fromCode scans every constant for a matching code, and
 * getCode exposes the stored code.
 */
package com.garmin.health;

public enum MctEventType{
    MCT_ACTIVATED((short)0), MCT_UPDATED_PERIOD((short)1), MCT_UPDATED_SYMPTOM((short)2), MCT_SYNC_FAILED((short)3), INVALID((short)0xFF);

    protected short code;


    public static MctEventType fromCode(Short code) {
        MctEventType[] values = MctEventType.values();
        for(MctEventType value: values) {
             // A null code fails on unboxing with NullPointerException, and any code without a
             // match, such as 4, returns INVALID.
             if(code == value.getCode()) {
                 return value;
            }
        }
        return INVALID;
    }

    public static String toDisplayName(MctEventType mctEventType) {
        return mctEventType.name();
    }

    public short getCode() {
        return code;
    }

    MctEventType(short code) {
        this.code = code;
    }
}
