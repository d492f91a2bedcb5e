/*
 * Holds a fixed log-tag prefix and UUID constants, and builds log tags of the form prefix, "@",
 * the object's hash code in hex, and an optional bracketed suffix.
 */
package com.garmin.health;

import android.text.TextUtils;

import java.util.UUID;

public final class DeviceLogTag {
    public static final String LOG_PREFIX = "ML#";

    public static final String UUID_FORMAT = "6A4E%04X-667B-11E3-949A-0800200C9A66";
    public static final UUID SERVICE_UUID = UUID.fromString("6A4E2800-667B-11E3-949A-0800200C9A66");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("6A4E2803-667B-11E3-949A-0800200C9A66");

    public static String buildLogTag(String prefix, Object object, String suffix) {
        StringBuilder sb = new StringBuilder(LOG_PREFIX);
        // For example, prefix "Gatt" with hash 255 gives "ML#Gatt@ff". A negative int hash is
        // widened to long, so it prints as 16 hex digits.
        sb.append(prefix).append("@").append(Long.toHexString(object.hashCode()));
        if (!TextUtils.isEmpty(suffix)) {
            sb.append(" [").append(suffix).append("]");
        }
        return sb.toString();
    }
}
