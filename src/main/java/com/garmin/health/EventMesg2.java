/*
 * Wraps a FIT message of global number 315 with a static template of a timestamp and an event id
 * field, and read-only accessors over them.
 */
package com.garmin.health;

/**
 * The FIT hsa_event message (315): an event the device logs between its logged data, the event id
 * read as its type; numbered as the public FIT profile gives it.
 */
public class EventMesg2 extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int EVENT_ID_FIELD = 0;

    protected static final Mesg HSA_EVENT = new Mesg("hsa_event", 315);

    static {
        HSA_EVENT.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        HSA_EVENT.addField(new FieldDefinition("event_id", EVENT_ID_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
    }

    public EventMesg2() {
        // Builds an empty message through the MessageTypes2 factory for number 315.
        super(MessageTypes2.createMesg(315));
    }

    public EventMesg2(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    /**
     * Returns the raw event id with no enum mapping, or null when there is no value.
     */
    public Short getEventType() {
        return getShortValue(EVENT_ID_FIELD, 0, 65535);
    }
}
