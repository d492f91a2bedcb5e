/*
 * Failure case of GarminHealthResult, holding a nullable reason and no success value.
 */
package com.garmin.health

public data class Failure<T>(
    public val reason: T?
): GarminHealthResult<Nothing, T>()
