/*
 * Holds one app attribute id and its value bytes. maxLength always equals the value's length, so a
 * request-side attribute built from the id alone has an empty value and maxLength 0.
 */
package com.garmin.health;

/**
 * One attribute of an app: in a request only the id, in a response also the value.
 */
public class AppAttribute {
    public final AncsProtocol.AppAttributeId attributeId;
    public final int maxLength;
    private final byte[] value;

    public AppAttribute(AncsProtocol.AppAttributeId attributeId) {
        this(attributeId, new byte[0]);
    }

    public AppAttribute(AncsProtocol.AppAttributeId attributeId, byte[] value) {
        this.attributeId = attributeId;
        this.value = value;
        this.maxLength = value.length;
    }

    public byte[] getValue() {
        return value;
    }

    public int getLength() {
        return value.length;
    }
}
