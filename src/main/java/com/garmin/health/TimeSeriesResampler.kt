package com.garmin.health

import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

/**
 * A resampler for time series data. Uniform linear interpolation will be used to upsample or downsample a time series at a uniform interval.
 */
class TimeSeriesResampler {
    private val MICROS_PER_SECOND: Double = 1_000_000.0

    /**
     * Resamples a sequence of values at a target rate and returns (but does not modify) the result.
     * @param values The source data.
     * @param interpolationInterval The target rate in samples per second.
     * @param gapThreshold The number of seconds that must elapse without any data so that interpolation stops instead of trying to create data for the gap.
     * @return A nearly-identical copy of [values] which has undergone upsampling or downsampling
     */
    fun resample(
        values: List<Pair<LocalDateTime, Double>>?,
        interpolationInterval: Int,
        gapThreshold: Double
    ): List<Pair<LocalDateTime, Double>>? {

        // The rate is in samples per second, so 4 gives points 250,000 µs apart.
        val interpolationIntervalMicros: Double = (1.0 / interpolationInterval) * MICROS_PER_SECOND

        // Null is passed through. Empty and single-point lists come back as the same instance, not
        // a copy, because there is no pair to interpolate between.
        if (values == null) {
            return null
        }

        if (values.isEmpty()) {
            return values
        } else if (values.size == 1) {
            return values
        }

        val interpolatedList: MutableList<Pair<LocalDateTime, Double>> =
            mutableListOf<Pair<LocalDateTime, Double>>()

        // the earliest time at which we are allowed to create new points in order to interpolate.
        // this has to exist because the data series may begin at any point in time, yet we only
        // want to create times which are even multiples of the interpolation interval.
        val earliestInterpolationTimeMicros =
            Math.ceil(toMicros(values[0].first) / 1_000_000.0) * MICROS_PER_SECOND

        // Output starts at the first whole second at or after the first sample. A first sample at
        // 10.3 s starts output at 11.0 s, and one at 10.0 s stays at 10.0 s.
        var interpolationTimeMicros: Double = earliestInterpolationTimeMicros
        // The loop runs only while strictly below this time, so no point is produced at the last
        // sample time itself.
        val latestInterpolationTimeMicros = toMicros(values[values.size - 1].first)

        // break segments are timepoint pairs where the distance between the initial and final point
        // is greater than the specified gapThreshold. Since we cannot and should not interpolate
        // across these regions, they act as latches which open and close to allow or disallow
        // interpolation from any particular spot in the source series.
        var index = 0

        while (index < values.size - 1 && interpolationTimeMicros < latestInterpolationTimeMicros) {
            // The goal is to produce values for the specified interpolation points that lie in the middle
            // of two actual points in the time series. It is very unlikely that this condition is ever
            // met exactly. As a result, it is important that we restrict this process to interpolating
            // between pairs of points.
            // This check makes sure that we are in alignment so that we only ever interpolate
            // between two points.
            if (interpolationTimeMicros > toMicros(values[index + 1].first)) {
                // Move to the next source pair until the interpolation time lies between
                // values[index] and values[index + 1].
                index++
            } else if (index + 1 < values.size) {
                // only interpolate while a following data point exists.
                val sourceData0 = values[index]
                val sourceData1 = values[index + 1]
                // gapThreshold is in seconds but is compared in microseconds. A threshold of 2.0
                // treats pairs more than 2,000,000 µs apart as a gap.
                val breakSegment =
                    (toMicros(sourceData1.first) - toMicros(sourceData0.first)) > gapThreshold * 1_000_000
                if (breakSegment) {
                    // If this point is in a break segment we want to "close the latch" and prepare to "open"
                    // it when we are at a point where we are no longer in a break segment.
                    // This can happen many times, most importantly, during the same pass through the data.
                    while (interpolationTimeMicros < toMicros(sourceData1.first)) {
                        // Inside a gap, time advances in whole intervals past the far end of the
                        // pair. Output therefore resumes on the same grid, and nothing is emitted
                        // inside the gap.
                        interpolationTimeMicros += interpolationIntervalMicros
                    }
                } else {
                    // this is the money shot. We got here only because we have verified [a] interpolation is legal
                    // between these two points and [b] the interpolation time lies between two known data points
                    // so this is the operation that actually produces the result!
                    val interpolatedValue = interpolateValue(
                        sourceData0.second,
                        sourceData1.second,
                        toMicros(sourceData0.first),
                        toMicros(sourceData1.first),
                        interpolationTimeMicros.roundToLong()
                    )

                    // The output timestamp uses the same rounded microsecond as the interpolation,
                    // so value and time match.
                    val interpolatedData =
                        Pair<LocalDateTime, Double>(
                            fromMicros(interpolationTimeMicros.roundToLong()),
                            interpolatedValue
                        )

                    interpolatedList.add(interpolatedData)

                    // if we haven't interpolated a point, we are still making sure we are in the right place to
                    // pick up interpolation once we are out of a break segment so we still need to force
                    // the loop through all the preceding condition tests.
                    interpolationTimeMicros += interpolationIntervalMicros
                }
            }

            // Skips every source pair the interpolation time has already reached, so the next pass
            // starts on the pair that encloses it.
            while (index + 1 <= values.size - 1 && interpolationTimeMicros >= toMicros(values[index + 1].first)) {
                index++
            }
        }

        return interpolatedList
    }

