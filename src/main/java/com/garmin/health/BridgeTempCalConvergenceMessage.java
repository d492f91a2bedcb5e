/*
 * Typed view of FIT message 120 built on the generic FitMessage field store: the static DEFINITION
 * registers ten fields, and the accessors read and write them by field number. temp_start,
 * temp_end and num_samples are read and set at index 0. vex_start, vex_end, temp_converge,
 * vex_converge and offset_diff are reached one index at a time through the At methods, as whole
 * arrays through the Values methods, and as counts through the getters that return
 * getNumFieldValues. Every accessor passes 65535 as its last argument.
 */
package com.garmin.health;

public class BridgeTempCalConvergenceMessage extends FitMessage {
  /**
   * These field numbers match the numbers registered in the static block and the literals used by
   * the accessors.
   */
  public static final int TEMP_START = 0;

  public static final int VEX_START = 1;

  public static final int TEMP_END = 2;

  public static final int VEX_END = 3;

  public static final int TEMP_CONVERGE = 4;

  public static final int VEX_CONVERGE = 5;

  public static final int OFFSET_DIFF = 6;

  public static final int NUM_SAMPLES = 7;

  public static final int CHECKSUM = 252;

  public static final int PAD = 251;

  /**
   * Must stay declared above the static block: static initializers run in textual order, so the
   * block's addField calls rely on this field already being assigned.
   */
  protected static final FitMessage DEFINITION = new FitMessage("bridge_temp_cal_convergence", 120);

  public BridgeTempCalConvergenceMessage() {
    // Builds from factory message number 120, the same number that DEFINITION carries.
    super(FitMessageFactory.create(120));
  }

  public BridgeTempCalConvergenceMessage(FitMessage m) {
    super(m);
  }

  public Short getChecksum() {
    return getFieldShortValue(252, 0, 65535);
  }

  /**
   * Returns how many offset_diff values are present, not a value; getOffsetDiffAt and
   * getOffsetDiffs return the data itself.
   */
  public int getOffsetDiff() {
    return getNumFieldValues(6, 65535);
  }

  public Integer getNumSamples() {
    return getFieldIntegerValue(7, 0, 65535);
  }

  /**
   * Like getOffsetDiff, this getter and the next three return a value count for their field, not a
   * value.
   */
  public int getTempConverge() {
    return getNumFieldValues(4, 65535);
  }

  public int getVexConverge() {
    return getNumFieldValues(5, 65535);
  }

  public int getVexEnd() {
    return getNumFieldValues(3, 65535);
  }

  public int getVexStart() {
    return getNumFieldValues(1, 65535);
  }

  public Float[] getOffsetDiffs() {
    return getFieldFloatValues(6, 65535);
  }

  public Byte getPad() {
    return getFieldByteValue(251, 0, 65535);
  }

  public Float[] getTempConvergeValues() {
    return getFieldFloatValues(4, 65535);
  }

  public Float getTempEnd() {
    return getFieldFloatValue(2, 0, 65535);
  }

  public Float getTempStart() {
    return getFieldFloatValue(0, 0, 65535);
  }

  public Integer[] getVexConvergeValues() {
    return getFieldIntegerValues(5, 65535);
  }

  public Integer[] getVexEndValues() {
    return getFieldIntegerValues(3, 65535);
  }

  public Integer[] getVexStartValues() {
    return getFieldIntegerValues(1, 65535);
  }

  public Float getOffsetDiffAt(int index) {
    return getFieldFloatValue(6, index, 65535);
  }

  public Float getTempConvergeAt(int index) {
    return getFieldFloatValue(4, index, 65535);
  }

  public Integer getVexConvergeAt(int index) {
    return getFieldIntegerValue(5, index, 65535);
  }

  public Integer getVexEndAt(int index) {
    return getFieldIntegerValue(3, index, 65535);
  }

  public Integer getVexStartAt(int index) {
    return getFieldIntegerValue(1, index, 65535);
  }

  public void setChecksum(Short checksum) {
    setFieldValue(252, 0, checksum, 65535);
  }

  public void setNumSamples(Integer numSamples) {
    setFieldValue(7, 0, numSamples, 65535);
  }

  public void setPad(Byte pad) {
    setFieldValue(251, 0, pad, 65535);
  }

  public void setTempEnd(Float tempEnd) {
    setFieldValue(2, 0, tempEnd, 65535);
  }

  public void setTempStart(Float tempStart) {
    setFieldValue(0, 0, tempStart, 65535);
  }

  /**
   * The indexed fields are set one index at a time; no setter takes a whole array.
   */
  public void setVexEndAt(int index, Integer vexEnd) {
    setFieldValue(3, index, vexEnd, 65535);
  }

  public void setVexStartAt(int index, Integer vexStart) {
    setFieldValue(1, index, vexStart, 65535);
  }

  public void setOffsetDiffAt(int index, Float offsetDiff) {
    setFieldValue(6, index, offsetDiff, 65535);
  }

  public void setTempConvergeAt(int index, Float tempConverge) {
    setFieldValue(4, index, tempConverge, 65535);
  }

  public void setVexConvergeAt(int index, Integer vexConverge) {
    setFieldValue(5, index, vexConverge, 65535);
  }

  static {
    FieldTypes.FieldType uint16 = FieldTypes.FieldType.UINT16;
    DEFINITION.addField(new FieldDefinition("temp_start", 0, 132, 32.0D, 0.0D, "", false, uint16));
    DEFINITION.addField(new FieldDefinition("vex_start", 1, 132, 1.0D, 0.0D, "", false, uint16));

    DEFINITION.addField(new FieldDefinition("temp_end", 2, 132, 32.0D, 0.0D, "", false, uint16));
    DEFINITION.addField(new FieldDefinition("vex_end", 3, 132, 1.0D, 0.0D, "", false, uint16));

    DEFINITION.addField(
        new FieldDefinition("temp_converge", 4, 132, 32.0D, 0.0D, "", false, uint16));
    DEFINITION.addField(new FieldDefinition("vex_converge", 5, 132, 1.0D, 0.0D, "", false, uint16));

    FieldTypes.FieldType sint16 = FieldTypes.FieldType.SINT16;
    // offset_diff is the only signed data field (SINT16, with 131 in the third position); the
    // other data fields are UINT16 with 132.
    DEFINITION.addField(new FieldDefinition("offset_diff", 6, 131, 16.0D, 0.0D, "", false, sint16));
    DEFINITION.addField(new FieldDefinition("num_samples", 7, 132, 1.0D, 0.0D, "", false, uint16));

    FieldTypes.FieldType checksum = FieldTypes.FieldType.CHECKSUM;
    // Checksum (252) and pad (251) use the same numbers and arguments as in UiResponseMessage.
    DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, checksum));

    FieldTypes.FieldType pad = FieldTypes.FieldType.BYTE;
    DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, pad));
  }
}
