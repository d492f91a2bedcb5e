/*
 * Defines the firstbeat_metadata message, number 288, carrying a timestamp, temperature, humidity
 * and weather report age alongside checksum and pad fields. The static template lists these field
 * definitions once at class load. Instances either start from a factory-made message or wrap an
 * existing one. Each getter and setter reaches its field by number at index 0 through the Mesg
 * value helpers.
 */
package com.garmin.health;

public class FirstbeatMetadataMessage extends Mesg {

    public static final int TIMESTAMP_FIELD = 253;
    public static final int TEMPERATURE_FIELD = 0;
    public static final int HUMIDITY_FIELD = 1;
    public static final int WEATHER_REPORT_AGE_FIELD = 2;
    public static final int CHECKSUM_FIELD = 252;
    public static final int PAD_FIELD = 251;

    /**
     * Shared template holding this message type's field layout; it is filled by the static block
     * below.
     */
    protected static final Mesg metadataMesg =
            new Mesg("firstbeat_metadata", 288);

    static {
        metadataMesg.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1, 0, "",
                false, FieldTypes.FieldType.DATE_TIME));
        metadataMesg.addField(new FieldDefinition("temperature", TEMPERATURE_FIELD, 1, 1, 0, "C",
                false, FieldTypes.FieldType.SINT8));
        metadataMesg.addField(new FieldDefinition("humidity", HUMIDITY_FIELD, 1, 1, 0, "percent",
                false, FieldTypes.FieldType.SINT8));
        metadataMesg.addField(
                new FieldDefinition("weather_report_age", WEATHER_REPORT_AGE_FIELD, 132, 1, 0,
                        "minutes", false, FieldTypes.FieldType.UINT16)
        );
        metadataMesg.addField(
                new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1, 0, "",
                        false, FieldTypes.FieldType.CHECKSUM)
        );
        metadataMesg.addField(
                new FieldDefinition("pad", PAD_FIELD, 13, 1, 0, "",
                        false, FieldTypes.FieldType.BYTE)
        );
    }

    public FirstbeatMetadataMessage() {
        // Uses the same message number, 288, as the template, so the factory can return a message
        // with this layout.
        super(Factory.createMesg(288));
    }

    public FirstbeatMetadataMessage(Mesg mesg) {
        // Wraps an existing Mesg, for example one already read from a file, without rebuilding its
        // fields.
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        // Reads field 253, the same number as TIMESTAMP_FIELD, as a raw Long and turns it into a
        // DateTime2 via toDate.
        java.lang.Long value = getFieldLongValue(253, 0, 65535);
        return toDate(value);
    }

    public void setTimestamp(DateTime2 value) {
        // value must be non-null; only its raw getTimestamp() number is stored in the field.
        setValue(253, 0, value.getTimestamp(), 65535);
    }

    public Short getChecksum() {
        return getFieldShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    public void setChecksum(Short value) {
        setValue(CHECKSUM_FIELD, 0, value, 65535);
    }

    public Byte getTemperature() {
        // Temperature is defined as SINT8, so a signed Byte covers its full range.
        return getFieldByteValue(TEMPERATURE_FIELD, 0, 65535);
    }

    public void setTemperature(Byte value) {
        setValue(TEMPERATURE_FIELD, 0, value, 65535);
    }

    public Byte getHumidity() {
        return getFieldByteValue(HUMIDITY_FIELD, 0, 65535);
    }

    public void setHumidity(Byte value) {
        setValue(HUMIDITY_FIELD, 0, value, 65535);
    }


    public Integer getWeatherReportAge() {
        // The field is UINT16, which an Integer holds in full, where a Short would turn values
        // above 32767 negative.
        return getFieldIntegerValue(WEATHER_REPORT_AGE_FIELD, 0, 65535);
    }

    public void setWeatherReportAge(Integer value) {
        setValue(WEATHER_REPORT_AGE_FIELD, 0, value, 65535);
    }

    public Byte getPad() {
        return getFieldByteValue(PAD_FIELD, 0, 65535);
    }

    public void setPad(Byte value) {
        setValue(PAD_FIELD, 0, value, 65535);
    }

}
