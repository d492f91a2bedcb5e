/*
 * Typed view over a generic Mesg for message number 90, with timestamp, fractional timestamp,
 * handedness, flash key, g range, checksum and pad fields. The static block registers the field
 * definitions once on a shared template. Instances come from the no-arg constructor, which uses
 * the configuration for the same number, or by wrapping an existing Mesg. Each accessor reads or
 * writes index 0 of its field through the base class. The timestamp goes in as seconds from
 * DateTime2 and comes back through toDate, and handedness is converted through HandSide.
 */
package com.garmin.health;

public class SpindleEnterCalMode extends Mesg {

    /**
     * Field numbers, as the accessors below use them.
     */
    public static final int TIMESTAMP_NUM = 253;
    /**
     * The field numbers are not in definition order: the timestamp uses 253 while the other data
     * fields run from 0 to 3.
     */
    public static final int FRACTIONAL_TIMESTAMP_NUM = 0;
    public static final int HANDEDNESS_NUM = 1;
    public static final int FLASH_KEY_NUM = 2;
    public static final int G_RANGE_NUM = 3;
    public static final int CHECKSUM_NUM = 252;
    public static final int PAD_NUM = 251;

    /**
     * Static and shared by all instances, so the field list is built once per class load.
     */
    protected static final com.garmin.health.Mesg spindleEnterCalMode = new com.garmin.health.Mesg("spindle_enter_cal_mode", 90);
    
    static {
        // The timestamp is defined with unit "s" and the DATE_TIME base type, matching the seconds
        // value that setTimestamp writes.
        spindleEnterCalMode.addField(new FieldDefinition("timestamp", TIMESTAMP_NUM, 134, 1.0, 0.0, "s", false, FieldTypes.BaseType.DATE_TIME));
        // This is the only definition here with a factor other than 1.0 (32768.0), and its
        // accessors use Float rather than an integer type.
        spindleEnterCalMode.addField(new FieldDefinition("fractional_timestamp", FRACTIONAL_TIMESTAMP_NUM, 132, 32768.0, 0.0, "s", false, FieldTypes.BaseType.UINT16));
        spindleEnterCalMode.addField(new FieldDefinition("handedness", HANDEDNESS_NUM, 0, 1.0, 0.0, "", false, FieldTypes.BaseType.SIDE));
        spindleEnterCalMode.addField(new FieldDefinition("flash_key", FLASH_KEY_NUM, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.UINT8));
        spindleEnterCalMode.addField(new FieldDefinition("g_range", G_RANGE_NUM, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.UINT8));
        spindleEnterCalMode.addField(new FieldDefinition("checksum", CHECKSUM_NUM, 2, 1.0, 0.0, "", false, FieldTypes.BaseType.CHECKSUM));
        spindleEnterCalMode.addField(new FieldDefinition("pad", PAD_NUM, 13, 1.0, 0.0, "", false, FieldTypes.BaseType.BYTE));
    }

    public SpindleEnterCalMode() {
        // Uses message number 90, the same number as the template above.
        super(ConfigIds.forMesgNum(90));
    }

    /**
     * Set timestamp.
     */
    public void setTimestamp(DateTime2 timestamp) {
        // Stores only timestamp.getSeconds(), so passing null throws a NullPointerException.
        setValue(TIMESTAMP_NUM, 0, timestamp.getSeconds(), 0xFFFF);
    }

    /**
     * Set checksum.
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_NUM, 0, checksum, 0xFFFF);
    }

    /**
     * Set flash_key.
     */
    public void setFlashKey(Short flashKey) {
        setValue(FLASH_KEY_NUM, 0, flashKey, 0xFFFF);
    }

    /**
     * Set g_range.
     */
    public void setGRange(Short gRange) {
        setValue(G_RANGE_NUM, 0, gRange, 0xFFFF);
    }

    /**
     * Get timestamp.
     */
    public DateTime2 getTimestamp() {
        // Read as a Long and handed to the base class's toDate to rebuild a DateTime2.
        Long timestampValue = this.getLongValueAt(TIMESTAMP_NUM, 0, 0xFFFF);
        return this.toDate(timestampValue);
    }

    /**
     * Get checksum.
     */
    public Short getChecksum() {
        return this.getShortValue(CHECKSUM_NUM, 0, 0xFFFF);
    }

    /**
     * Get flash_key.
     */
    public Short getFlashKey() {
        return this.getShortValue(FLASH_KEY_NUM, 0, 0xFFFF);
    }

    /**
     * Get fractional_timestamp.
     */
    public Float getFractionalTimestamp() {
        // Returned as a Float, unlike the other numeric fields, which come back as Short or Byte.
        return this.getFloatValue(FRACTIONAL_TIMESTAMP_NUM, 0, 0xFFFF);
    }

    /**
     * Get g_range.
     */
    public Short getGRange() {
        return this.getShortValue(G_RANGE_NUM, 0, 0xFFFF);
    }

    /**
     * Get handedness.
     */
    public HandSide getHandedness() {
        // When the field has no value, null is returned instead of calling HandSide.fromValue.
        Short value = this.getShortValue(HANDEDNESS_NUM, 0, 0xFFFF);
        if (value == null)
            return null;
        return com.garmin.health.HandSide.fromValue(value);
    }

    /**
     * Get pad.
     */
    public Byte getPad() {
        return this.getByteValueAt(PAD_NUM, 0, 0xFFFF);
    }

    /**
     * Construct @{link SpindleEnterCalMode} by wrapping the given @{link Mesg}.
     *
     * @param mesg the @{link Mesg} to wrap.
     */
    public SpindleEnterCalMode(Mesg mesg) {
        // Wraps an existing message, so the getters read whatever that message already holds.
        super(mesg);
    }

    /**
     * Set fractional_timestamp.
     */
    public void setFractionalTimestamp(Float fractionalTimestamp) {
        // The Float is passed to setValue unchanged.
        setValue(FRACTIONAL_TIMESTAMP_NUM, 0, fractionalTimestamp, 0xFFFF);
    }

    /**
     * Set handedness.
     */
    public void setHandedness(HandSide handedness) {
        // Reads handedness.value directly, so passing a null HandSide throws before anything is
        // stored.
        setValue(HANDEDNESS_NUM, 0, handedness.value, 0xFFFF);
    }

    /**
     * Set pad.
     */
    public void setPad(Byte pad) {
        // The Byte is passed to setValue unchanged.
        setValue(PAD_NUM, 0, pad, 0xFFFF);
    }

}
