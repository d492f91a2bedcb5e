/*
 * Maps single-bit category values to their names and back through one static map filled at class
 * load. An unknown id gives an empty name, and an unknown name gives DEFAULT. Only single values
 * are looked up, so a combination such as 0x03 (BUSINESS plus LOCATION) has no name and returns
 * "".
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class CategoryFlags {

    public static final short BUSINESS = 0x01;
    public static final short LOCATION = 0x02;
    public static final short ENTERTAINMENT = 0x04;
    public static final short SMS = 0x08;
    public static final short OTHER = 0x10;
    public static final short DEFAULT = ProtocolConstants2.E0;

    private static final Map<Short, String> CATEGORY_NAMES = new HashMap<>();

    static {
        CATEGORY_NAMES.put(BUSINESS, "BUSINESS");
        CATEGORY_NAMES.put(LOCATION, "LOCATION");
        CATEGORY_NAMES.put(ENTERTAINMENT, "ENTERTAINMENT");
        CATEGORY_NAMES.put(SMS, "SMS");
        CATEGORY_NAMES.put(OTHER, "OTHER");
    }

    public static String getCategoryName(Short id) {
        if (CATEGORY_NAMES.containsKey(id)) {
            return CATEGORY_NAMES.get(id);
        }
        return "";
    }

    /**
     * Scans the map linearly with an exact, case-sensitive match. A null name falls through to
     * DEFAULT.
     */
    public static Short getCategoryValue(String name) {
        for (Map.Entry<Short, String> category : CATEGORY_NAMES.entrySet()) {
            if (category.getValue().equals(name)) {
                return category.getKey();
            }
        }
        return DEFAULT;
    }

}