    /**
     * Linearly interpolates the value on the interval between
     * [startValue] and [endValue]. Interpolation will occur at [timestamp]
     */
    private fun interpolateValue(
        startValue: Double,
        endValue: Double,
        startTime: Long,
        endTime: Long,
        timestamp: Long
    ): Double {

        // Callers must pass a timestamp inside [startTime, endTime]; anything outside throws.
        if (timestamp > endTime || timestamp < startTime) {
            throw IllegalArgumentException()
        }

        // if the timestamp is directly on one of the endpoints, return the value that belongs to that endpoint
        if (timestamp == startTime) {
            return startValue
        } else if (timestamp == endTime) {
            return endValue
        }
        // the case where the start and end times are equal, i.e., the timestamp that we are
        // attempting to interpolate is the exact same timestamp as those values. In this case,
        // average the start block.
        else if (endTime == startTime) {
            return (startValue + endValue) / 2
        }

        // With values 10 and 20 at 0 and 1,000,000 µs, timestamp 250,000 gives 12.5.
        return startValue + (endValue - startValue) * (timestamp - startTime) / (endTime - startTime)
    }

    /**
     * Returns the equivalent micro timestamp relative to the UTC epoch.
     */
    private fun toMicros(dateTime: LocalDateTime): Long {
        // Nanoseconds are rounded to the nearest microsecond, so 1,500 ns becomes 2 µs. The
        // LocalDateTime is read as UTC.
        val subsecondSource = dateTime.nano / 1000.0
        val subsecondMicros = subsecondSource.roundToLong()
        val secondMicros = dateTime.toEpochSecond(ZoneOffset.UTC) * 1_000_000
        return secondMicros + subsecondMicros
    }

    /**
     * Returns a [LocalDateTime] corresponding to the microsecond timestamp relative to the
     * UTC epoch.
     */
    private fun fromMicros(microTimestamp: Long): LocalDateTime {
        // Splits into whole seconds and leftover microseconds as nanos. For example, 1,500,250 µs
        // becomes 1 s and 500,250,000 ns.
        val seconds: Long =
            TimeUnit.MICROSECONDS.toSeconds(microTimestamp)
        val microsecondsNano =
            TimeUnit.MICROSECONDS.toNanos(microTimestamp % 1_000_000).toInt()
        return LocalDateTime.ofEpochSecond(seconds, microsecondsNano, ZoneOffset.UTC)
    }
}
