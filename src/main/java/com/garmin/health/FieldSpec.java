/*
 * Both constructors delegate to ThreeByteRecord, either empty or built from a FieldDefinition.
 */
package com.garmin.health;

/**
 * One field of a definition record: field number (major), size in bytes (minor) and base type
 * (patch).
 */
public class FieldSpec extends ThreeByteRecord {
    public FieldSpec() {
        super();
    }

    public FieldSpec(FieldDefinition field) {
        super(field);
    }
}
