/*
 * Read-only typed view of FIT message 376. The static prototype carries the field layout that
 * MessageTypes2 resolves by reflection, and the getters read single values or indexed samples by
 * field number. The gyro axes are arrays, so callers pair getNumGyroX with getGyroX over indexes 0
 * to count minus one.
 */
package com.garmin.health;

/**
 * The FIT hsa_gyroscope_data message (376): gyroscope samples logged by the device, in deg/s;
 * numbered as the public FIT profile gives it.
 */
public class Message2 extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int TIMESTAMP_MS_FIELD = 0;
    public static final int SAMPLING_INTERVAL_FIELD = 1;
    public static final int GYRO_X_FIELD = 2;
    public static final int GYRO_Y_FIELD = 3;
    public static final int GYRO_Z_FIELD = 4;
    public static final int TIMESTAMP_32K_FIELD = 5;

    protected static final Mesg HSA_GYROSCOPE_DATA = new Mesg("hsa_gyroscope_data", 376);

    static {
        // Field 253 is the timestamp number FIT reserves across messages, which is why it stands
        // apart from fields 0 to 5.
        HSA_GYROSCOPE_DATA.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        HSA_GYROSCOPE_DATA.addField(new FieldDefinition("timestamp_ms", TIMESTAMP_MS_FIELD, 132, 1.0, 0.0, "ms", false, FieldTypes.FieldType.UINT16));
        // Units of 1/32768 s: a stored 328 is about 10.0 ms between samples.
        HSA_GYROSCOPE_DATA.addField(new FieldDefinition("sampling_interval", SAMPLING_INTERVAL_FIELD, 132, 1.0, 0.0, "1/32768 s", false, FieldTypes.FieldType.UINT16));
        // Scale 28.57143: a stored 1000 reads as 1000 / 28.57143, about 35.0 deg/s.
        HSA_GYROSCOPE_DATA.addField(new FieldDefinition("gyro_x", GYRO_X_FIELD, 131, 28.57143, 0.0, "deg/s", false, FieldTypes.FieldType.SINT16));
        HSA_GYROSCOPE_DATA.addField(new FieldDefinition("gyro_y", GYRO_Y_FIELD, 131, 28.57143, 0.0, "deg/s", false, FieldTypes.FieldType.SINT16));
        HSA_GYROSCOPE_DATA.addField(new FieldDefinition("gyro_z", GYRO_Z_FIELD, 131, 28.57143, 0.0, "deg/s", false, FieldTypes.FieldType.SINT16));
        // 32768 ticks make one second.
        HSA_GYROSCOPE_DATA.addField(new FieldDefinition("timestamp_32k", TIMESTAMP_32K_FIELD, 134, 1.0, 0.0, "1/32768 s", false, FieldTypes.FieldType.UINT32));
    }

    public Message2() {
        super(MessageTypes2.createMesg(376));
    }

    public Message2(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public Integer getTimestampMs() {
        return getIntegerValue(TIMESTAMP_MS_FIELD, 0, 65535);
    }

    public Integer getSampleRate() {
        // Returns the sampling_interval value as stored, in its 1/32768 s units.
        return getIntegerValue(SAMPLING_INTERVAL_FIELD, 0, 65535);
    }

    public int getNumGyroX() {
        // Gives the number of gyro_x samples this message holds; the X, Y and Z axes are counted
        // separately.
        return getCount(GYRO_X_FIELD, 65535);
    }

    public int getNumGyroY() {
        return getCount(GYRO_Y_FIELD, 65535);
    }

    public int getNumGyroZ() {
        return getCount(GYRO_Z_FIELD, 65535);
    }

    public Float getGyroX(int index) {
        return getFloatValue(GYRO_X_FIELD, index, 65535);
    }

    public Float getGyroY(int index) {
        return getFloatValue(GYRO_Y_FIELD, index, 65535);
    }

    public Float getGyroZ(int index) {
        return getFloatValue(GYRO_Z_FIELD, index, 65535);
    }
}
