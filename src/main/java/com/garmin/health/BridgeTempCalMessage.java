/*
 * Wraps FIT message number 115 ("bridge_temp_cal_vex") in typed accessors. The static DEFINITION
 * registers four fields, each under one of the index constants, and every getter and setter passes
 * that constant to the inherited FitMessage helpers to reach the field. The vex start offset and
 * num points fields hold several values, with a count, per-element read and write, and whole-array
 * reads. The checksum and pad fields are read and written only at element 0.
 */
package com.garmin.health;

public class BridgeTempCalMessage extends FitMessage {
    public static final int VEX_START_OFFSET_INDEX = 0;
    public static final int NUM_POINTS_INDEX = 1;

   public static final int CHECKSUM_INDEX = 252;
   public static final int PAD_INDEX = 251;

    /**
     * Shared by every instance, and filled once by the static block below when the class loads.
     */
    protected static final FitMessage DEFINITION = new FitMessage("bridge_temp_cal_vex", 115);

    static {
        DEFINITION.addField(new FieldDefinition("vex_start_offset", VEX_START_OFFSET_INDEX, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        DEFINITION.addField(new FieldDefinition("num_points", NUM_POINTS_INDEX, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        DEFINITION.addField(new FieldDefinition("checksum", CHECKSUM_INDEX, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        DEFINITION.addField(new FieldDefinition("pad", PAD_INDEX, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    public BridgeTempCalMessage() {
        // Builds the underlying message from the message number 115 instead of from DEFINITION
        // directly.
        super(MessageTypes2.createMessage(115));
    }

    public Short getChecksum() {
        return this.getShortValue(CHECKSUM_INDEX, 0, 65535);
    }

    public Byte getPad() {
        return this.getByteValueAt(PAD_INDEX, 0, 65535);
    }
    public int getNumPoints() {
        return getCount(NUM_POINTS_INDEX, 65535);
    }

    public Integer getNumPointsAt(int index) {
        return getIntegerValue(NUM_POINTS_INDEX, index, 65535);
    }

    public Integer[] getNumPointsValues() {
        return getIntArray(NUM_POINTS_INDEX, 65535);
    }
    public void setNumPoints(int index, Integer value) {
        setValue(NUM_POINTS_INDEX, index, value, 65535);
    }
    /**
     * Returns how many values the field holds, not a value; use getVexStartOffsetAt to read one.
     */
    public int getVexStartOffset() {
        return getCount(VEX_START_OFFSET_INDEX, 65535);
    }

    public Integer getVexStartOffsetAt(int index) {
        return getIntegerValue(VEX_START_OFFSET_INDEX, index, 65535);
    }

    public Integer[] getVexStartOffsetValues() {
        return getIntArray(VEX_START_OFFSET_INDEX, 65535);
    }
    public void setVexStartOffset(int index, Integer value) {
        setValue(VEX_START_OFFSET_INDEX, index, value, 65535);
    }

    public BridgeTempCalMessage(FitMessage copy) {
        super(copy);
    }

    public void setPad(Byte pad) {
        setValue(PAD_INDEX, 0, pad, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_INDEX, 0, checksum, 65535);
    }
}
