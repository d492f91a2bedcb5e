/*
 * update reads record.fields and stores a new FieldDefinition built from each through putField;
 * fields the record lacks are left alone.
 */
package com.garmin.health;

/**
 * A record that keeps the latest value of every field: each update takes over the fields the new
 * record holds and keeps the others.
 */
public class RecordStore extends RecordMesg {
    public void update(RecordMesg record) {
        for (FieldDefinition field : record.fields) {
            putField(new FieldDefinition(field));
        }
    }
}
