/*
 * Declares a mutable event record: a source category, an event kind, an optional short data value
 * and a timestamp, each with a getter and a setter.
 */
package com.garmin.health;

public interface EventData2 {

    public abstract ActivityCategory2 getSource();

    public abstract void setEventData(Short eventData);

    public abstract void setSource(ActivityCategory2 source);

    public abstract void setEventType(EventKind eventType);

    public abstract void setTimestamp(DateTime2 timestamp);

    public abstract Short getEventData();

    public abstract EventKind getEventType();

    public abstract DateTime2 getTimestamp();

}
