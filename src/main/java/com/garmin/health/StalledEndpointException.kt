/*
 * An IOException with a fixed EPIPE message, used to signal an endpoint that appears stalled.
 */
package com.garmin.health

import java.io.IOException

class StalledEndpointException : IOException("EPIPE, endpoint seems to be stalled")
