package com.garmin.health

/** Marks GFDI types and calls that are internal to the SDK; users opt in with OptIn. */
@RequiresOptIn(message = "Internal GFDI API", level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class GfdiInternal
