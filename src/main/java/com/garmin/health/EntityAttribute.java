/*
 * Holds one attribute update for an entity and serializes it as three header bytes (entity id,
 * attribute id, update flags) followed by the raw value bytes.
 */
package com.garmin.health;

public class EntityAttribute {

  public final int entityId;
  public final int attributeId;
  public final int updateFlags;
  public final byte[] value;

  public EntityAttribute(byte entityId, byte attributeId, byte updateFlags, byte[] value) {
    this.entityId = entityId;
    this.attributeId = attributeId;
    this.updateFlags = updateFlags;
    this.value = value;
  }

  EntityAttribute(int entityId, int attributeId, int entityUpdateFlags, String value) {

    this.entityId = entityId;
    this.attributeId = attributeId;
    this.updateFlags = entityUpdateFlags;

    // A null string becomes an empty value, so serialize emits only the 3 header bytes.
    this.value = value != null ? value.getBytes() : new byte[0];
  }

  public byte[] serialize() {
    // Each id is cut to its low byte, so a 2-byte value gives a 5-byte result.
    byte[] result = new byte[3 + value.length];
    result[0] = (byte) entityId;
    result[1] = (byte) attributeId;
    result[2] = (byte) updateFlags;
    System.arraycopy(value, 0, result, 3, value.length);

    return result;
  }
}
