/*
 * Links integer processor ids to names through a static map filled once at class load. nameOf
 * looks up by id, and idOf scans the map by name.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class ProcessorType {
  public static final int host = 0;
  public static final int sensorHub = 1;
  /**
   * unknown is not in the map, so nameOf(unknown) returns an empty string, and idOf returns
   * unknown when no name matches.
   */
  public static final int unknown = FitConstants.INVALID_ID;
  private static final Map<Integer, String> namesById = new HashMap<Integer, String>();

  static {
    namesById.put(host, "HOST");
    namesById.put(sensorHub, "SENSOR_HUB");
  }

  public static String nameOf(final Integer id) {
    if (namesById.containsKey(id)) {
      return namesById.get(id);
    }
    return "";
  }

  /**
   * The name match is exact and case-sensitive, so a null or lower-case name returns unknown.
   */
  public static Integer idOf(String name) {

    for (Map.Entry<Integer, String> entry : namesById.entrySet()) {
      if (entry.getValue().equals(name)) {
        return entry.getKey();
      }
    }

    return unknown;
  }
}
