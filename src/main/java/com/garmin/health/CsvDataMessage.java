/*
 * Defines a FIT message type registered as "csv_data", number 133, carrying a column index and a
 * string value with a timestamp. A static PROFILE lists its six fields, and typed getters and
 * setters read and write each field by its number at index 0 through the FitMessage base class.
 */
package com.garmin.health;

public class CsvDataMessage extends FitMessage {

  /**
   * Field numbers as used in PROFILE and by every accessor; 253, 252 and 251 are shared with other
   * messages in this package.
   */
  public static final int TIMESTAMP_FIELD = 253;
  public static final int COL_INDEX_FIELD = 0;
  public static final int COL_VALUE_FIELD = 1;
  public static final int FRACTIONAL_TIMESTAMP_FIELD = 2;
  public static final int CHECKSUM_FIELD = 252;
  public static final int PAD_FIELD = 251;

  protected static final FitMessage PROFILE;

  static {
    // The message number 133 here must match the one the no-argument constructor looks up in
    // MessageTypes2.
    PROFILE = new FitMessage("csv_data", 133);
    FieldDefinition FieldDef = null;
    FieldTypes.FieldType fieldType = null;

    fieldType = FieldTypes.FieldType.DATE_TIME;
    FieldDef =
      new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1, 0, "", false, fieldType);
    PROFILE.addField(FieldDef);

    fieldType = FieldTypes.FieldType.UINT8;
    FieldDef =
      new FieldDefinition("col_index", COL_INDEX_FIELD, 2, 1, 0, "", false, fieldType);
    PROFILE.addField(FieldDef);

    fieldType = FieldTypes.FieldType.STRING;
    FieldDef =
      new FieldDefinition("col_value", COL_VALUE_FIELD, 7, 1, 0, "", false, fieldType);
    PROFILE.addField(FieldDef);

    fieldType = FieldTypes.FieldType.UINT16;
    FieldDef =
      new FieldDefinition("fractional_timestamp", FRACTIONAL_TIMESTAMP_FIELD, 132, 32768, 0, "s", false, fieldType);
    PROFILE.addField(FieldDef);

    fieldType = FieldTypes.FieldType.CHECKSUM;
    FieldDef =
      new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1, 0, "", false, fieldType);
    PROFILE.addField(FieldDef);

    fieldType = FieldTypes.FieldType.BYTE;
    FieldDef =
      new FieldDefinition("pad", PAD_FIELD, 13, 1, 0, "", false, fieldType);
    PROFILE.addField(FieldDef);

  }

  /**
   * Takes its definition from MessageTypes2 by number rather than from PROFILE directly.
   */
  public CsvDataMessage() {
    super(MessageTypes2.getMessage(133));
  }

  public void setTimestamp(DateTime2 timestamp) {
    // Stores the DateTime2's underlying value, not the object; getTimestamp rebuilds a DateTime2
    // through toDate.
    setValue(TIMESTAMP_FIELD, 0, timestamp.getValue(), 65535);
  }

  public void setChecksum(Short checksum) {
    setValue(CHECKSUM_FIELD, 0, checksum, 65535);
  }

  public void setColIndex(Short colIndex) {
    setValue(COL_INDEX_FIELD, 0, colIndex, 65535);
  }
  
  public DateTime2 getTimestamp() {
    return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
  }

  public Short getChecksum() {
    return getShortValue(CHECKSUM_FIELD, 0, 65535);
  }

  public Short getColIndex() {
    return getShortValue(COL_INDEX_FIELD, 0, 65535);
  }

  public String getColValue() {
    return getStringValue(COL_VALUE_FIELD, 0, 65535);
  }

  public Float getFractionalTimestamp() {
    return getFloatValue(FRACTIONAL_TIMESTAMP_FIELD, 0, 65535);
  }

  public Byte getPad() {
    return getByteValueAt(PAD_FIELD, 0, 65535);
  }

  /**
   * Wraps an existing generic message, for example one decoded from a file, in this typed view.
   */
  public CsvDataMessage(FitMessage fitmessage) {
    super(fitmessage);
  }

  public void setFractionalTimestamp(Float fractionalTimestamp) {
    setValue(FRACTIONAL_TIMESTAMP_FIELD, 0, fractionalTimestamp, 65535);
  }

  public void setColValue(String colValue) {
    setValue(COL_VALUE_FIELD, 0, colValue, 65535);
  }

  public void setPad(Byte pad) {
    setValue(PAD_FIELD, 0, pad, 65535);
  }

}
