package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class FeedbackFlags {

    /**
     * Each flag is a distinct bit, so the values can be combined with OR.
     */
    public static final short STIM_FLAG = 1;
    public static final short TONE_FLAG = 2;
    public static final short VIBE_FLAG = 4;
    public static final short COOLDOWN_FLAG = 8;
    public static final short DEFAULT_FLAG = ProtocolConstants2.NO_VALUE;

    private static final Map<Short, String> FLAG_NAMES;

    static {
        FLAG_NAMES = new HashMap<>();
        FLAG_NAMES.put(STIM_FLAG, "STIM");
        FLAG_NAMES.put(TONE_FLAG, "TONE");
        FLAG_NAMES.put(VIBE_FLAG, "VIBE");
        FLAG_NAMES.put(COOLDOWN_FLAG, "COOLDOWN");
    }

    /**
     * Given a flag value, return its name.
     *
     * @param flagValue the value of a single flag.
     * @return the name of the flag
     */
    public static String getFlagName(Short flagValue) {
        // Only single flags have names. A combined value such as 3, or any unknown value, gives an
        // empty string.
        return FLAG_NAMES.containsKey(flagValue) ? FLAG_NAMES.get(flagValue) : "";
    }

    /**
     * Given a flag name, return its value.
     *
     * @param flagName the name of a single flag
     * @return the value of the flag
     */
    public static Short getFlagValue(String flagName) {
        for (Map.Entry<Short, String> entry : FLAG_NAMES.entrySet()) {
            if (entry.getValue().equals(flagName)) {
                return entry.getKey();
            }
        }

        // The name match is exact and case-sensitive. An unknown name gives DEFAULT_FLAG.
        return DEFAULT_FLAG;
    }
}
