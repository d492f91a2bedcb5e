/*
 * Declares asynchronous calls that start data logging for the device at an address and configure
 * its zero-crossing detection, each returning a ListenableFuture<Void>. The start variants differ
 * in the extra state flag and interval they take. Logging status goes to the optional Consumer,
 * while the zero-crossing outcome arrives as a configuration or an error through the BiConsumer.
 */
package com.garmin.health

import com.garmin.health.customlog.DataSource
import com.garmin.health.customlog.LegacyLoggingStatus
import com.garmin.health.customlog.LoggingError
import com.garmin.health.customlog.ZeroCrossingConfiguration
import com.google.common.util.concurrent.ListenableFuture

import java.util.function.BiConsumer
import java.util.function.Consumer

interface DataLoggingController {

    fun startLogging(
        address: String,
        source: DataSource?,
        consumer: Consumer<LegacyLoggingStatus>?
    ): ListenableFuture<Void>


    fun startLoggingWithOptions(
        address: String,
        source: DataSource?,
        state: Boolean,
        interval: Int,
        consumer: Consumer<LegacyLoggingStatus>?
    ): ListenableFuture<Void>


    fun startLoggingSync(
        address: String,
        source: DataSource?,
        state: Boolean,
        consumer: Consumer<LegacyLoggingStatus>?
    ): ListenableFuture<Void>


    fun configureZeroCrossing(
        address: String,
        enabled: Boolean,
        deadband: Short?,
        consumer: BiConsumer<ZeroCrossingConfiguration?, LoggingError?>
    ): ListenableFuture<Void>
}
