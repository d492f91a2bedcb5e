/*
 * Defines the strain_temp_cal_convergence message type, number 249. Its temperature, vex and
 * offset fields each hold an array of values. Indexed getters and setters reach one element, the
 * *Array getters return all of them, and checksum and pad are single values at index 0.
 */
package com.garmin.health;

public class StrainTempCalMessage extends FitMessage {
    public static final int TEMPERATURE_FIELD = 0;
    public static final int VEX_FIELD = 1;
    public static final int OFFSET_FIELD = 2;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;
    protected static final FitMessage DESCRIPTOR = new FitMessage("strain_temp_cal_convergence", 249);

    static {
        DESCRIPTOR.addField(new FieldDefinition("temperature", 0, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        DESCRIPTOR.addField(new FieldDefinition("vex", 1, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        DESCRIPTOR.addField(new FieldDefinition("offset", 2, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        DESCRIPTOR.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        DESCRIPTOR.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    /**
     * Message number 249 here must match the one in DESCRIPTOR.
     */
    public StrainTempCalMessage() {
        super(MessageTypes2.forNum(249));
    }

    public Integer getVexAt(int index) {
        return this.getIntegerValue(1, index, 65535);
    }

    /**
     * Writes one element at the given index, the same slot that getTemperatureAt reads.
     */
    public void setTemperature(int index, Integer value) {
        this.setValue(0, index, value, 65535);
    }

    public void setVex(int index, Integer value) {
        this.setValue(1, index, value, 65535);
    }

    public Short getChecksum() {
        return this.getShortValue(252, 0, 65535);
    }

    /**
     * Returns how many offset values the message holds, through getCount, not an offset value
     * itself; read the values with getOffsetAt or getOffsetArray. getTemperature and getVex below
     * count their fields the same way.
     */
    public int getOffset() {
        return this.getCount(2, 65535);
    }

    public int getTemperature() {
        return this.getCount(0, 65535);
    }

    public int getVex() {
        return this.getCount(1, 65535);
    }

    /**
     * Offset is declared SINT16, so its elements come back as signed Short values.
     */
    public Short[] getOffsetArray() {
        return this.getShortArray(2, 65535);
    }

    public Byte getPad() {
        return this.getByteValueAt(251, 0, 65535);
    }

    public Integer[] getTemperatureArray() {
        return this.getIntArray(0, 65535);
    }

    public Integer[] getVexArray() {
        return this.getIntArray(1, 65535);
    }

    public Short getOffsetAt(int index) {
        return this.getShortValue(2, index, 65535);
    }

    public Integer getTemperatureAt(int index) {
        return this.getIntegerValue(0, index, 65535);
    }

    /**
     * Wraps an existing generic FitMessage so the typed accessors act on its fields.
     */
    public StrainTempCalMessage(FitMessage message) {
        super(message);
    }

    public void setOffset(int index, Short value) {
        this.setValue(2, index, value, 65535);
    }

    public void setChecksum(Short value) {
        this.setValue(252, 0, value, 65535);
    }

    public void setPad(Byte value) {
        this.setValue(251, 0, value, 65535);
    }
}
