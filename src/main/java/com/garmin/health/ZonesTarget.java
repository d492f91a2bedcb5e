/*
 * Gives typed access to the FitMessage numbered 7, zones_target, which carries heart-rate, power
 * and swim thresholds plus related flags and calculation types. The static PROFILE declares all 17
 * fields by name, field number and FieldTypes type, and the accessors read and write them through
 * FitMessage's generic setValue and typed getters. Numeric fields pass through as boxed values.
 * Enum-valued fields are stored as short codes: setters unwrap the enum's code or value, and
 * getters map a stored short back through fromCode or fromValue, returning null when the field is
 * absent.
 */
package com.garmin.health;

public class ZonesTarget extends FitMessage
{
    /**
     * Field numbers are not contiguous: message index uses 254, checksum 252 and pad 251, while
     * the zone fields run from 1 to 16 with 4 and 6 unused.
     */
    public static final int MESSAGE_INDEX = 254;
    public static final int MAX_HEART_RATE = 1;
    public static final int THRESHOLD_HEART_RATE = 2;
    public static final int FUNCTIONAL_THRESHOLD_POWER = 3;
    public static final int HR_CALC_TYPE = 5;
    public static final int PWR_CALC_TYPE = 7;
    public static final int MAX_MET = 8;
    public static final int HR_ZONES_DEFAULT = 9;
    public static final int AUTO_MAX_HR_ENABLED = 10;
    public static final int THRESHOLD_HEART_RATE_AUTO_DETECTED = 11;
    public static final int FTP_AUTO_DETECTED = 12;
    public static final int POWER_ZONE_MODE = 13;
    public static final int COEFFICIENT_OF_DRAG_AREA = 14;
    public static final int CRITICAL_SWIM_SPEED = 15;
    public static final int CRITICAL_SWIM_SPEED_TIMESTAMP = 16;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;
    /**
     * Built once in the static block and shared by every instance; the no-argument constructor
     * asks FitMessageFactory for message 7, which matches the number given here.
     */
    protected static final FitMessage PROFILE;

