/*
 * Pairs each GNCS status with the event name string kept in eventName.
 */
package com.garmin.health

internal enum class GncsStatus(val eventName: String) {
  GNCS_SERVICE_NOT_BINDING("GNCS_SERVICE_NOT_BINDING"),
  NOT_IN_USE("GNCS_MAP_FIELDS_USED")
}
