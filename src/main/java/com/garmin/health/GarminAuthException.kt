package com.garmin.health

/**
 * The device could not be authenticated.
 */
class GarminAuthException : Exception("Authentication failed")
