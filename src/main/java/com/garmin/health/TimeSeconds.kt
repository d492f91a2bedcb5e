package com.garmin.health

/** A duration or instant in whole seconds. */
typealias TimeSeconds = Long
