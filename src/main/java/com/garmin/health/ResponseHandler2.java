package com.garmin.health;

/**
 * Handles responses.
 */
public interface ResponseHandler2 {
  /**
   * @param response response to handle
   */
  void handle(Response3 response);
}
