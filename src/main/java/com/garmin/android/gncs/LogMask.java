/*
 * Replaces text with the same number of asterisks for logging, so "555-1234" is logged as
 * "********".
 */
package com.garmin.android.gncs;

/** Hides personal text (message bodies, phone numbers) in log lines. */
public final class LogMask {

  private LogMask() {}

  /** Every character becomes '*', so only the length shows; null stays "null". */
  public static String mask(String text) {
    if (text == null) {
      return "null";
    }
    StringBuilder masked = new StringBuilder(text.length());
    // The length counts UTF-16 chars, so a character stored as a surrogate pair shows as two
    // stars.
    for (int i = 0; i < text.length(); i++) {
      masked.append('*');
    }
    return masked.toString();
  }
}
