/*
 * Maps the month numbers 1 to 12 to their upper-case English names and back, through one static
 * table filled once when the class loads. Lookups that match nothing fall back to an empty name or
 * to UNKNOWN_MONTH.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class MonthUtils {
  public static final short JANUARY    = 1;
  public static final short FEBRUARY   = 2;
  public static final short MARCH      = 3;
  public static final short APRIL      = 4;
  public static final short MAY        = 5;
  public static final short JUNE       = 6;
  public static final short JULY       = 7;
  public static final short AUGUST     = 8;
  public static final short SEPTEMBER  = 9;
  public static final short OCTOBER    = 10;
  public static final short NOVEMBER   = 11;
  public static final short DECEMBER   = 12;
  public static final short UNKNOWN_MONTH = ProtocolConstants2.E0;

  /**
   * Holds only the twelve real months, so UNKNOWN_MONTH has no entry here.
   */
  private static final Map<Short, String> monthNames = new HashMap<Short, String>();
  static  {
    monthNames.put(JANUARY, "JANUARY");
    monthNames.put(FEBRUARY, "FEBRUARY");
    monthNames.put(MARCH, "MARCH");
    monthNames.put(APRIL, "APRIL");
    monthNames.put(MAY, "MAY");
    monthNames.put(JUNE, "JUNE");
    monthNames.put(JULY, "JULY");
    monthNames.put(AUGUST, "AUGUST");
    monthNames.put(SEPTEMBER, "SEPTEMBER");
    monthNames.put(OCTOBER, "OCTOBER");
    monthNames.put(NOVEMBER, "NOVEMBER");
    monthNames.put(DECEMBER, "DECEMBER");
  }

  /**
   * Gives "" for any key not in the table, including null, e.g. 13 gives "".
   */
  public static String getMonthName(Short monthId) {
    if(monthNames.containsKey(monthId)) {
      return monthNames.get(monthId);
    }
    return "";
  }

  /**
   * Matching is exact and case-sensitive, e.g. "MARCH" gives 3 but "March" and null give
   * UNKNOWN_MONTH, because each stored name is compared with equals.
   */
  public static Short parseMonth(String monthString) {
    for(Map.Entry<Short, String> monthName : monthNames.entrySet()) {
      if(monthName.getValue().equals(monthString)) {
        return monthName.getKey();
      }
    }
    return UNKNOWN_MONTH;
  }
}
