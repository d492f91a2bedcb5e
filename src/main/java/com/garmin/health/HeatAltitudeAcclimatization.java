/*
 * Typed access to the heat_altitude_acclimatization message, number 281. It holds current and
 * previous acclimatization values with their timestamps, plus two trend fields. The static block
 * registers thirteen field definitions in acclimatizationProfile. Setters and getters then move
 * values in and out of the wrapped FitMessage by field number. Timestamps cross the API as
 * DateTime2 and trends as HeatTrendLevel, while altitudes and percents stay raw numbers.
 */
package com.garmin.health;

public class HeatAltitudeAcclimatization extends FitMessage {

    /**
     * 253 lies outside the 0 to 9 data range.
     */
    public static final int timestampField = 253;

    public static final int accAltitudeTsField = 0;

    public static final int accHeatTsField = 1;

    public static final int prevAccHeatTsField = 2;

    public static final int prevAccAltitudeTsField = 3;

    public static final int accAltitudeField = 4;

    public static final int prevAccAltitudeField = 5;

    public static final int accHeatPrcntField = 6;

    /**
     * heat_trend and altitude_trend are the only fields that their accessors map to an enum.
     */
    public static final int heatTrendField = 7;

    public static final int altitudeTrendField = 8;

    public static final int prevAccHeatPrcntField = 9;

    /**
     * checksum and pad sit at 252 and 251, the same numbers used by the other message classes
     * here.
     */
    public static final int checksumField = 252;

    public static final int padField = 251;

    /** Field definitions of the heat_altitude_acclimatization message */
    protected static final FitMessage acclimatizationProfile = new FitMessage("heat_altitude_acclimatization", 281);

    static {
        // Runs once at class load. Five fields are DATE_TIME, and both trend fields share the
        // ACCLIMATIZATION_TREND type.
        FieldTypes.FieldType timestampFieldType = FieldTypes.FieldType.DATE_TIME;

        FieldTypes.FieldType accAltitudeTsFieldType = FieldTypes.FieldType.DATE_TIME;

        FieldTypes.FieldType accHeatTsFieldType = FieldTypes.FieldType.DATE_TIME;

        FieldTypes.FieldType prevAccHeatTsFieldType = FieldTypes.FieldType.DATE_TIME;

        FieldTypes.FieldType prevAccAltitudeTsFieldType = FieldTypes.FieldType.DATE_TIME;

        FieldTypes.FieldType accAltitudeFieldType = FieldTypes.FieldType.UINT16;

        FieldTypes.FieldType prevAccAltitudeFieldType = FieldTypes.FieldType.UINT16;

        FieldTypes.FieldType accHeatPrcntFieldType = FieldTypes.FieldType.UINT8;

        FieldTypes.FieldType heatTrendFieldType = FieldTypes.FieldType.ACCLIMATIZATION_TREND;

        FieldTypes.FieldType altitudeTrendFieldType = FieldTypes.FieldType.ACCLIMATIZATION_TREND;

        FieldTypes.FieldType prevAccHeatPrcntFieldType = FieldTypes.FieldType.UINT8;

        FieldTypes.FieldType checksumFieldType = FieldTypes.FieldType.CHECKSUM;

        FieldTypes.FieldType padFieldType = FieldTypes.FieldType.BYTE;

        // Definitions differ only in name, number, third argument and type. Changing a field
        // number above also changes its definition here.
        acclimatizationProfile.addField(new FieldDefinition("timestamp", timestampField, 134, 1.0, 0.0, "", false, timestampFieldType));
        acclimatizationProfile.addField(new FieldDefinition("acc_altitude_ts", accAltitudeTsField, 134, 1.0, 0.0, "", false, accAltitudeTsFieldType));
        acclimatizationProfile.addField(new FieldDefinition("acc_heat_ts", accHeatTsField, 134, 1.0, 0.0, "", false, accHeatTsFieldType));
        acclimatizationProfile.addField(new FieldDefinition("prev_acc_heat_ts", prevAccHeatTsField, 134, 1.0, 0.0, "", false, prevAccHeatTsFieldType));
        acclimatizationProfile.addField(new FieldDefinition("prev_acc_altitude_ts", prevAccAltitudeTsField, 134, 1.0, 0.0, "", false, prevAccAltitudeTsFieldType));
        acclimatizationProfile.addField(new FieldDefinition("acc_altitude", accAltitudeField, 132, 1.0, 0.0, "", false, accAltitudeFieldType));
        acclimatizationProfile.addField(new FieldDefinition("prev_acc_altitude", prevAccAltitudeField, 132, 1.0, 0.0, "", false, prevAccAltitudeFieldType));
        acclimatizationProfile.addField(new FieldDefinition("acc_heat_prcnt", accHeatPrcntField, 2, 1.0, 0.0, "", false, accHeatPrcntFieldType));
        acclimatizationProfile.addField(new FieldDefinition("heat_trend", heatTrendField, 0, 1.0, 0.0, "", false, heatTrendFieldType));
        acclimatizationProfile.addField(new FieldDefinition("altitude_trend", altitudeTrendField, 0, 1.0, 0.0, "", false, altitudeTrendFieldType));
        acclimatizationProfile.addField(new FieldDefinition("prev_acc_heat_prcnt", prevAccHeatPrcntField, 2, 1.0, 0.0, "", false, prevAccHeatPrcntFieldType));
        acclimatizationProfile.addField(new FieldDefinition("checksum", checksumField, 2, 1.0, 0.0, "", false, checksumFieldType));
        acclimatizationProfile.addField(new FieldDefinition("pad", padField, 13, 1.0, 0.0, "", false, padFieldType));
    }

