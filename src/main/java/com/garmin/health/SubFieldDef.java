/*
 * Describes one alternative reading of a field and the conditions that select it. addMap appends
 * one (field number, value) pair to two parallel lists kept at equal length, and setComponent,
 * addMapping and setMapping all do the same. appliesTo checks the pairs in order against a
 * message. Pairs act as alternatives, so one match is enough and duplicates do no harm.
 */
package com.garmin.health;

import java.util.ArrayList;

/**
 * A FIT sub field: another reading of a field's value (own name, type, scale, offset and units)
 * that applies when a reference field of the message holds one of the mapped values.
 */
public class SubFieldDef {
    protected String name;
    protected int type;
    protected double scale;
    protected double offset;
    protected String units;
    private final ArrayList<Integer> refFieldNums = new ArrayList<Integer>();
    private final ArrayList<Long> refFieldValues = new ArrayList<Long>();

    public SubFieldDef(String name, int type, double scale, double offset, String units) {
        this.name = name;
        this.type = type;
        this.scale = scale;
        this.offset = offset;
        this.units = units;
    }

    public String getName() {
        return name;
    }

    public void addMap(int refFieldNum, long refFieldValue) {
        refFieldNums.add(refFieldNum);
        refFieldValues.add(refFieldValue);
    }

    public void setComponent(int refFieldNum, long refFieldValue) {
        addMap(refFieldNum, refFieldValue);
    }

    public void addMapping(int refFieldNum, long refFieldValue) {
        addMap(refFieldNum, refFieldValue);
    }

    public void setMapping(int refFieldNum, long refFieldValue) {
        addMap(refFieldNum, refFieldValue);
    }

    /** True when the message's reference field holds a mapped value. */
    public boolean appliesTo(FitMessage message) {
        // Only the field's first value is compared. Example: with pairs (0, 2) and (0, 3), a
        // message whose field 0 holds 3 matches on the second pair. A missing field, an empty one
        // or a non-numeric value skips its pair, and no pairs at all gives false.
        for (int i = 0; i < refFieldNums.size(); i++) {
            FieldDefinition ref = message.getField(refFieldNums.get(i));
            if (ref != null && ref.getCount() > 0) {
                Object raw = ref.getRawValue(0);
                if (raw instanceof Number && ((Number) raw).longValue() == refFieldValues.get(i)) {
                    return true;
                }
            }
        }
        return false;
    }
}
