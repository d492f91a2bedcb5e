/*
 * Registers the layout of message 20 once, in a static block, and wraps a FitMessage to read and
 * write one sample. Every accessor works on element 0 of its field. Scaled fields cross as floats
 * and positions as semicircles. The timestamp crosses as DateTime2: the getter converts raw
 * seconds through timestampToDateTime, and the setter writes value.getTimestamp() back.
 */
package com.garmin.health;

/**
 * The FIT record message (20): one sample of an activity.
 */
public class RecordMesg extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int POSITION_LAT_FIELD = 0;
    public static final int POSITION_LONG_FIELD = 1;
    public static final int ALTITUDE_FIELD = 2;
    public static final int HEART_RATE_FIELD = 3;
    public static final int CADENCE_FIELD = 4;
    public static final int DISTANCE_FIELD = 5;
    public static final int SPEED_FIELD = 6;
    public static final int TEMPERATURE_FIELD = 13;
    public static final int RESPIRATION_RATE_FIELD = 108;
    public static final int STRESS_FIELD = 116;

    /**
     * Base types map through BASE_TYPE_SIZES: 134 is a uint32 (index 6, 4 bytes), 133 a sint32
     * (index 5, 4 bytes), 132 a uint16 (index 4, 2 bytes), 2 a uint8 and 1 a sint8 (1 byte each).
     */
    protected static final Mesg RECORD_MESG = new Mesg("record", 20);

    static {
        RECORD_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        // Under FIT, 2^31 semicircles make 180 degrees, so degrees = semicircles × 180 / 2^31;
        // 1,073,741,824 is 90 degrees.
        RECORD_MESG.addField(new FieldDefinition("position_lat", POSITION_LAT_FIELD, 133, 1.0, 0.0, "semicircles", false, FieldTypes.FieldType.SINT32));
        RECORD_MESG.addField(new FieldDefinition("position_long", POSITION_LONG_FIELD, 133, 1.0, 0.0, "semicircles", false, FieldTypes.FieldType.SINT32));
        // Under FIT's scale and offset, the stored value is (meters + 500) × 5: 100 m is stored as
        // 3000, and -500 m as 0.
        RECORD_MESG.addField(new FieldDefinition("altitude", ALTITUDE_FIELD, 132, 5.0, 500.0, "m", false, FieldTypes.FieldType.UINT16));
        RECORD_MESG.addField(new FieldDefinition("heart_rate", HEART_RATE_FIELD, 2, 1.0, 0.0, "bpm", false, FieldTypes.FieldType.UINT8));
        RECORD_MESG.addField(new FieldDefinition("cadence", CADENCE_FIELD, 2, 1.0, 0.0, "rpm", false, FieldTypes.FieldType.UINT8));
        // Scale 100 keeps centimeters: 1234.56 m is stored as 123456.
        RECORD_MESG.addField(new FieldDefinition("distance", DISTANCE_FIELD, 134, 100.0, 0.0, "m", false, FieldTypes.FieldType.UINT32));
        // Scale 1000 keeps millimeters per second: 2.5 m/s is stored as 2500.
        RECORD_MESG.addField(new FieldDefinition("speed", SPEED_FIELD, 132, 1000.0, 0.0, "m/s", false, FieldTypes.FieldType.UINT16));
        // Signed, so it can hold readings below 0 °C; 127 is the sint8 invalid marker.
        RECORD_MESG.addField(new FieldDefinition("temperature", TEMPERATURE_FIELD, 1, 1.0, 0.0, "C", false, FieldTypes.FieldType.SINT8));
        // Scale 100: 15.25 breaths/min is stored as 1525.
        RECORD_MESG.addField(new FieldDefinition("enhanced_respiration_rate", RESPIRATION_RATE_FIELD, 132, 100.0, 0.0, "Breaths/min", false, FieldTypes.FieldType.UINT16));
        // Scale 100 as well: a stress of 42.5 is stored as 4250.
        RECORD_MESG.addField(new FieldDefinition("current_stress", STRESS_FIELD, 132, 100.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
    }

    public RecordMesg() {
        super(MessageTypes2.createMesg(20));
    }

    public RecordMesg(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        // Reads raw seconds and converts them through timestampToDateTime.
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public void setTimestamp(DateTime2 value) {
        // Dereferences value, so a null DateTime2 throws NullPointerException.
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }

    public Integer getPositionLat() {
        // The raw semicircle count, not degrees.
        return getIntegerValue(POSITION_LAT_FIELD, 0, 65535);
    }

    public void setPositionLat(Integer value) {
        setValue(POSITION_LAT_FIELD, 0, value, 65535);
    }

    public Integer getPositionLong() {
        return getIntegerValue(POSITION_LONG_FIELD, 0, 65535);
    }

    public void setPositionLong(Integer value) {
        setValue(POSITION_LONG_FIELD, 0, value, 65535);
    }

    public Float getAltitude() {
        // Altitude in meters as a Float.
        return getFloatValue(ALTITUDE_FIELD, 0, 65535);
    }

    public void setAltitude(Float value) {
        setValue(ALTITUDE_FIELD, 0, value, 65535);
    }

    public Short getHeartRate() {
        return getShortValue(HEART_RATE_FIELD, 0, 65535);
    }

    public void setHeartRate(Short value) {
        setValue(HEART_RATE_FIELD, 0, value, 65535);
    }

    public Short getCadence() {
        return getShortValue(CADENCE_FIELD, 0, 65535);
    }

    public void setCadence(Short value) {
        setValue(CADENCE_FIELD, 0, value, 65535);
    }

    public Float getDistance() {
        // Distance in meters as a Float.
        return getFloatValue(DISTANCE_FIELD, 0, 65535);
    }

    public void setDistance(Float value) {
        setValue(DISTANCE_FIELD, 0, value, 65535);
    }

    public Float getSpeed() {
        return getFloatValue(SPEED_FIELD, 0, 65535);
    }

    public void setSpeed(Float value) {
        setValue(SPEED_FIELD, 0, value, 65535);
    }

    public Byte getTemperature() {
        // Byte, since temperature is sint8, covering -128 to 127.
        return getByteValueAt(TEMPERATURE_FIELD, 0, 65535);
    }

    public void setTemperature(Byte value) {
        setValue(TEMPERATURE_FIELD, 0, value, 65535);
    }

    public Float getRespirationRate() {
        return getFloatValue(RESPIRATION_RATE_FIELD, 0, 65535);
    }

    public void setRespirationRate(Float value) {
        setValue(RESPIRATION_RATE_FIELD, 0, value, 65535);
    }

    public Float getStress() {
        return getFloatValue(STRESS_FIELD, 0, 65535);
    }

    public void setStress(Float value) {
        setValue(STRESS_FIELD, 0, value, 65535);
    }
}
