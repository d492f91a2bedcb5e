package com.garmin.health

/** Turns a scan result of type [T] into a device, or null when it does not describe one. */
typealias DiscoveryResultsMapper<T> = (T, DiscoveryCriteria) -> DeviceIdentity?