    public HeatAltitudeAcclimatization(FitMessage fitMessage) {
        super(fitMessage);
    }


    /**
     * Uses message number 281 from MessageTypes2, the same number passed to
     * acclimatizationProfile.
     */
    public HeatAltitudeAcclimatization() {
        super(MessageTypes2.getMessage(281));
    }


    public void setTimestamp(DateTime2 timestamp) {
        // Stores the raw number from getTimestamp. A null DateTime2 throws NullPointerException
        // here, as it does in all five DateTime2 setters in this class.
        setValue(timestampField, 0, timestamp.getTimestamp(), 65535);
    }


    /**
     * acc_altitude is UINT16, so it uses Integer: values up to 65535 exceed Short.MAX_VALUE, which
     * is 32767.
     */
    public void setAccAltitude(Integer accAltitude) {
        setValue(accAltitudeField, 0, accAltitude, 65535);
    }


    public void setAccAltitudeTs(DateTime2 accAltitudeTs) {
        setValue(accAltitudeTsField, 0, accAltitudeTs.getTimestamp(), 65535);
    }


    public void setPrevAccAltitude(Integer prevAccAltitude) {
        setValue(prevAccAltitudeField, 0, prevAccAltitude, 65535);
    }


    public void setChecksum(Short checksum) {
        setValue(checksumField, 0, checksum, 65535);
    }


    /**
     * Percent fields are UINT8 and use Short so that codes up to 255 fit.
     */
    public void setPrevAccHeatPrcnt(Short prevAccHeatPrcnt) {
        setValue(prevAccHeatPrcntField, 0, prevAccHeatPrcnt, 65535);
    }


    public void setAltitudeTrend(HeatTrendLevel altitudeTrend) {
        // Stores the enum's value field boxed as Short; a null level throws. The altitude trend
        // uses HeatTrendLevel, just like heat_trend.
        setValue(altitudeTrendField, 0, Short.valueOf(altitudeTrend.value), 65535);
    }