    static
    {
        PROFILE = new FitMessage("zones_target", 7);
        // Declared with FieldType.MESSAGE_INDEX rather than UINT16; setMessageIndex and
        // getMessageIndex exchange it as an Integer.
        PROFILE.addField(new FieldDefinition("message_index", MESSAGE_INDEX, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MESSAGE_INDEX ));
        PROFILE.addField(new FieldDefinition("max_heart_rate", MAX_HEART_RATE, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8 ));
        PROFILE.addField(new FieldDefinition("threshold_heart_rate", THRESHOLD_HEART_RATE, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8 ));
        PROFILE.addField(new FieldDefinition("functional_threshold_power", FUNCTIONAL_THRESHOLD_POWER, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16 ));
        PROFILE.addField(new FieldDefinition("hr_calc_type", HR_CALC_TYPE, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.HR_ZONE_CALC ));
        PROFILE.addField(new FieldDefinition("pwr_calc_type", PWR_CALC_TYPE, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.PWR_ZONE_CALC ));
        PROFILE.addField(new FieldDefinition("max_met", MAX_MET, 132, 1024.0, 0.0, "", false, FieldTypes.FieldType.UINT16 ));
        // The four BOOL fields, hr_zones_default through ftp_auto_detected, are exposed as
        // BoolValue rather than Boolean, so their accessors carry codes instead of true or false.
        PROFILE.addField(new FieldDefinition("hr_zones_default", HR_ZONES_DEFAULT, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.BOOL ));
        PROFILE.addField(new FieldDefinition("auto_max_hr_enabled", AUTO_MAX_HR_ENABLED, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.BOOL ));
        PROFILE.addField(new FieldDefinition("threshold_heart_rate_auto_detected", THRESHOLD_HEART_RATE_AUTO_DETECTED, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.BOOL ));
        PROFILE.addField(new FieldDefinition("ftp_auto_detected", FTP_AUTO_DETECTED, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.BOOL ));
        PROFILE.addField(new FieldDefinition("power_zone_mode", POWER_ZONE_MODE, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.POWER_ZONE_MODE ));
        PROFILE.addField(new FieldDefinition("coefficient_of_drag_area", COEFFICIENT_OF_DRAG_AREA, 132, 1000.0, 0.0, "m^2", false, FieldTypes.FieldType.UINT16 ));
        PROFILE.addField(new FieldDefinition("critical_swim_speed", CRITICAL_SWIM_SPEED, 132, 1.0, 0.0, "mm/s", false, FieldTypes.FieldType.UINT16 ));
        // This is the only DATE_TIME field, which is why its accessors go through DateTime2 rather
        // than a boxed number.
        PROFILE.addField(new FieldDefinition("critical_swim_speed_timestamp", CRITICAL_SWIM_SPEED_TIMESTAMP, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME ));
        PROFILE.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM ));
        PROFILE.addField(new FieldDefinition("pad", PAD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE ));
    }

    public ZonesTarget()
    {
        super(FitMessageFactory.create(7));
    }

    public ZonesTarget(FitMessage message)
    {
        super(message);
    }

    public void setHrCalcType(HrCalcType hrCalcType)
    {
        // hrCalcType.code is read directly, so a null argument throws NullPointerException before
        // anything is written.
        this.setValue(HR_CALC_TYPE, 0, Short.valueOf(hrCalcType.code), 65535);
    }

    public void setFunctionalThresholdPower(Integer functionalThresholdPower)
    {
        this.setValue(FUNCTIONAL_THRESHOLD_POWER, 0, functionalThresholdPower, 65535);
    }

    public void setMessageIndex(Integer messageIndex)
    {
        this.setValue(MESSAGE_INDEX, 0, messageIndex, 65535);
    }

    public void setThresholdHeartRate(Short thresholdHeartRate)
    {
        this.setValue(THRESHOLD_HEART_RATE, 0, thresholdHeartRate, 65535);
    }

    /**
     * Decodes through BoolValue.fromCode. Whatever that method returns for an unknown code
     * is passed straight through.
     */
    public BoolValue getAutoMaxHrEnabled()
    {
        Short value = this.getShortValue(AUTO_MAX_HR_ENABLED, 0, 65535);
        // An absent field returns null before decoding, so BoolValue.fromCode only ever receives a
        // real stored code.
        if (value == null)
        {
            return null;
        }
        return BoolValue.fromCode(value);
    }

    public Short getChecksum()
    {
        return this.getShortValue(CHECKSUM, 0, 65535);
    }

    /**
     * PROFILE gives this field units of m^2; the value comes back as the same Float form that
     * setCoefficientOfDragArea writes.
     */
    public Float getCoefficientOfDragArea()
    {
        return this.getFloatValue(COEFFICIENT_OF_DRAG_AREA, 0, 65535);
    }

    public Integer getCriticalSwimSpeed()
    {
        // Returned as an Integer in mm/s, the units PROFILE gives this field.
        return this.getIntegerValue(CRITICAL_SWIM_SPEED, 0, 65535);
    }

    public DateTime2 getCriticalSwimSpeedTimestamp()
    {
        // The raw stored long goes to the inherited toDateTime, which builds the DateTime2
        // returned here.
        return toDateTime(this.getLongValueAt(CRITICAL_SWIM_SPEED_TIMESTAMP, 0, 65535));
    }

    public BoolValue getFtpAutoDetected()
    {
        Short value = this.getShortValue(FTP_AUTO_DETECTED, 0, 65535);
        if (value == null)
        {
            return null;
        }
        return BoolValue.fromCode(value);
    }

    public Integer getFunctionalThresholdPower()
    {
        return this.getIntegerValue(FUNCTIONAL_THRESHOLD_POWER, 0, 65535);
    }

    public HrCalcType getHrCalcType()
    {
        Short value = this.getShortValue(HR_CALC_TYPE, 0, 65535);
        if (value == null)
        {
            return null;
        }
        // HrCalcType.fromCode decides the result for codes it does not recognise; this getter only
        // guards against an absent field.
        return HrCalcType.fromCode(value);
    }

    public BoolValue getHrZonesDefault()
    {
        Short value = this.getShortValue(HR_ZONES_DEFAULT, 0, 65535);
        if (value == null)
        {
            return null;
        }
        return BoolValue.fromCode(value);
    }

    public Short getMaxHeartRate()
    {
        return this.getShortValue(MAX_HEART_RATE, 0, 65535);
    }

    public Float getMaxMet()
    {
        return this.getFloatValue(MAX_MET, 0, 65535);
    }

    public Integer getMessageIndex()
    {
        return this.getIntegerValue(MESSAGE_INDEX, 0, 65535);
    }

    public Byte getPad()
    {
        return this.getByteValueAt(PAD, 0, 65535);
    }

    public ZoneCount getPowerZoneMode()
    {
        // Unlike the other enum fields, power zone mode decodes through ZoneCount.fromValue, and
        // setPowerZoneMode stores zoneCount.value rather than a code field.
        Short value = this.getShortValue(POWER_ZONE_MODE, 0, 65535);
        if (value == null)
        {
            return null;
        }
        return ZoneCount.fromValue(value);
    }

    public PwrCalcType getPwrCalcType()
    {
        Short value = this.getShortValue(PWR_CALC_TYPE, 0, 65535);
        if (value == null)
        {
            return null;
        }
        return PwrCalcType.fromCode(value);
    }

    public Short getThresholdHeartRate()
    {
        return this.getShortValue(THRESHOLD_HEART_RATE, 0, 65535);
    }

    public BoolValue getThresholdHeartRateAutoDetected()
    {
        Short value = this.getShortValue(THRESHOLD_HEART_RATE_AUTO_DETECTED, 0, 65535);
        if (value == null)
        {
            return null;
        }
        return BoolValue.fromCode(value);
    }

    public void setPwrCalcType(PwrCalcType pwrCalcType)
    {
        this.setValue(PWR_CALC_TYPE, 0, Short.valueOf(pwrCalcType.code), 65535);
    }

    public void setMaxMet(Float maxMet)
    {
        this.setValue(MAX_MET, 0, maxMet, 65535);
    }

    public void setMaxHeartRate(Short maxHeartRate)
    {
        this.setValue(MAX_HEART_RATE, 0, maxHeartRate, 65535);
    }

    public void setFtpAutoDetectedOrHr(BoolValue batterySaveMode)
    {
        // Writes the threshold_heart_rate_auto_detected field, which
        // getThresholdHeartRateAutoDetected reads back; ftp_auto_detected is written only by
        // setFtpAutoDetected.
        this.setValue(THRESHOLD_HEART_RATE_AUTO_DETECTED, 0, Short.valueOf(batterySaveMode.code), 65535);
    }

    public void setAutoMaxHrEnabled(BoolValue batterySaveMode)
    {
        // Each BoolValue setter boxes the constant's code as a Short, so a null argument throws
        // NullPointerException at the field access.
        this.setValue(AUTO_MAX_HR_ENABLED, 0, Short.valueOf(batterySaveMode.code), 65535);
    }

    public void setFtpAutoDetected(BoolValue batterySaveMode)
    {
        this.setValue(FTP_AUTO_DETECTED, 0, Short.valueOf(batterySaveMode.code), 65535);
    }

    public void setHrZonesDefault(BoolValue batterySaveMode)
    {
        this.setValue(HR_ZONES_DEFAULT, 0, Short.valueOf(batterySaveMode.code), 65535);
    }

    public void setPowerZoneMode(ZoneCount zoneCount)
    {
        this.setValue(POWER_ZONE_MODE, 0, Short.valueOf(zoneCount.value), 65535);
    }

    public void setCriticalSwimSpeedTimestamp(DateTime2 dateTime)
    {
        // dateTime must be non-null; its getTimestamp result is stored as the raw long that
        // getCriticalSwimSpeedTimestamp later converts back.
        this.setValue(CRITICAL_SWIM_SPEED_TIMESTAMP, 0, dateTime.getTimestamp(), 65535);
    }

    public void setCoefficientOfDragArea(Float coefficientOfDragArea)
    {
        this.setValue(COEFFICIENT_OF_DRAG_AREA, 0, coefficientOfDragArea, 65535);
    }

    public void setChecksum(Short checksum)
    {
        this.setValue(CHECKSUM, 0, checksum, 65535);
    }

    public void setCriticalSwimSpeed(Integer criticalSwimSpeed)
    {
        this.setValue(CRITICAL_SWIM_SPEED, 0, criticalSwimSpeed, 65535);
    }

    public void setPad(Byte pad)
    {
        this.setValue(PAD, 0, pad, 65535);
    }
}
