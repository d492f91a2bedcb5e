/*
 * Maps each breathing circuit type to its short code and back, with INVALID (255) as the fallback
 * for unknown codes.
 */
package com.garmin.health;

public enum BreathingCircuit {
    OPEN_CIRCUIT((short) 0),
    CLOSED_CIRCUIT_DILUENT((short) 1),
    INVALID((short) 255);

    protected short code;

    BreathingCircuit(short code) {
        this.code = code;
    }

    /**
     * Linear scan over values(); fromCode(1) returns CLOSED_CIRCUIT_DILUENT, fromCode(7) returns
     * INVALID, and a null argument throws when unboxed.
     */
    public static BreathingCircuit fromCode(Short value) {
        BreathingCircuit[] circuits = values();
        int count = circuits.length;
        for (int index = 0; index < count; ++index) {
            BreathingCircuit circuit = circuits[index];
            if (value.shortValue() == (long) circuit.code) {
                return circuit;
            }
        }
        return INVALID;
    }

    public static String toName(BreathingCircuit circuit) {
        return circuit.name();
    }

    public short getCode() {
        return this.code;
    }
}
