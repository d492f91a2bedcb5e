/*
 * Three sync profile choices declared without codes, so only name and ordinal tell them apart.
 */
package com.garmin.health;

public enum SyncProfileType {
  STANDARD,
  NEVER_SYNC,
  MUST_SYNC
}
