/*
 * Wraps a FIT message of global number 297. A static Mesg template declares the timestamp and
 * respiration_rate fields, and each accessor reads or writes the wrapped message's value by field
 * number.
 */
package com.garmin.health;

/**
 * The FIT respiration_rate message (297): one respiration rate reading.
 */
public class ErrorEvent extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int RESPIRATION_RATE_FIELD = 0;

    /**
     * Filled once by the static block at class load, before any instance is made.
     */
    protected static final Mesg RESPIRATION_RATE_MESG = new Mesg("respiration_rate", 297);

    static {
        RESPIRATION_RATE_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        RESPIRATION_RATE_MESG.addField(new FieldDefinition("respiration_rate", RESPIRATION_RATE_FIELD, 131, 100.0, 0.0, "breaths/min", false, FieldTypes.FieldType.SINT16));
    }

    public ErrorEvent() {
        super(MessageTypes2.createMesg(297));
    }

    public ErrorEvent(FitMessage mesg) {
        super(mesg);
    }

    public Long getTimestamp() {
        return getLongValueAt(TIMESTAMP_FIELD, 0, 65535);
    }

    public void setTimestamp(Long value) {
        setValue(TIMESTAMP_FIELD, 0, value, 65535);
    }

    public Float getRespirationLevel() {
        return getFloatValue(RESPIRATION_RATE_FIELD, 0, 65535);
    }

    public void setRespirationLevel(Float value) {
        setValue(RESPIRATION_RATE_FIELD, 0, value, 65535);
    }

    /**
     * Reads the same field as getRespirationLevel; both names return the same value.
     */
    public Float getRespirationRate() {
        return getRespirationLevel();
    }
}
