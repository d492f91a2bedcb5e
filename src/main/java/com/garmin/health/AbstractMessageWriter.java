/*
 * Gives subclasses a CsvWriter over the caller's stream, plus shared formatting of values and
 * units. The three option flags start as false and are left to subclasses.
 */
package com.garmin.health;

import java.io.ByteArrayOutputStream;

/**
 * Base of the writers that turn decoded FIT messages into rows of text: the rows go through a
 * CsvWriter into the stream, and the options and formatting are shared.
 */
public abstract class AbstractMessageWriter {
    protected final CsvWriter writer;
    protected boolean skipUnknown;
    protected boolean removeInvalid;
    protected boolean expandSettingNames;

    protected AbstractMessageWriter(ByteArrayOutputStream stream) {
        this.writer = new CsvWriter(stream);
    }

    /**
     * Every value of the field read through the given sub field, separated by '|' (chosen here).
     */
    protected String formatValue(FieldValue field, int subField) {
        StringBuilder builder = new StringBuilder();
        // Joins the values of a multi-valued field with '|': values 1, 2 and 3 give "1|2|3", and a
        // field with no values gives an empty string.
        for (int i = 0; i < field.getNumValues(); i++) {
            if (i > 0) {
                builder.append('|');
            }
            builder.append(field.getStringValue(i, subField));
        }
        return builder.toString();
    }

    /**
     * The units, or "" when the field has none.
     */
    protected String formatUnits(String units, String typeName) {
        return units != null ? units : "";
    }

    protected String formatDeveloperUnits(String units) {
        return units;
    }
}
