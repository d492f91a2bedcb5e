/*
 * Translates activity type codes to names and back using one static table that holds a single
 * entry, code 0. Unknown codes give an empty name, and unknown names give INVALID_TYPE.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lookup between activity type codes and their names.
 */
public class ActivityTypeCodes {
    public static final int DEFAULT_TYPE = 0;
    public static final int INVALID_TYPE = ProtocolConstants2.INVALID_TYPE;
    private static final Map<Integer, String> names = new HashMap<>();

    static {
        names.put(0, "ELLIPTICAL");
    }

    public static String getName(Integer code){
        return names.containsKey(code) ? names.get(code) : "";
    }
    public static Integer getCode(String name){
        Iterator it = names.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry pair = (Map.Entry)it.next();
            // A linear scan over the entries. A null name never matches, since the stored values
            // are non-null.
            if (pair.getValue().equals(name)) return (Integer)pair.getKey();
        }
        return INVALID_TYPE;
    }

}
