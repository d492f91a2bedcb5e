/*
 * Builds log tags from a prefix and an object name, plus an optional bracketed MAC address and id,
 * and sends messages to an slf4j logger at error or debug level.
 */
package com.garmin.health;

import android.text.TextUtils;
import android.util.Log;

import org.slf4j.Logger;

final public class LogTags {
  private final static String NO_MAC = null;
  /**
   * An id counts as present only when it is above -1, so 0 is printed. A MAC counts as present
   * only when it is non-null and non-empty.
   */
  private final static long NO_ID = -1L;

  private LogTags() {}

  public static String formatTag(String TagPrefix, String objTag, String macAddressTag) {
    return formatTag(TagPrefix, objTag, macAddressTag, NO_ID);
  }

  public static String formatTag(String TagPrefix, String objTag, long idTag) {
    return formatTag(TagPrefix, objTag, NO_MAC, idTag);
  }

  public static String formatDeviceTag(long idTag) {
    return formatDeviceTag(NO_MAC, idTag);
  }

  /**
   * Uses the same bracket rule as formatTag, with no prefix and with spaces for padding: ("AA:BB",
   * 5) gives " [AA:BB/5] ", and (null, -1) gives an empty string.
   */
  public static String formatDeviceTag(String macAddressTag, long idTag) {
    StringBuilder logTag = new StringBuilder();
    if (!TextUtils.isEmpty(macAddressTag) || idTag > NO_ID) {
      String macAddressSeparator = (!TextUtils.isEmpty(macAddressTag) && idTag > NO_ID) ? "/" : "";
      logTag.append(" [");
      if (!TextUtils.isEmpty(macAddressTag)) logTag.append(macAddressTag);
      logTag.append(macAddressSeparator);
      if (idTag > NO_ID) logTag.append(idTag);
      logTag.append("] ");
    }
    return logTag.toString();
  }

  public static String formatTag(
      String TagPrefix, String objTag, String macAddressTag, long idTag) {
    // Example: ("Dev", "Sync", null, 7) yields "DevSync [7]"; the slash appears only when both the
    // MAC and the id are present.
    StringBuilder logTag = new StringBuilder(TagPrefix);
    logTag.append(objTag);
    if (!TextUtils.isEmpty(macAddressTag) || idTag > NO_ID) {
      String macAddressSeparator = (!TextUtils.isEmpty(macAddressTag) && idTag > NO_ID) ? "/" : "";
      logTag.append(" [");
      if (!TextUtils.isEmpty(macAddressTag)) logTag.append(macAddressTag);
      logTag.append(macAddressSeparator);
      if (idTag > NO_ID) logTag.append(idTag);
      logTag.append("]");
    }
    return logTag.toString();
  }

  public static String getStackTrace(Exception e) {
    return Log.getStackTraceString(e);
  }

  public static void logMessage(Logger log, String logMessage, boolean isError) {
    if (isError) {
      log.error(logMessage);
    } else {
      log.debug(logMessage);
    }
  }
}
