/*
 * Base exception that passes a message and an optional cause to Exception.
 */
package com.garmin.health

open class WrappedException(message: String, cause: Throwable? = null) : Exception(message, cause)
