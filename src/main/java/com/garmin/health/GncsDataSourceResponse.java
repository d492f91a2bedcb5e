/*
 * Wraps a raw response payload whose first byte holds a transfer response code, and translates
 * that byte to and from the ResponseType enum. The payload array is kept by reference, so
 * setResponse writes into the caller's array and getResponse reads from it.
 */
package com.garmin.health;

import android.util.SparseArray;

import java.util.Locale;

public class GncsDataSourceResponse {
    private final byte[] payload;

    public enum ResponseType {
        TRANSFER_SUCCESSFUL(0),
        RESEND_LAST_DATA_PACKET(1),
        ABORT_REQUEST(2),
        ERROR_CRC_MISMATCH(3),
        ERROR_DATA_OFFSET_MISMATCH(4);

        /**
         * Filled once in the static block below, keyed by each constant's numeric value.
         */
        private static final SparseArray<ResponseType> dictionary =
                new SparseArray<>(ResponseType.values().length);

        static {
            for (ResponseType type : ResponseType.values()) {
                dictionary.put(type.value, type);
            }
        }

        private final int value;

        ResponseType(int value) {
            this.value = value;
        }

        public byte toByte() {
            return (byte) value;
        }

        /**
         * Returns null for any code without a constant, since SparseArray.get yields null for
         * missing keys.
         */
        public static ResponseType fromCode(int code) {
            return dictionary.get(code);
        }
    }

    private static final int LENGTH = 1;

    private static final int FIRST = 0;

    private static final int UNIT = 1;

    public GncsDataSourceResponse(byte[] payload) {
        this.payload = payload;
    }

    public byte getResponse() {
        return payload[FIRST];
    }

    @Override
    public String toString() {
        // The byte is sign-extended to int, so a payload byte of 0xFF becomes -1, finds no type
        // and prints as "???".
        final ResponseType responseType = ResponseType.fromCode(getResponse());
        return String.format(Locale.getDefault(),
                "[gncs data source response]" +
                        " msg id: %1$d," +
                        " length: %2$d," +
                        " response: %3$d (%4$s)",
                5035,
                payload.length,
                getResponse(),
                responseType != null ? responseType.name() : "???");
    }

    public void setResponse(byte response) {
        payload[FIRST] = response;
    }

    public void setResponseType(ResponseType responseType) {
        if (responseType != null)
            setResponse(responseType.toByte());
    }
}
