/*
 * Sealed result base, with covariant success and failure type parameters.
 */
package com.garmin.health

public sealed class GarminHealthResult<out Success, out Failure> {
}
