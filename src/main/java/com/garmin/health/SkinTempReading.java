/*
 * Typed access to the skin_temp_reading message, number 397, with a DATE_TIME timestamp, a
 * LOCAL_DATE_TIME local timestamp and a FLOAT32 deviation. The static block adds five definitions
 * to skinTempProfile once at class load. Each accessor moves one field of the wrapped FitMessage
 * by its number.
 */
package com.garmin.health;

public class SkinTempReading extends FitMessage {

    public static final int timestampField = 253;

    /**
     * Unlike timestamp, local_timestamp crosses the API as a raw Long with no DateTime2
     * conversion.
     */
    public static final int localTimestampField = 0;

    public static final int deviationField = 1;

    public static final int checksumField = 252;

    public static final int padField = 251;

    /** Field definitions of the skin_temp_reading message */
    protected static final FitMessage skinTempProfile = new FitMessage("skin_temp_reading", 397);

    static {
        FieldTypes.FieldType timestampFieldType = FieldTypes.FieldType.DATE_TIME;

        FieldTypes.FieldType localTimestampFieldType = FieldTypes.FieldType.LOCAL_DATE_TIME;

        FieldTypes.FieldType deviationFieldType = FieldTypes.FieldType.FLOAT32;

        FieldTypes.FieldType checksumFieldType = FieldTypes.FieldType.CHECKSUM;

        FieldTypes.FieldType padFieldType = FieldTypes.FieldType.BYTE;

        skinTempProfile.addField(new FieldDefinition("timestamp", timestampField, 134, 1.0, 0.0, "", false, timestampFieldType));
        skinTempProfile.addField(new FieldDefinition("local_timestamp", localTimestampField, 134, 1.0, 0.0, "", false, localTimestampFieldType));
        // deviation is the only FLOAT32 field. Like the others, its definition differs only in
        // name, number, third argument and type.
        skinTempProfile.addField(new FieldDefinition("deviation", deviationField, 136, 1.0, 0.0, "", false, deviationFieldType));
        skinTempProfile.addField(new FieldDefinition("checksum", checksumField, 2, 1.0, 0.0, "", false, checksumFieldType));
        skinTempProfile.addField(new FieldDefinition("pad", padField, 13, 1.0, 0.0, "", false, padFieldType));
    }

    public SkinTempReading(FitMessage fitMessage) {
        super(fitMessage);
    }


    public SkinTempReading() {
        // Takes message number 397 from MessageTypes2, matching skinTempProfile.
        super(MessageTypes2.getMessage(397));
    }


    public void setTimestamp(DateTime2 timestamp) {
        // Calls getTimestamp on the argument, so a null DateTime2 throws NullPointerException.
        setValue(timestampField, 0, timestamp.getTimestamp(), 65535);
    }


    public void setLocalTimestamp(Long localTimestamp) {
        setValue(localTimestampField, 0, localTimestamp, 65535);
    }


    public void setDeviation(Float deviation) {
        // The Float is stored as given; FLOAT32 matches Java's float width, so no conversion is
        // needed.
        setValue(deviationField, 0, deviation, 65535);
    }


    public void setChecksum(Short checksum) {
        setValue(checksumField, 0, checksum, 65535);
    }


    public void setPad(Byte pad) {
        setValue(padField, 0, pad, 65535);
    }

    /**
     * @return timestamp */
    public DateTime2 getTimestamp() {
        // Converts the stored raw number back through toDateTime.
        return toDateTime(getLongValueAt(timestampField, 0, 65535));
    }

    /**
     * @return local_timestamp */
    public Long getLocalTimestamp() {
        return getLongValueAt(localTimestampField, 0, 65535);
    }

    /**
     * @return deviation */
    public Float getDeviation() {
        return getFloatValue(deviationField, 0, 65535);
    }

    /**
     * @return checksum */
    public Short getChecksum() {
        return getShortValue(checksumField, 0, 65535);
    }

    /**
     * @return pad */
    public Byte getPad() {
        return getByteValueAt(padField, 0, 65535);
    }

}
