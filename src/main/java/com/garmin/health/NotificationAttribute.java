/*
 * Holds one notification attribute's id, limits and optional raw value, and serves the value
 * either whole or cut to maxLength on a UTF-8 character boundary; toString prints the uncut value
 * decoded as UTF-8.
 */
package com.garmin.health;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One attribute of a notification: in a request, the id with the maximum length (and, for
 * actions, the maximum count and flags) the device accepts; in a response, also the value.
 */
public class NotificationAttribute {
    public final AncsProtocol.NotificationAttributeId attributeId;
    public final int maxLength;
    public final int maxActions;
    public final int actionFlags;
    /**
     * May be null, in which case getValueBytes returns an empty array and getValueLength returns
     * 0.
     */
    private final byte[] value;

    public NotificationAttribute(AncsProtocol.NotificationAttributeId attributeId, int maxLength, int maxActions, int actionFlags) {
        this(attributeId, maxLength, maxActions, actionFlags, null);
    }

    public NotificationAttribute(AncsProtocol.NotificationAttributeId attributeId, int maxLength, int maxActions, int actionFlags, byte[] value) {
        this.attributeId = attributeId;
        this.maxLength = maxLength;
        this.maxActions = maxActions;
        this.actionFlags = actionFlags;
        this.value = value;
    }

    /**
     * The value; a text value (truncate set) is cut to maxLength bytes without splitting a UTF-8
     * character.
     */
    public byte[] getValueBytes(boolean truncate) {
        if (value == null) {
            return new byte[0];
        }
        // When no cut is needed, the stored array itself is returned, not a copy.
        if (!truncate || value.length <= maxLength) {
            return value;
        }
        // Reached only when value.length exceeds maxLength, so value[end] is in bounds; a negative
        // maxLength clamps to 0 and gives an empty result.
        int end = Math.max(maxLength, 0);
        // Step back over continuation bytes (10xxxxxx) so the cut lands on a character start.
        while (end > 0 && (value[end] & 0xC0) == 0x80) {
            end--;
        }
        // Example: bytes 61 C3 A9 with maxLength 2; value[2] is A9, a continuation byte, so end
        // drops to 1 and only 61 is kept.
        return Arrays.copyOf(value, end);
    }

    /**
     * Applies the same truncation rule as getValueBytes, so a null value gives 0.
     */
    public int getValueLength(boolean truncate) {
        return getValueBytes(truncate).length;
    }

    @Override
    public String toString() {
        return attributeId + "=" + new String(getValueBytes(false), StandardCharsets.UTF_8);
    }
}
