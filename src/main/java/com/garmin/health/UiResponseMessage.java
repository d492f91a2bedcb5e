/*
 * Typed view of FIT message 69 built on the generic FitMessage field store, holding a question
 * index, a numeric response, a text response, a checksum and a pad byte. Every accessor works at
 * index 0. DEFINITION is filled by the static block, which must stay below its declaration because
 * static initializers run in textual order.
 */
package com.garmin.health;

public class UiResponseMessage extends FitMessage {
  public static final int QUESTION_INDEX = 0;

  public static final int RESPONSE_VALUE = 1;

  public static final int RESPONSE_STRING = 2;

  public static final int CHECKSUM = 252;

  public static final int PAD = 251;

  protected static final FitMessage DEFINITION = new FitMessage("ui_response", 69);

  public UiResponseMessage() {
    // The factory message number matches the 69 in DEFINITION.
    super(FitMessageFactory.create(69));
  }

  public UiResponseMessage(FitMessage m) {
    super(m);
  }

  public Short getChecksum() {
    return getFieldShortValue(252, 0, 65535);
  }

  public Byte getPad() {
    return getFieldByteValue(251, 0, 65535);
  }

  public Integer getQuestionIndex() {
    return getFieldIntegerValue(0, 0, 65535);
  }

  public String getResponseString() {
    return getFieldStringValue(2, 0, 65535);
  }

  /**
   * response_value is defined as UINT32 and is read and written as a Long.
   */
  public Long getResponseValue() {
    return getFieldLongValue(1, 0, 65535);
  }

  public void setChecksum(Short checksum) {
    setFieldValue(252, 0, checksum, 65535);
  }

  public void setPad(Byte pad) {
    setFieldValue(251, 0, pad, 65535);
  }

  public void setQuestionIndex(Integer questionIndex) {
    setFieldValue(0, 0, questionIndex, 65535);
  }

  public void setResponseString(String responseString) {
    setFieldValue(2, 0, responseString, 65535);
  }

  public void setResponseValue(Long responseValue) {
    setFieldValue(1, 0, responseValue, 65535);
  }

  static {
    DEFINITION.addField(
        new FieldDefinition("question_index", 0, 132, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT16));

    DEFINITION.addField(
        new FieldDefinition("response_value", 1, 134, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT32));

    // response_string is the only STRING field, and getFieldStringValue reads it.
    DEFINITION.addField(
        new FieldDefinition("response_string", 2, 7, 1.0D, 0.0D, "", false, FieldTypes.FieldType.STRING));

    FieldTypes.FieldType checksum = FieldTypes.FieldType.CHECKSUM;
    DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, checksum));

    FieldTypes.FieldType pad = FieldTypes.FieldType.BYTE;
    DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, pad));
  }
}
