/*
 * Maps each transport to its stored int through legacyValue, since the constructor value is
 * private.
 */
package com.garmin.health

/**
 * The Bluetooth transport a shared device connects over. The legacy value is the int the shared
 * device records store: 1 for Low Energy, 2 for Classic (also the value when none is given).
 */
enum class ConnectionType(private val legacy: Int) {
    LOW_ENERGY(1),
    CLASSIC(2);

    fun legacyValue(): Int = legacy
}
