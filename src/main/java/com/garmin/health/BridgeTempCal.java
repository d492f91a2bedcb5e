package com.garmin.health;

/**
 * Implements the BridgeTempCal Fit message class
 */
public class BridgeTempCal extends Mesg {

   /**
    * The accessors below repeat these numbers as literals (0, 1, 252, 251), so change both
    * together.
    */
   public static final int OFFSET = 0;
   public static final int NUM_SAMPLES = 1;
   public static final int CHECKSUM = 252;
   public static final int PAD = 251;

   /**
    * Message number 116 must match the one passed to Factory.createMesg in the constructor.
    */
   protected static final Mesg BRIDGE_TEMP_CAL = new Mesg("bridge_temp_cal", 116);

   static {
      // Scale 16.0 with offset 0.0: under the FIT scale rule, a stored 40 reads back as 2.5.
      BRIDGE_TEMP_CAL.addField(new FieldDefinition("offset", OFFSET, 132, 16.0, 0.0, "", false, FitProfile.Type.UINT16));

      BRIDGE_TEMP_CAL.addField(new FieldDefinition("num_samples", NUM_SAMPLES, 2, 1.0, 0.0, "", false, FitProfile.Type.UINT8));

      BRIDGE_TEMP_CAL.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1.0, 0.0, "", false, FitProfile.Type.CHECKSUM));

      BRIDGE_TEMP_CAL.addField(new FieldDefinition("pad", PAD, 13, 1.0, 0.0, "", false, FitProfile.Type.BYTE));
   }

   public BridgeTempCal() {
      super(Factory.createMesg(116));
   }

   public BridgeTempCal(final Mesg mesg) {
      super(mesg);
   }


   /**
    * Get offset field
    *
    * @param index offset index
    * @return offset
    */
   public Float getOffsetAt(final int index) {
      // offset holds several values, so index runs from 0 to getNumOffset() - 1.
      return getFloatValue(0, index, 65535);
   }

   /**
    * Set offset field
    *
    * @param index  offset index
    * @param offset
    */
   public void setOffset(final int index, final Float offset) {
      setValue(0, index, offset, 65535);
   }


   /**
    * Get num_samples field
    *
    * @param index num_samples index
    * @return num_samples
    */
   public Short getNumSamplesAt(final int index) {
      // num_samples is an array field like offset; getNumNumSamples gives its count.
      return getShortValue(1, index, 65535);
   }

   /**
    * Set num_samples field
    *
    * @param index      num_samples index
    * @param numSamples
    */
   public void setNumSamples(final int index, final Short numSamples) {
      setValue(1, index, numSamples, 65535);
   }

   /**
    * Get checksum field
    *
    * @return checksum
    */
   public Short getChecksum() {
      // Checksum and pad hold one value each, so index is always 0.
      return getShortValue(252, 0, 65535);
   }

   /**
    * Set checksum field
    *
    * @param checksum
    */
   public void setChecksum(final Short checksum) {
      setValue(252, 0, checksum, 65535);
   }

   /**
    * Get pad field
    *
    * @return pad
    */
   public Byte getPad() {
      return getByteValueAt(251, 0, 65535);
   }


   /**
    * Set pad field
    *
    * @param pad
    */
   public void setPad(final Byte pad) {
      setValue(251, 0, pad, 65535);
   }

   /**
    * Get number of offset values
    *
    * @return number of offset values
    */
   public int getNumOffset() {
      return getCount(0, 65535);
   }


   /**
    * Get number of num_samples values
    *
    * @return number of num_samples values
    */
   public int getNumNumSamples() {
      return getCount(1, 65535);
   }


   /**
    * Retrieves all values of num_samples field
    *
    * @return num_samples value array
    */
   public Short[] getNumSamplesArray() {
      return getShortArray(1, 65535);
   }

   /**
    * Retrieves all values of offset field
    *
    * @return offset value array
    */
   public Float[] getOffsetArray() {
      // Values come back already scaled by 16, the same as getOffsetAt.
      return getFloatArray(0, 65535);
   }
}
