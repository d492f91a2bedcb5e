/*
 * Exception carrying a failed request's frame status and raw payload; its message names the
 * status.
 */
package com.garmin.health

class DeviceRequestException(val status: FrameStatus, val payload: ByteArray) :
    Exception("Request failed. Status = ${status.name}")
