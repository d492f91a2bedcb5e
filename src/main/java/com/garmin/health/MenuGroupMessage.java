/*
 * Defines a FIT message type registered as "menu_group", number 183, holding a message index and a
 * parent index. A static PROFILE lists its four fields, and typed accessors read and write each
 * field by its number at index 0 through the FitMessage base class.
 */
package com.garmin.health;

public class MenuGroupMessage extends FitMessage {

  public static final int MESSAGE_INDEX_FIELD = 254;
  public static final int PARENT_INDEX_FIELD = 0;
  public static final int CHECKSUM_FIELD = 252;
  public static final int PAD_FIELD = 251;

  protected static final FitMessage PROFILE;

  static {
    PROFILE = new FitMessage("menu_group", 183);
    FieldDefinition FieldDef = null;
    FieldTypes.FieldType fieldType = null;

    fieldType = FieldTypes.FieldType.MESSAGE_INDEX;
    FieldDef =
      new FieldDefinition("message_index", MESSAGE_INDEX_FIELD, 132, 1, 0, "", false, fieldType);
    PROFILE.addField(FieldDef);

    fieldType = FieldTypes.FieldType.MESSAGE_INDEX;
    // The parent index uses the same MESSAGE_INDEX type as the message's own index, so one menu
    // group can refer to another by that index.
    FieldDef =
      new FieldDefinition("parent_index", PARENT_INDEX_FIELD, 132, 1, 0, "", false, fieldType);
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

  public MenuGroupMessage() {
    // Looks up message 183 in MessageTypes2, which must match the number given to PROFILE.
    super(MessageTypes2.getMessage(183));
  }

  public void setMessageIndex(Integer messageIndex) {
    setValue(MESSAGE_INDEX_FIELD, 0, messageIndex, 65535);
  }

  public void setParentIndex(Integer parentIndex) {
    setValue(PARENT_INDEX_FIELD, 0, parentIndex, 65535);
  }

  public void setChecksum(Short checksum) {
    setValue(CHECKSUM_FIELD, 0, checksum, 65535);
  }

  public Short getChecksum() {
    return getShortValue(CHECKSUM_FIELD, 0, 65535);
  }

  public Integer getMessageIndex() {
    return getIntegerValue(MESSAGE_INDEX_FIELD, 0, 65535);
  }

  public Byte getPad() {
    return getByteValueAt(PAD_FIELD, 0, 65535);
  }

  public Integer getParentIndex() {
    return getIntegerValue(PARENT_INDEX_FIELD, 0, 65535);
  }

  /**
   * Wraps an existing generic message in this typed view.
   */
  public MenuGroupMessage(FitMessage fitmessage) {
    super(fitmessage);
  }

  public void setPad(Byte pad) {
    setValue(PAD_FIELD, 0, pad, 65535);
  }

}
