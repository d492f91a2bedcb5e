/*
 * Declares DataException, an Exception that carries only a message.
 */
package com.garmin.health

class DataException(message: String) : Exception(message)
