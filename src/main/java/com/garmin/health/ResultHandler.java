/*
 * Callback interface through which a ResultPayload is handed to the implementer.
 */
package com.garmin.health;

public interface ResultHandler {

  void handle(ResultPayload result);

}
