package com.garmin.health;

/** Pairing status of a device. */
public enum PairingStatus {
  /**
   * Declaration order fixes ordinal(); reordering changes ordinal values.
   */
  NEW_PAIR,
  SOFTWARE_UPDATE,
  ALREADY_PAIRED,
  ALREADY_PAIRED_SYNC_SUPPRESSED
}
