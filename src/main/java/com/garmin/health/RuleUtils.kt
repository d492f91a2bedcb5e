/*
 * A rule becomes active once the elapsed seconds reach its timeout.
 */
package com.garmin.health

fun DeviceOperation.isThresholdReached(secondsElapsed: Long) = timeout <= secondsElapsed
