/*
 * Exception with a message and optional cause; @JvmOverloads adds a message-only Java constructor.
 */
package com.garmin.health

class HealthException @JvmOverloads constructor(message: String, cause: Throwable? = null) : Exception(message, cause)
