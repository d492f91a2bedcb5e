/*
 * Immutable record of one requested notification attribute: its maximum length and flags, plus the
 * flags and bytes of the extra header attribute sent with it. The byte array is stored as given,
 * not copied.
 */
package com.garmin.health;

/**
 * A notification attribute the device asks for: the longest value it takes, its flags, and the
 * extra header attribute (flags and value) that goes with it.
 */
public class AttributeEntry {
    public final int maxLength;
    public final int flags;
    public final int extraHeaderAttributeFlags;
    public final byte[] extraHeaderAttributeValue;

    public AttributeEntry(int maxLength, int flags, int extraHeaderAttributeFlags, byte[] extraHeaderAttributeValue) {
        this.maxLength = maxLength;
        this.flags = flags;
        this.extraHeaderAttributeFlags = extraHeaderAttributeFlags;
        this.extraHeaderAttributeValue = extraHeaderAttributeValue;
    }
}
