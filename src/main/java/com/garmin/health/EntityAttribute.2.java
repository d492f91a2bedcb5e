package com.garmin.health;

public class EntityAttribute {
    public final int entityId;
    public final int attributeId;
    public final int updateFlags;

    public final byte[] value;

    EntityAttribute(int entityId, int attributeId, int entityUpdateFlags, String value) {

        this.entityId = entityId;
        this.attributeId = attributeId;
        this.updateFlags = entityUpdateFlags;

        // Null becomes an empty array. Otherwise the string is encoded with the platform default
        // charset.
        this.value = value != null ? value.getBytes() : new byte[0];
    }
}
