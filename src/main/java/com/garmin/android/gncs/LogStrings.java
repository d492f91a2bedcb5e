/*
 * Wraps text in double quotes for a log line so its ends are visible. A null text prints as bare
 * null.
 */
package com.garmin.android.gncs;

/** Formats free text for log lines. */
public final class LogStrings {

  private LogStrings() {}

  /** A null text gives "null"; any other text is put in quotes. */
  public static String format(String text) {
    if (text == null) {
      return "null";
    }
    return "\"" + text + "\"";
  }
}
