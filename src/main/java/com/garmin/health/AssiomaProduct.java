/*
 * Maps product ids 10 and 12 to their names and back through one static table: nameOf returns the
 * stored name or an empty string, and idOf scans the entries for an equal name and otherwise
 * returns UNKNOWN_PRODUCT_ID.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class AssiomaProduct {

    private static final Map<Integer, String> NAMES_BY_ID = new HashMap<>();

    static {
        NAMES_BY_ID.put(10, "ASSIOMA_UNO");
        NAMES_BY_ID.put(12, "ASSIOMA_DUO");
    }

    public static final int ASSIOMA_UNO_ID = 10;
    public static final int ASSIOMA_DUO_ID = 12;
    public static final int UNKNOWN_PRODUCT_ID = ProfileStrings.UNKNOWN_INT_KEY;

    public static String nameOf(Integer key) {

        if (AssiomaProduct.NAMES_BY_ID.containsKey(key)) {
            return AssiomaProduct.NAMES_BY_ID.get(key);
        }

        return "";
    }

    public static Integer idOf(String name) {

        for (Map.Entry<Integer, String> item : AssiomaProduct.NAMES_BY_ID.entrySet()) {
            if (item.getValue().equals(name)) {
                return item.getKey();
            }
        }

        // Also reached for a null name, since equals(null) is false for every stored name.
        return UNKNOWN_PRODUCT_ID;
    }

}
