/*
 * Pairs file limit kinds with short codes; fromCode finds the constant by a linear scan and
 * getCode returns the stored code.
 */
package com.garmin.health;

public enum FileLimitType{
    NUM_PER_FILE((short)0), MAX_PER_FILE((short)1), MAX_PER_FILE_TYPE((short)2), INVALID((short)0xFF);

    protected short code;


    public static FileLimitType fromCode(Short code) {
        FileLimitType[] values = FileLimitType.values();
        for(FileLimitType value: values) {
             // The Short is unboxed here, so null throws NullPointerException; a code with no
             // match, such as 9, falls through to INVALID.
             if(code == value.getCode()) {
                 return value;
            }
        }
        return INVALID;
    }

    public static String toDisplayName(FileLimitType fileLimitType) {
        return fileLimitType.name();
    }

    public short getCode() {
        return code;
    }

    FileLimitType(short code) {
        this.code = code;
    }
}
