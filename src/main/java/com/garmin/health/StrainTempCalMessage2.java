/*
 * Typed accessor over a Mesg with message number 248 and four fields: offset (field 0, several
 * values addressed by index), bin_filled (1), checksum (252) and pad (251). Each accessor forwards
 * the field number, an index (0 for single-valued fields) and 65535 to Mesg's generic value
 * methods.
 */
package com.garmin.health;

public class StrainTempCalMessage2 extends Mesg {

    public static final int OFFSET = 0;
    public static final int BIN_FILLED = 1;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;
    /**
     * Static schema named strain_temp_cal_offset for message 248; the static block below adds its
     * fields when the class is initialized.
     */
    protected static final Mesg STRAIN_TEMP_CAL_DEFINITION = new Mesg("strain_temp_cal_offset", 248);

    public StrainTempCalMessage2() {
        super(MessageTypes2.createMesg(248));
    }

    public StrainTempCalMessage2(Mesg mesg) {
        super(mesg);
    }

    /**
     * index selects which offset value to write; getOffsetCount and getOffsets read the same field
     * 0.
     */
    public void setOffset(int index, Short offset) {
        this.setValue(0, index, offset, 65535);
    }

    public void setBinFilled(Short binFilled) {
        this.setValue(1, 0, binFilled, 65535);
    }

    public void setChecksum(Short checksum) {
        this.setValue(252, 0, checksum, 65535);
    }

    public void setPad(Byte pad) {
        this.setValue(251, 0, pad, 65535);
    }

    public Short getBinFilled() {
        return this.getShortValue(1, 0, 65535);
    }

    public Short getChecksum() {
        return this.getShortValue(252, 0, 65535);
    }

    public int getOffsetCount() {
        return this.getCount(0, 65535);
    }

    public Short[] getOffsets() {
        return this.getShortArray(0, 65535);
    }

    public Byte getPad() {
        return this.getByteValueAt(251, 0, 65535);
    }

    public Short getOffset(int index) {
        return this.getShortValue(0, index, 65535);
    }

    static {
        // Field numbers here match the public constants and the accessors above, so changing one
        // needs the same change in both other places.
        STRAIN_TEMP_CAL_DEFINITION.addField(new FieldDefinition("offset", 0, 131, 1.0D, 0.0D, "", false, FieldTypes.FieldType.SINT16));
        STRAIN_TEMP_CAL_DEFINITION.addField(new FieldDefinition("bin_filled", 1, 2, 1.0D, 0.0D, "", false, FieldTypes.FieldType.TEMP_CAL_BIN_STATUS));
        STRAIN_TEMP_CAL_DEFINITION.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FieldTypes.FieldType.CHECKSUM));
        STRAIN_TEMP_CAL_DEFINITION.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FieldTypes.FieldType.BYTE));
    }
}
