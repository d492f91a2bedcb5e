/*
 * Declares a public final class with no fields, methods or declared constructors.
 */
package com.garmin.device.ble;

public final class a$$ExternalSyntheticBackportWithForwarding0 {}
