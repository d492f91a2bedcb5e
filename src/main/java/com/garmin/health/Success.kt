/*
 * Carries a successful value; Nothing as error type matches any result.
 */
package com.garmin.health

data class Success<out T>(val value: T) : GarminHealthResult<T, Nothing>()
