package com.garmin.health

import android.text.TextUtils
import android.util.Base64

/**
 * Decodes and encodes Base64 values.
 */
object KeyEncoder {
    /**
     * Decodes a Base64 string into its byte array equivalent
     *
     * @param encodedValue Encoded Base64 string
     * @return byte array of the decoded Base64 string, or null if there is a problem
     */
    fun decode(encodedValue: String?) =
        if (TextUtils.isEmpty(encodedValue)) {
            // Null and "" both give null, never an empty array.
            null
        } else {
            try {
                // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which
                // is turned into null here.
                Base64.decode(encodedValue, 0)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Encodes a byte array into a Base64 array of characters expressed as String.
     * The returned String can be decoded with {@link #decode(String)}.
     *
     * @param value Byte array to be converted to a Base64 string
     * @return String representing the encoded byte array, or null if there is a problem
     */
    fun encode(value: ByteArray?) =
        if (value == null || value.isEmpty()) {
            // An empty array gives null, so encodeOrEmpty returns "" for both null and empty
            // input.
            null
        } else {
            try {
                // With flag 0, the output is wrapped every 76 characters and ends with a newline.
                String(Base64.encode(value, 0))
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Encodes a byte array into a Base64 array of characters expressed as String.
     * The returned String can be decoded with {@link #decode(String)}.
     *
     * An empty string is returned if the input cannot be converted for
     * any reason.
     *
     * @param value Byte array to be converted to a Base64 string
     * @return String representing the encoded byte array, or an empty string if there is a problem
     */
    fun encodeOrEmpty(value: ByteArray?) = encode(value) ?: ""
}
