/*
 * Describes FIT message 141 and gives typed accessors for its fields: a timestamp, a valid flag,
 * start, end and seed times, a seed latitude and longitude in semicircles, a checksum and a pad
 * byte. The static block adds each field definition to the shared MESG_DESCRIPTOR when the class
 * loads. Accessors read and write through the FitMessage base by field number, at index 0 with the
 * trailing argument 65535. The four dates travel as seconds through getSeconds and toDate, and the
 * valid flag passes through BoolValue.
 */
package com.garmin.health;

public class GpsEphemerisStatsMessage extends FitMessage {

    /**
     * Keys for the accessors: valid, start time, end time, seed time and the two seed coordinates
     * take 0 to 5, while timestamp, checksum and pad take 253, 252 and 251.
     */
    public static final int TIMESTAMP = 253;
    public static final int VALID = 0;
    public static final int START_TIME = 1;
    public static final int END_TIME = 2;
    public static final int SEED_TIME = 3;
    public static final int SEED_POSITION_LAT = 4;
    public static final int SEED_POSITION_LONG = 5;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;
    /**
     * Number 141 matches the one the no-argument constructor passes to MessageTypes2.forNumber.
     */
    protected static final FitMessage MESG_DESCRIPTOR = new FitMessage("gps_ephemeris_stats",
            141);

    static {
        MESG_DESCRIPTOR.addField(new FieldDefinition("timestamp", TIMESTAMP, 134, 1, 0, "", false,
                FieldTypes.FieldType.DATE_TIME));
        MESG_DESCRIPTOR.addField(new FieldDefinition("valid", VALID, 0, 1, 0, "", false,
                FieldTypes.FieldType.BOOL));
        MESG_DESCRIPTOR.addField(new FieldDefinition("start_time", START_TIME, 134, 1, 0, "",
                false, FieldTypes.FieldType.DATE_TIME));
        MESG_DESCRIPTOR.addField(new FieldDefinition("end_time", END_TIME, 134, 1, 0, "",
                false, FieldTypes.FieldType.DATE_TIME));
        MESG_DESCRIPTOR.addField(new FieldDefinition("seed_time", SEED_TIME, 134, 1, 0, "", false,
                FieldTypes.FieldType.DATE_TIME));
        // Both coordinates are SINT32 in semicircles, so their getters and setters use Integer
        // with no unit conversion.
        MESG_DESCRIPTOR.addField(new FieldDefinition("seed_position_lat", SEED_POSITION_LAT, 133, 1, 0,
                "semicircles", false, FieldTypes.FieldType.SINT32));
        MESG_DESCRIPTOR.addField(new FieldDefinition("seed_position_long", SEED_POSITION_LONG, 133,
                1, 0, "semicircles", false, FieldTypes.FieldType.SINT32));
        MESG_DESCRIPTOR.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1, 0, "", false,
                FieldTypes.FieldType.CHECKSUM));
        MESG_DESCRIPTOR.addField(new FieldDefinition("pad", PAD, 13, 1, 0, "", false, FieldTypes.FieldType.BYTE));
    }

    public GpsEphemerisStatsMessage() {
        super(MessageTypes2.forNumber(141));
    }

    public void setTimestamp(DateTime2 timestamp) {
        setValue(TIMESTAMP, 0, timestamp.getSeconds(), 65535);
    }

    /**
     * Like every date setter here, stores getSeconds(), so a null date throws
     * NullPointerException.
     */
    public void setEndTime(DateTime2 endTime) {
        setValue(END_TIME, 0, endTime.getSeconds(), 65535);
    }

    public void setSeedTime(DateTime2 seedTime) {
        setValue(SEED_TIME, 0, seedTime.getSeconds(), 65535);
    }

    public void setStartTime(DateTime2 startTime) {
        setValue(START_TIME, 0, startTime.getSeconds(), 65535);
    }

    public DateTime2 getTimestamp() {
        return this.toDate(getLongValueAt(TIMESTAMP, 0, 65535));
    }

    public Short getChecksum() {
        return getShortValue(CHECKSUM, 0, 65535);
    }

    public DateTime2 getEndTime() {
        return this.toDate(getLongValueAt(END_TIME, 0, 65535));
    }

    public Byte getPad() {
        return getByteValueAt(PAD, 0, 65535);
    }

    public Integer getSeedPositionLat() {
        return getIntegerValue(SEED_POSITION_LAT, 0, 65535);
    }

    public Integer getSeedPositionLong() {
        return getIntegerValue(SEED_POSITION_LONG, 0, 65535);
    }

    public DateTime2 getSeedTime() {
        return this.toDate(getLongValueAt(SEED_TIME, 0, 65535));
    }

    public DateTime2 getStartTime() {
        return this.toDate(getLongValueAt(START_TIME, 0, 65535));
    }

    public BoolValue getValid() {
        // An absent value returns null instead of calling BoolValue.fromValue.
        Short value = getShortValue(VALID, 0, 65535);
        return value == null ? null : BoolValue.fromValue(value);
    }

    public GpsEphemerisStatsMessage(FitMessage other) {
        super(other);
    }

    public void setValid(BoolValue valid) {
        // Writes the enum's raw value field, so a null argument throws NullPointerException.
        setValue(VALID, 0, valid.value, 65535);
    }

    public void setSeedPositionLong(Integer seedPositionLong) {
        setValue(SEED_POSITION_LONG, 0, seedPositionLong, 65535);
    }

    public void setSeedPositionLat(Integer seedPositionLat) {
        setValue(SEED_POSITION_LAT, 0, seedPositionLat, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(CHECKSUM, 0, checksum, 65535);
    }

    public void setPad(Byte pad) {
        setValue(PAD, 0, pad, 65535);
    }
}
