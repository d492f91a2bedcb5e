/*
 * Declares a public class that has no fields or methods.
 */
package com.garmin.health;

public class UnusedPlaceholder {}
