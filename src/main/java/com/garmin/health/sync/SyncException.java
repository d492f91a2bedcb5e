/*
 * Checked exception for sync failures that carries a failure code as its message, an optional
 * cause and an optional string map of details. toString renders those details as pretty-printed
 * JSON through one shared Gson instance.
 */
package com.garmin.health.sync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public final class SyncException extends Exception {

  private Map<String, String> failureDetails;
  private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

  public SyncException(String failureCode, Throwable t, Map<String, String> failureDetails) {
    super(failureCode, t);
    this.failureDetails = failureDetails;
  }

  @Override
  public String toString() {
    String base = super.toString();
    StringBuilder sb = new StringBuilder();
    // When no details were given, the literal string "null" is serialized, which Gson prints in
    // quotes rather than as a bare null.
    sb.append("SyncException{\n")
        .append("\tparentString=")
        .append(base)
        .append("\n\tfailureDetails=")
        .append(gson.toJson(failureDetails != null ? failureDetails : "null"));

    return sb.append("}\n").toString();
  }

  public SyncException(Throwable t) {
    super(t);
  }

  public SyncException(Throwable t, Map<String, String> failureDetails) {
    super(t);
    this.failureDetails = failureDetails;
  }

  /**
   * As in the two constructors below, a null code is replaced by fallback text, so getMessage is
   * never null here.
   */
  public SyncException(String failureCode) {
    super(failureCode == null ? "No Error Message Provided" : failureCode);
  }

  public SyncException(String failureCode, Map<String, String> failureDetails) {
    super(failureCode == null ? "No Error Code Provided" : failureCode);
    this.failureDetails = failureDetails;
  }

  public SyncException(String failureCode, Throwable cause) {
    super(failureCode == null ? "No Error Code Provided" : failureCode, cause);
  }
}
