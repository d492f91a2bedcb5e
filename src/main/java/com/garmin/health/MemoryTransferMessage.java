/*
 * Describes FIT message number 168, named memory_transfer_data, and wraps one instance with
 * accessors keyed by field number. The data field is repeated, so it has whole-array, count and
 * per-index accessors, while the other fields are read and written at index 0.
 */
package com.garmin.health;

public class MemoryTransferMessage extends FitMessage {

  public static final int FIELD_MEMORY_TYPE = 0;
  public static final int FIELD_OFFSET = 1;
  public static final int FIELD_DATA = 2;
  public static final int FIELD_CHECKSUM = 252;
  public static final int FIELD_PAD = 251;
  protected static final FitMessage TYPE = new FitMessage("memory_transfer_data", 168);

  static {
    // The accessors for memory_type work on the raw Short code; no enum conversion happens in this
    // class.
    TYPE.addField(new FieldDefinition("memory_type", 0, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.MEMORY_TRANSFER_TYPE));
    // offset is UINT16, 0 to 65535, beyond a signed short, so its accessors use Integer.
    TYPE.addField(new FieldDefinition("offset", 1, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
    TYPE.addField(new FieldDefinition("data", 2, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
    TYPE.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
    TYPE.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
  }

  public MemoryTransferMessage() {
    super(MessageTypes2.fromNumber(168));
  }

  public MemoryTransferMessage(FitMessage other) {
    super(other);
  }

  public Short getMemoryType() {
    return getShortValue(FIELD_MEMORY_TYPE, 0, 65535);
  }

  public void setMemoryType(Short value) {
    setValue(FIELD_MEMORY_TYPE, 0, value, 65535);
  }

  public Integer getOffset() {
    return getIntegerValue(FIELD_OFFSET, 0, 65535);
  }

  public void setOffset(Integer value) {
    setValue(FIELD_OFFSET, 0, value, 65535);
  }

  public Short[] getDataArray() {
    return getShortArray(FIELD_DATA, 65535);
  }

  public int getDataCount() {
    return getCount(FIELD_DATA, 65535);
  }

  /**
   * arrayIndex picks the element within the repeated data field; each element is a UINT8 held as a
   * Short.
   */
  public Short getDataAt(int arrayIndex) {
    return getShortValue(FIELD_DATA, arrayIndex, 65535);
  }

  public void setDataAt(int arrayIndex, Short value) {
    setValue(FIELD_DATA, arrayIndex, value, 65535);
  }

  public Short getChecksum() {
    return getShortValue(FIELD_CHECKSUM, 0, 65535);
  }

  public void setChecksum(Short value) {
    setValue(FIELD_CHECKSUM, 0, value, 65535);
  }

  public Byte getPad() {
    return getByteValueAt(FIELD_PAD, 0, 65535);
  }

  public void setPad(Byte pad) {
    setValue(FIELD_PAD, 0, pad, 65535);
  }
}
