/*
 * Maps symptom bit values to names and back through a static map keyed by Long. NONE (0x00) and
 * NO_SYMPTOMS (0x100) are separate entries. Only single values are looked up, so a combined mask
 * such as 0x05 (RAPID_HEARTBEAT plus FATIGUE) returns "" from getSymptomName. An unknown name
 * returns DEFAULT.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class SymptomFlags {

    public static final long NONE = 0x00;
    public static final long RAPID_HEARTBEAT = 0x01;
    public static final long SKIPPED_HEARTBEAT = 0x02;
    public static final long FATIGUE = 0x04;
    public static final long SHORTNESS_OF_BREATH = 0x08;
    public static final long CHEST_TIGHTNESS = 0x10;
    public static final long FAINTING = 0x20;
    public static final long DIZZINESS = 0x40;
    public static final long OTHER = 0x80;
    public static final long NO_SYMPTOMS = 0x100;
    public static final long DEFAULT = ProtocolConstants2.M0;

    /**
     * Keys are boxed Longs, so lookups must pass a Long. An Integer with the same number will not
     * match.
     */
    private static final Map<Long, String> SYMPTOM_NAMES = new HashMap<>();

    static {
        SYMPTOM_NAMES.put(NONE, "NONE");
        SYMPTOM_NAMES.put(RAPID_HEARTBEAT, "RAPID_HEARTBEAT");
        SYMPTOM_NAMES.put(SKIPPED_HEARTBEAT, "SKIPPED_HEARTBEAT");
        SYMPTOM_NAMES.put(FATIGUE, "FATIGUE");
        SYMPTOM_NAMES.put(SHORTNESS_OF_BREATH, "SHORTNESS_OF_BREATH");
        SYMPTOM_NAMES.put(CHEST_TIGHTNESS, "CHEST_TIGHTNESS");
        SYMPTOM_NAMES.put(FAINTING, "FAINTING");
        SYMPTOM_NAMES.put(DIZZINESS, "DIZZINESS");
        SYMPTOM_NAMES.put(OTHER, "OTHER");
        SYMPTOM_NAMES.put(NO_SYMPTOMS, "NO_SYMPTOMS");
    }

    /**
     * Returns "" for any id that is not a single mapped value, including null.
     */
    public static String getSymptomName(Long id) {
        if (SYMPTOM_NAMES.containsKey(id)) {
            return SYMPTOM_NAMES.get(id);
        }
        return "";
    }

    /**
     * Linear scan with an exact, case-sensitive match. A null name falls through to DEFAULT.
     */
    public static Long getSymptomValue(String name) {
        for (Map.Entry<Long, String> symptom : SYMPTOM_NAMES.entrySet()) {
            if (symptom.getValue().equals(name)) {
                return symptom.getKey();
            }
        }
        return DEFAULT;
    }

}
