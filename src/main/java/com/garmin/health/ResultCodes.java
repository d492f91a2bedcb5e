/*
 * Defines result codes as byte values, with a reverse lookup from a byte to its enum constant.
 */
package com.garmin.health;

import android.util.SparseArray;

public class ResultCodes {
    /** Result codes. */
    public enum ResultCode {
        SUCCESSFUL(0),
        ANCS_ERROR_OCCURRED(1),
        INVALID_PARAMETERS(2);

        /**
         * Filled once in the static block and keyed by each constant's byte; fromValue returns
         * null for a byte with no constant, for example 3.
         */
        private static final SparseArray<ResultCode> lookupByValue = new SparseArray<>(values().length);

        static {
            for (ResultCode err : values()) {
                lookupByValue.put(err.getValue(), err);
            }
        }

        private final byte value;

        ResultCode(int v) {
            this.value = (byte) v;
        }

        public byte getValue() {
            return value;
        }

        public static ResultCode fromValue(byte v) {
            return lookupByValue.get(v);
        }
    }

}