    /**
     * Stores the Short as given. This setter does no range check against 0 to 255.
     */
    public void setAccHeatPrcnt(Short accHeatPrcnt) {
        setValue(accHeatPrcntField, 0, accHeatPrcnt, 65535);
    }


    /**
     * @return prev_acc_altitude_ts */
    public DateTime2 getPrevAccAltitudeTs() {
        // Reads the raw number as a Long and turns it into a DateTime2 through toDateTime. The
        // other four timestamp getters do the same.
        return toDateTime(getLongValueAt(prevAccAltitudeTsField, 0, 65535));
    }

    public void setPrevAccAltitudeTs(DateTime2 prevAccAltitudeTs) {
        setValue(prevAccAltitudeTsField, 0, prevAccAltitudeTs.getTimestamp(), 65535);
    }


    public void setPad(Byte pad) {
        setValue(padField, 0, pad, 65535);
    }


    public void setHeatTrend(HeatTrendLevel heatTrend) {
        setValue(heatTrendField, 0, Short.valueOf(heatTrend.value), 65535);
    }


    public void setPrevAccHeatTs(DateTime2 prevAccHeatTs) {
        setValue(prevAccHeatTsField, 0, prevAccHeatTs.getTimestamp(), 65535);
    }


    public void setAccHeatTs(DateTime2 accHeatTs) {
        setValue(accHeatTsField, 0, accHeatTs.getTimestamp(), 65535);
    }

    /**
     * @return timestamp */
    public DateTime2 getTimestamp() {
        return toDateTime(getLongValueAt(timestampField, 0, 65535));
    }

    /**
     * @return acc_altitude */
    public Integer getAccAltitude() {
        return getIntegerValue(accAltitudeField, 0, 65535);
    }

    /**
     * @return acc_altitude_ts */
    public DateTime2 getAccAltitudeTs() {
        return toDateTime(getLongValueAt(accAltitudeTsField, 0, 65535));
    }

    /**
     * @return acc_heat_prcnt */
    public Short getAccHeatPrcnt() {
        // Returns getShortValue's result as is. The getters for percents and altitudes do no
        // conversion.
        return getShortValue(accHeatPrcntField, 0, 65535);
    }

    /**
     * @return acc_heat_ts */
    public DateTime2 getAccHeatTs() {
        return toDateTime(getLongValueAt(accHeatTsField, 0, 65535));
    }

    /**
     * @return altitude_trend */
    public HeatTrendLevel getAltitudeTrend() {
        // A null from getShortValue is returned as null instead of being passed to
        // HeatTrendLevel.fromValue. Any value that is present is mapped by that method.
        Short fieldValue = getShortValue(altitudeTrendField, 0, 65535);
        if (fieldValue == null) {
            return null;
        }
        return HeatTrendLevel.fromValue(fieldValue);
    }

    /**
     * @return checksum */
    public Short getChecksum() {
        return getShortValue(checksumField, 0, 65535);
    }

    /**
     * @return heat_trend */
    public HeatTrendLevel getHeatTrend() {
        // Same null guard as getAltitudeTrend, applied to heat_trend.
        Short fieldValue = getShortValue(heatTrendField, 0, 65535);
        if (fieldValue == null) {
            return null;
        }
        return HeatTrendLevel.fromValue(fieldValue);
    }

    /**
     * @return pad */
    public Byte getPad() {
        return getByteValueAt(padField, 0, 65535);
    }

    /**
     * @return prev_acc_altitude */
    public Integer getPrevAccAltitude() {
        return getIntegerValue(prevAccAltitudeField, 0, 65535);
    }

    /**
     * @return prev_acc_heat_prcnt */
    public Short getPrevAccHeatPrcnt() {
        return getShortValue(prevAccHeatPrcntField, 0, 65535);
    }

    /**
     * @return prev_acc_heat_ts */
    public DateTime2 getPrevAccHeatTs() {
        return toDateTime(getLongValueAt(prevAccHeatTsField, 0, 65535));
    }

}
