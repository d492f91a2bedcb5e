/*
 * Wraps a generic message as a typed record holding an indexed array of short offsets, a
 * bin-filled status, a checksum and a pad byte. Each getter and setter forwards to the base class
 * value store, keyed by field number, and the static block builds the template that lists these
 * four fields.
 */
package com.garmin.health;

public class AccelTempCalMesg extends Mesg {

    public static final int OFFSET = 0;
    public static final int BIN_FILLED = 1;

    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    /**
     * The index picks one slot in the offset array, while the single-valued setters and getters
     * below always use index 0.
     */
    public void setOffset(int index, Short num) {
        setValue(0, index, num, 0xFFFF);
    }

    public void setBinFilled(Short binFilled) {
        setValue(1, 0, binFilled, 0xFFFF);
    }

    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 0xFFFF);
    }

    public Short getBinFilled() {
        return getShortValue(1, 0, 0xFFFF);
    }

    public Short getChecksum() {
        return getShortValue(252, 0, 0xFFFF);
    }

    public int getOffsetCount() {
        return getCount(0, 0xFFFF);
    }

    public Short[] getOffsets() {
        return getShortArray(0, 0xFFFF);
    }

    public Byte getPad() {
        return getByteValueAt(251, 0, 0xFFFF);
    }

    public Short getOffset(int index) {
        return getShortValue(0, index, 0xFFFF);
    }

    /**
     * Field template, built once when the class loads.
     */
    protected static final Mesg ACCEL_TEMP_CAL_MESG;

    static {
        ACCEL_TEMP_CAL_MESG = new Mesg("accel_temp_cal_offset", 251);
        ACCEL_TEMP_CAL_MESG.addField(new FieldDefinition("offset", 0, 131, 1, 0, "", false, FieldTypes.FieldType.SINT16));
        ACCEL_TEMP_CAL_MESG.addField(new FieldDefinition("bin_filled", 1, 2, 1, 0, "", false, FieldTypes.FieldType.TEMP_CAL_BIN_STATUS));
        ACCEL_TEMP_CAL_MESG.addField(new FieldDefinition("checksum", 252, 2, 1, 0, "", false, FieldTypes.FieldType.CHECKSUM));
        ACCEL_TEMP_CAL_MESG.addField(new FieldDefinition("pad", 251, 13, 1, 0, "", false, FieldTypes.FieldType.BYTE));
    }

    public AccelTempCalMesg() {
        super(ConfigIds.createMesg(251));
    }

    /**
     * Passes an existing message to the base constructor so its values can be read and written
     * through these typed accessors.
     */
    public AccelTempCalMesg (Mesg mesg) {
      super(mesg);
    }

    public void setPad(Byte pad) {
        setValue(251, 0, pad, 0xFFFF);
    }

}
