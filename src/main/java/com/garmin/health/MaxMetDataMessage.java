/*
 * Typed view over FIT message 229. Its profile fields are registered once on a static prototype,
 * which MessageTypes2 finds by reflection, and the accessors read and write values by field
 * number.
 */
package com.garmin.health;

/**
 * The FIT max_met_data message (229): a VO2 max estimate and the fitness age beside it.
 */
public class MaxMetDataMessage extends Mesg {
    public static final int UPDATE_TIME_FIELD = 0;
    public static final int VO2_MAX_FIELD = 2;
    // The wire numbers of the fields below are not known here; 200 and up lie outside the profile's range.
    public static final int FITNESS_AGE_FIELD = 200;

    /**
     * getPrototype finds this field by its number 229, so that number and the one passed to
     * createMesg below must stay equal.
     */
    protected static final Mesg MAX_MET_DATA_MESG = new Mesg("max_met_data", 229);

    static {
        MAX_MET_DATA_MESG.addField(new FieldDefinition("update_time", UPDATE_TIME_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        // Scale 10 with offset 0: a stored 452 reads as 45.2 mL/kg/min.
        MAX_MET_DATA_MESG.addField(new FieldDefinition("vo2_max", VO2_MAX_FIELD, 132, 10.0, 0.0, "mL/kg/min", false, FieldTypes.FieldType.UINT16));
        MAX_MET_DATA_MESG.addField(new FieldDefinition("fitness_age", FITNESS_AGE_FIELD, 1, 1.0, 0.0, "years", false, FieldTypes.FieldType.SINT8));
    }

    public MaxMetDataMessage() {
        // createMesg(229) takes only the prototype's name and number, so a new message starts with
        // no values.
        super(MessageTypes2.createMesg(229));
    }

    public MaxMetDataMessage(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return timestampToDateTime(getLongValueAt(UPDATE_TIME_FIELD, 0, 65535));
    }

    public void setTimestamp(DateTime2 value) {
        // A null value throws here, because its timestamp is read before setValue is called.
        setValue(UPDATE_TIME_FIELD, 0, value.getTimestamp(), 65535);
    }

    public Float getVO2Max() {
        return getFloatValue(VO2_MAX_FIELD, 0, 65535);
    }

    public void setVO2Max(Float value) {
        setValue(VO2_MAX_FIELD, 0, value, 65535);
    }

    public Byte getFitnessAge() {
        return getByteValueAt(FITNESS_AGE_FIELD, 0, 65535);
    }

    public void setFitnessAge(Byte value) {
        setValue(FITNESS_AGE_FIELD, 0, value, 65535);
    }
}
