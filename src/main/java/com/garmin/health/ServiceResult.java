/*
 * Adds alias accessors to MonitoringMesg. getType, getActivityCategory and their setters all touch
 * the one activity type field, setLocalTime writes the local timestamp, and calories map to total
 * calories. FIELDS resolves field definitions of message 55 by number or name through
 * MessageTypes2.
 */
package com.garmin.health;

/**
 * The FIT monitoring message (55) under the name the monitoring parser, the merger and the
 * activity data processor use; see {@link MonitoringMesg}. It gives its fields under the names
 * those callers use.
 */
public class ServiceResult extends MonitoringMesg {
    /** The monitoring message's profile fields, by number or name. */
    public static final Fields FIELDS = new Fields();

    public static class Fields {
        /** A copy of the profile field, or null when the message has none of this number. */
        public FieldDefinition byId(int id) {
            return MessageTypes2.lookupField(55, id);
        }

        /** A copy of the profile field, or null when the message has none of this name. */
        public FieldDefinition byName(String name) {
            return MessageTypes2.lookupField(55, name);
        }
    }

    public ServiceResult() {
        super();
    }

    public ServiceResult(FitMessage mesg) {
        super(mesg);
    }

    public LegacyActivityType getType() {
        return getActivityType();
    }

    public void setType(LegacyActivityType value) {
        setActivityType(value);
    }

    /**
     * Same field as getType, so setting either changes what both return.
     */
    public LegacyActivityType getActivityCategory() {
        return getActivityType();
    }

    public void setActivityCategory(LegacyActivityType value) {
        setActivityType(value);
    }

    public void setLocalTime(long value) {
        setLocalTimestamp(value);
    }

    public Integer getCalories() {
        return getTotalCalories();
    }

    public void setCalories(Integer value) {
        setTotalCalories(value);
    }
}
