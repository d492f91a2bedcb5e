package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * GnssSystem is being used for the configuring of the GNSS systems
 */
public class GnssSystem {
    /**
     * Corresponds to the {@code GPS} system.
     */
    public static final long GPS = 0x1;
    /**
     * Corresponds to the {@code GLONASS} system.
     */
    public static final long GLONASS = 0x2;
    /**
     * Corresponds to the {@code GALILEO} system.
     */
    public static final long GALILEO = 0x4;
    /**
     * Corresponds to the {@code QZSS} system.
     */
    public static final long QZSS = 0x8;
    /**
     * Corresponds to the {@code BEIDOU} system.
     */
    public static final long BEIDOU = 0x10;
    /**
     * Default value represents the default configured state for a {@link GnssSystem}.
     */
    public static final long UNKNOWN = ProtocolConstants2.DEFAULT_LONG;

    /**
     * Keys are single-bit flags, each a distinct power of two, so systems can be OR-ed into one
     * long.
     */
    private static final Map<Long, String> nameMap = new HashMap<>();

    static {
        nameMap.put(GPS, "GPS");
        nameMap.put(GLONASS, "GLONASS");
        nameMap.put(GALILEO, "GALILEO");
        nameMap.put(QZSS, "QZSS");
        nameMap.put(BEIDOU, "BEIDOU");

    }

    /**
     * Gets the type name of {@link GnssSystem} which corresponds to the given configuration value
     * {@code Long} value.
     *
     * The value being any of:
     * <ul>
     *     <li> {@link #GPS}</li>
     *     <li> {@link #GLONASS}</li>
     *     <li> {@link #GALILEO}</li>
     *     <li> {@link #QZSS}</li>
     *     <li> {@link #BEIDOU}</li>
     * </ul>
     *
     * @param value The {@link GnssSystem} value
     * @return The name of the system, or an empty string if unknown.
     */
    public static String toName(Long value) {
        // Only single flags are keys here. A combined value such as GPS | GLONASS = 0x3 yields an
        // empty string, as do null and UNKNOWN.
        return nameMap.containsKey(value) ? nameMap.get(value) : "";
    }

    /**
     * Gets the {@link GnssSystem} which corresponds to the given type name
     *
     * @param name the type name.
     * @return The {@link GnssSystem} value.
     */
    public static Long fromName(final String name) {
        // Case-sensitive match against the names stored above. An unknown or null name returns
        // UNKNOWN instead of null.
        for (Map.Entry<Long, String> entry : nameMap.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        //Default value
        return UNKNOWN;
    }
}
