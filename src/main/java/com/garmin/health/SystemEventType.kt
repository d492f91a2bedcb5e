package com.garmin.health

/**
 * The system events SystemEventReporter sends are the device events SystemEventSender writes.
 */
typealias SystemEventType = DeviceEvent2
