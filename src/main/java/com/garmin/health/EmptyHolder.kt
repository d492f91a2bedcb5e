/*
 * Declares a class with no members, fields or behavior.
 */
package com.garmin.health

class EmptyHolder
