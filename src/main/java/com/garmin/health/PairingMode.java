package com.garmin.health;

/**
 * Pairing mode
 */
public enum PairingMode {
    /**
     * Only two modes. Ordinals are STANDARD 0 and COMPANION 1.
     */
    STANDARD, COMPANION
}
