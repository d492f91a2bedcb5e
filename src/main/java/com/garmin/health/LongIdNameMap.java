/*
 * Static two-way lookup between long ids and names, backed by one HashMap.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LongIdNameMap {
    public static final long defaultId = ProtocolConstants2.LONG_INVALID;
    private static final Map<Long, String> nameById = new HashMap();

    public LongIdNameMap() {
    }

    public static String lookupName(Long id) {
        return nameById.containsKey(id) ? nameById.get(id) : "";
    }

    /**
     * Scans the entries linearly and returns the first key whose name equals the argument; when
     * nothing matches it returns defaultId.
     */
    public static Long lookupId(String name) {
        Iterator iterator = nameById.entrySet().iterator();

        Map.Entry entry;
        do {
            if (!iterator.hasNext()) {
                return defaultId;
            }

            entry = (Map.Entry)iterator.next();
        } while(!((String)entry.getValue()).equals(name));

        return (Long)entry.getKey();
    }
}
