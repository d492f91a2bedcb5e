package com.garmin.health;

public class EntityAttribute {

  private final byte   entityId;
  private final byte   attributeId;
  private final byte   updateFlags;
  private final byte[] value;

  public EntityAttribute(byte entityId, byte attributeId, byte updateFlags, byte[] value) {
    this.entityId = entityId;
    this.attributeId = attributeId;
    this.updateFlags = updateFlags;
    this.value = value;
  }

  /**
   * Layout is entity id, attribute id, update flags, then value. A 2-byte value gives 5 bytes, and
   * a null value throws.
   */
  public byte[] serialize() {
    byte[] result = new byte[3 + value.length];
    result[0] = entityId;
    result[1] = attributeId;
    result[2] = updateFlags;
    System.arraycopy(value, 0, result, 3, value.length);

    return result;
  }
}
