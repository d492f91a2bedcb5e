/*
 * Immutable transfer size and total time, compared by value.
 */
package com.garmin.health

data class FileTransferMetrics(val transferredSize: Long, val totalTransferTime: Long)
