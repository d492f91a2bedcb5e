/*
 * Holds one notification attribute request: an attribute id plus the length, flag and extra-header
 * values kept by the parent entry.
 */
package com.garmin.health;

import com.garmin.health.AncsProtocol.NotificationAttributeId;

public class AncsAttribute extends AttributeEntry {

    public final NotificationAttributeId attributeId;

    public AncsAttribute(final NotificationAttributeId attributeId, final int maxLength,
                         final int flags, final int extraHeaderAttributeFlags, final byte[] extraHeaderAttributeValue) {

        super(maxLength,flags, extraHeaderAttributeFlags,extraHeaderAttributeValue);

        // Title, subtitle, message, phone number and actions need a maxLength of at least 1; other
        // ids accept any value.
        switch (attributeId) {
            case TITLE:
            case SUBTITLE:
            case MESSAGE:
            case PHONE_NUMBER:
            case ACTIONS:
                if (maxLength <= 0)
                    throw new IllegalArgumentException();
        }

        this.attributeId = attributeId;
    }
}
