package com.garmin.health

/**
 * Thrown when a copy is aborted.
 */
internal class CopyAbortedException(response: Response) : ResponseException(response, "Copy aborted")
