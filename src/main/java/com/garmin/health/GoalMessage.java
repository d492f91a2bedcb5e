/*
 * Wraps a FIT goal message. The static GOAL schema lists its six fields, and each setter writes
 * one value at index 0 of its field, first turning the SDK type it receives into a raw number or
 * timestamp.
 */
package com.garmin.health;

/**
 * goal message (number 15), field numbers as the public FIT profile gives them.
 */
public class GoalMessage extends Mesg {
    public static final int START_DATE_FIELD = 2;
    public static final int END_DATE_FIELD = 3;
    public static final int TYPE_FIELD = 4;
    public static final int VALUE_FIELD = 5;
    public static final int TARGET_VALUE_FIELD = 7;
    public static final int SOURCE_FIELD = 11;

    /**
     * A static schema giving each field's name, number and base type. The no-argument constructor
     * builds its message from MessageTypes2 with the same message number.
     */
    protected static final Mesg GOAL = new Mesg("goal", 15);

    static {
        GOAL.addField(new FieldDefinition("start_date", START_DATE_FIELD, 134, 1, 0, "", false, FieldTypes.FieldType.DATE_TIME));
        GOAL.addField(new FieldDefinition("end_date", END_DATE_FIELD, 134, 1, 0, "", false, FieldTypes.FieldType.DATE_TIME));
        GOAL.addField(new FieldDefinition("type", TYPE_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.ENUM));
        GOAL.addField(new FieldDefinition("value", VALUE_FIELD, 134, 1, 0, "", false, FieldTypes.FieldType.UINT32));
        GOAL.addField(new FieldDefinition("target_value", TARGET_VALUE_FIELD, 134, 1, 0, "", false, FieldTypes.FieldType.UINT32));
        GOAL.addField(new FieldDefinition("source", SOURCE_FIELD, 0, 1, 0, "", false, FieldTypes.FieldType.ENUM));
    }

    public GoalMessage() {
        super(MessageTypes2.createMesg(15));
    }

    public GoalMessage(FitMessage mesg) {
        super(mesg);
    }

    /**
     * startTime must not be null, since its timestamp is read before writing; the same holds for
     * the goal type and source setters.
     */
    public void setStartTime(DateTime2 startTime) {
        setValue(START_DATE_FIELD, 0, startTime.getTimestamp(), 0xFFFF);
    }

    public void setEndTime(DateTime2 endTime) {
        setValue(END_DATE_FIELD, 0, endTime.getTimestamp(), 0xFFFF);
    }

    public void setGoalType(GoalType type) {
        setValue(TYPE_FIELD, 0, type.getValue(), 0xFFFF);
    }

    /**
     * The inner call is the inherited four-argument setValue, not this method, so there is no
     * recursion; the Long goes in unchanged.
     */
    public void setValue(Long value) {
        setValue(VALUE_FIELD, 0, value, 0xFFFF);
    }

    /** A null target leaves the field without a value. */
    public void setTargetValue(Long targetValue) {
        setValue(TARGET_VALUE_FIELD, 0, targetValue, 0xFFFF);
    }

    public void setSourceType(SourceType source) {
        setValue(SOURCE_FIELD, 0, source.getCode(), 0xFFFF);
    }
}
