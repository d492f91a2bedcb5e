/*
 * A typed wrapper over FIT message number 255, which holds calibration fields. A static definition
 * adds each field by name and number, and the accessors read or write values by field number and
 * index. The field numbers match the public constants; for example, force is 0 and checksum is
 * 252. The array fields (strain offset, vex offset, flexure align and strain mag) take an index,
 * while every scalar accessor here uses index 0.
 */
package com.garmin.health;

public class Vector3CalibrationMesg extends FitMessage {
  
  /**
   * The field numbers used by the definition below and by every accessor in this class.
   */
  public static final int MESSAGE_INDEX = 254;
  
  public static final int FORCE = 0;
  
  public static final int PCO = 1;
  
  public static final int TEMPERATURE = 2;
  
  public static final int NUM_POINTS = 3;
  
  public static final int STRAIN_OFFSET = 4;
  
  public static final int VEX_OFFSET = 5;
  
  public static final int FLEXURE_ALIGN = 6;
  
  public static final int STRAIN_MAG = 7;
  
  public static final int CHECKSUM = 252;
  
  public static final int PAD = 251;
  
  /**
   * The field definition built at class load. The no-argument constructor takes its template from
   * MessageTypes2.getMessage(255), not from this field.
   */
  protected static final FitMessage VECTOR3_INTER_CAL = new FitMessage("vector3_inter_cal", 255);
  
  static {
    // Fields are added with the same numbers as the constants above. Keep the two in step, because
    // each accessor passes the raw number rather than the constant.
    VECTOR3_INTER_CAL.addField(new FieldDefinition("message_index", 254, 132, 1.0D, 0.0D, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
    VECTOR3_INTER_CAL.addField(new FieldDefinition("force", 0, 134, 16.0D, 0.0D, "", false, FieldTypes.FieldType.UINT32));
    VECTOR3_INTER_CAL.addField(new FieldDefinition("pco", 1, 131, 16.0D, 0.0D, "", false, FieldTypes.FieldType.SINT16));
    VECTOR3_INTER_CAL.addField(new FieldDefinition("temperature", 2, 132, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT16));
    VECTOR3_INTER_CAL.addField(new FieldDefinition("num_points", 3, 132, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT16));
    VECTOR3_INTER_CAL.addField(new FieldDefinition("strain_offset", 4, 131, 1.0D, 0.0D, "", false, FieldTypes.FieldType.SINT16));
    VECTOR3_INTER_CAL.addField(new FieldDefinition("vex_offset", 5, 132, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT16));
    VECTOR3_INTER_CAL.addField(new FieldDefinition("flexure_align", 6, 131, 16384.0D, 0.0D, "", false, FieldTypes.FieldType.SINT16));
    VECTOR3_INTER_CAL.addField(new FieldDefinition("strain_mag", 7, 132, 1.0D, 0.0D, "", false, FieldTypes.FieldType.UINT16));
    VECTOR3_INTER_CAL.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FieldTypes.FieldType.CHECKSUM));
    VECTOR3_INTER_CAL.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FieldTypes.FieldType.BYTE));
  }
  
  public Vector3CalibrationMesg() {
    // Starts an empty message from the registered template for number 255.
    super(MessageTypes2.getMessage(255));
  }
  
  /**
   * Reads a single element of strain offset field 4. Use getStrainOffsets for the whole array.
   */
  public Short getStrainOffset(int index) {
    return getShortValue(4, index, 65535);
  }
  
  public Integer getVexOffset(int index) {
    return getIntegerValue(5, index, 65535);
  }
  
  public void setMessageIndex(Integer messageIndex) {
    setValue(254, 0, messageIndex, 65535);
  }
  
  public void setPco(Float pco) {
    setValue(1, 0, pco, 65535);
  }
  
  public void setTemperature(Integer temperature) {
    setValue(2, 0, temperature, 65535);
  }
  
  public Short getChecksum() {
    return getShortValue(252, 0, 65535);
  }
  
  /**
   * Reads the whole of field 6 as an array. getFlexureAlignCount gives its element count.
   */
  public Float[] getFlexureAlign() {
    return getFloatArray(6, 65535);
  }
  
  public Float getForce() {
    return getFloatValue(0, 0, 65535);
  }
  
  public Integer getMessageIndex() {
    return getIntegerValue(254, 0, 65535);
  }
  
  public int getFlexureAlignCount() {
    return getCount(6, 65535);
  }
  
  public Integer getNumPoints() {
    return getIntegerValue(3, 0, 65535);
  }
  
  /**
   * Returns the element count of field 7, not a value. Use getStrainMag(int) or getStrainMags for
   * the values.
   */
  public int getStrainMag() {
    return getCount(7, 65535);
  }
  
  /**
   * Returns the element count of field 4, not an offset value.
   */
  public int getStrainOffsetValue() {
    return getCount(4, 65535);
  }
  
  /**
   * Returns the element count of field 5, not an offset value.
   */
  public int getVexOffsetValue() {
    return getCount(5, 65535);
  }
  
  public Byte getPad() {
    return getByteValueAt(251, 0, 65535);
  }
  
  public Float getPco() {
    return getFloatValue(1, 0, 65535);
  }
  
  public Integer[] getStrainMags() {
    return getIntArray(7, 65535);
  }
  
  public Short[] getStrainOffsets() {
    return getShortArray(4, 65535);
  }
  
  public Integer getTemperature() {
    return getIntegerValue(2, 0, 65535);
  }
  
  public Integer[] getVexOffsets() {
    return getIntArray(5, 65535);
  }
  
  public Float getFlexureAlign(int index) {
    return getFloatValue(6, index, 65535);
  }
  
  public Integer getStrainMag(int index) {
    return getIntegerValue(7, index, 65535);
  }
  
  /**
   * Wraps an existing message object as this typed view.
   */
  public Vector3CalibrationMesg(FitMessage fitMessage) {
    super(fitMessage);
  }
  
  public void setForce(Float force) {
    setValue(0, 0, force, 65535);
  }
  
  public void setNumPoints(Integer numPoints) {
    setValue(3, 0, numPoints, 65535);
  }
  
  /**
   * Writes one element of field 4. The other elements of the array are set by separate calls, each
   * with its own index.
   */
  public void setStrainOffset(int index, Short strainOffset) {
    setValue(4, index, strainOffset, 65535);
  }
  
  public void setVexOffset(int index, Integer vexOffset) {
    setValue(5, index, vexOffset, 65535);
  }
  
  /**
   * Writes one element of flexure align field 6. getFlexureAlign(int) reads it back at the same
   * index.
   */
  public void setFlexureAlign(int index, Float flexureAlign) {
    setValue(6, index, flexureAlign, 65535);
  }
  
  public void setChecksum(Short checksum) {
    setValue(252, 0, checksum, 65535);
  }
  
  /**
   * Writes one element of field 7. getStrainMag(int) reads it back, while getStrainMag() only
   * counts elements.
   */
  public void setStrainMag(int index, Integer strainMag) {
    setValue(7, index, strainMag, 65535);
  }
  
  public void setPad(Byte pad) {
    setValue(251, 0, pad, 65535);
  }
}
