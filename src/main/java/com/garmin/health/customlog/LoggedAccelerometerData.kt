/*
 * Holds one accelerometer reading (x, y, z) tagged with a device mac address and a LocalDateTime,
 * built from explicit values, from a RawAccelerometerSample, or from a Parcel. writeToParcel
 * writes fields in the same order the Parcel constructor reads them, and the Gson names on the
 * fields fix the JSON keys. The companion is both the Parcelable creator and an Interpolator. Its
 * interpolateList splits a list into three per-axis time series, resamples each with
 * TimeSeriesResampler, and rebuilds readings index by index.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.Interpolator
import com.garmin.health.ParcelHelper
import com.garmin.health.TimeSeriesResampler
import com.garmin.health.database.dtos.RawAccelerometerSample
import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.math.roundToInt

class LoggedAccelerometerData : Parcelable {
    @SerializedName("mac_address")
    val macAddress: String

    @SerializedName("timestamp")
    val timestamp: LocalDateTime

    @SerializedName("xValue")
    val xValue: Float

    @SerializedName("yValue")
    val yValue: Float

    @SerializedName("zValue")
    val zValue: Float

    constructor(
            macAddress: String,
            dateTime: LocalDateTime,
            xValue: Float,
            yValue: Float,
            zValue: Float
    ) {
        this.macAddress = macAddress
        this.timestamp = dateTime
        this.xValue = xValue
        this.yValue = yValue
        this.zValue = zValue
    }

    constructor(macAddress: String, rawAccelerometerSample: RawAccelerometerSample) {
        this.macAddress = macAddress
        // Splits timestampMs into whole seconds and a nanosecond part, adding millisecondFraction
        // to the leftover milliseconds. For timestampMs 5250 with no fraction this gives second 5
        // and 250_000_000 ns, read as UTC. ofEpochSecond throws when the nano part falls outside 0
        // to 999,999,999, as with a negative timestampMs.
        this.timestamp =
                LocalDateTime.ofEpochSecond(
                        rawAccelerometerSample.timestampMs / 1000,
                        (((rawAccelerometerSample.timestampMs % 1000) +
                                        rawAccelerometerSample.millisecondFraction) * 1_000_000)
                                .toInt(),
                        ZoneOffset.UTC
                )
        // A null axis reading is stored as -1F.
        this.xValue = rawAccelerometerSample.x ?: -1F
        this.yValue = rawAccelerometerSample.y ?: -1F
        this.zValue = rawAccelerometerSample.z ?: -1F
    }

    constructor(`in`: Parcel) {
        // Reads fields in writeToParcel's order; a null address becomes an empty string.
        this.macAddress = `in`.readString() ?: ""
        this.timestamp = ParcelHelper.readLocalDateTime(`in`)
        this.xValue = `in`.readFloat()
        this.yValue = `in`.readFloat()
        this.zValue = `in`.readFloat()
    }

    // override parcelable functions
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(macAddress)
        ParcelHelper.writeLocalDateTime(dest, timestamp)
        dest.writeFloat(xValue)
        dest.writeFloat(yValue)
        dest.writeFloat(zValue)
    }

    // override object functions
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoggedAccelerometerData) return false

        if (macAddress != other.macAddress) return false
        // Timestamps are compared as UTC epoch milliseconds, so readings that differ only below a
        // millisecond count as equal.
        if (timestamp.toInstant(ZoneOffset.UTC).toEpochMilli() !=
                        other.timestamp.toInstant(ZoneOffset.UTC).toEpochMilli()
        )
                return false
        if (xValue != other.xValue) return false
        if (yValue != other.yValue) return false
        if (zValue != other.zValue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + timestamp.toInstant(ZoneOffset.UTC).toEpochMilli().hashCode()
        // Axes are folded in rounded to the nearest Int, so 0.6 and 1.4 both add 1; equal readings
        // still hash alike, and a NaN axis makes roundToInt throw.
        result = 31 * result + xValue.roundToInt()
        result = 31 * result + yValue.roundToInt()
        result = 31 * result + zValue.roundToInt()
        return result
    }

    // define parcelable creator
    companion object CREATOR : Parcelable.Creator<LoggedAccelerometerData>, Interpolator<Any?> {
        override fun createFromParcel(parcel: Parcel): LoggedAccelerometerData {
            return LoggedAccelerometerData(parcel)
        }

        override fun newArray(size: Int): Array<LoggedAccelerometerData?> {
            return arrayOfNulls(size)
        }

        /**
         * Adds the reading's timestamp, paired with each axis value, to the matching per-axis
         * list.
         */
        private fun appendPairs(
                firstParameters: MutableList<Pair<LocalDateTime, Double>>,
                secondParameters: MutableList<Pair<LocalDateTime, Double>>,
                thirdParameters: MutableList<Pair<LocalDateTime, Double>>,
                rawData: LoggedAccelerometerData
        ) {
            firstParameters.add(Pair(rawData.timestamp, rawData.xValue.toDouble()))
            secondParameters.add(Pair(rawData.timestamp, rawData.yValue.toDouble()))
            thirdParameters.add(Pair(rawData.timestamp, rawData.zValue.toDouble()))
        }

        /**
         * Returns null for a null list. Any failure, such as an empty list reaching values[0] or
         * an element that is not a LoggedAccelerometerData, is rethrown wrapped in a single
         * Exception.
         */
        override fun interpolateList(
                values: List<Any?>?,
                interpolationInterval: Int,
                maxGap: Double
        ): List<Any?>? {
            // A new resampler is created on each call, so no resampler instance is shared between
            // calls.
            val resampler =
                    TimeSeriesResampler()

            return try {
                if (values != null) {
                    // Every output reading takes the first input's mac address.
                    val macAddress = (values[0] as LoggedAccelerometerData).macAddress

                    val firstParameters: MutableList<Pair<LocalDateTime, Double>> = mutableListOf()
                    val secondParameters: MutableList<Pair<LocalDateTime, Double>> = mutableListOf()
                    val thirdParameters: MutableList<Pair<LocalDateTime, Double>> = mutableListOf()

                    values.forEach {
                        appendPairs(firstParameters, secondParameters, thirdParameters, it as LoggedAccelerometerData)
                    }

                    val resampledFirstParameterValues: List<Pair<LocalDateTime, Double>>? =
                            resampler.resample(
                                    firstParameters,
                                    interpolationInterval,
                                    maxGap
                            )

                    val resampledSecondParameterValues =
                            resampler.resample(
                                    secondParameters,
                                    interpolationInterval,
                                    maxGap
                            )

                    val resampledThirdParameterValues = resampler.resample(
                            thirdParameters,
                            interpolationInterval,
                            maxGap
                    )

                    val resampledValues: MutableList<LoggedAccelerometerData> = mutableListOf()

                    // If any axis resample returns null, the result is an empty list rather than
                    // null.
                    if (resampledFirstParameterValues != null &&
                                    resampledSecondParameterValues != null &&
                                    resampledThirdParameterValues != null
                    ) {
                        // Output length follows the x series. Each reading takes its time from x
                        // and its y and z values from the same index, so the y and z series must
                        // be at least as long as x.
                        for (i in resampledFirstParameterValues.indices) {
                            resampledValues.add(
                                    LoggedAccelerometerData(
                                            macAddress = macAddress,
                                            dateTime =
                                                    resampledFirstParameterValues[i].first,
                                            xValue =
                                                    resampledFirstParameterValues[i].second
                                                            .toFloat(),
                                            yValue =
                                                    resampledSecondParameterValues[i].second
                                                            .toFloat(),
                                            zValue = resampledThirdParameterValues[i].second.toFloat()
                                    )
                            )
                        }
                    }
                    resampledValues
                } else {
                    null
                }
            } catch (e: Exception) {
                throw Exception("Could not interpolate values that were passed in.", e)
            }
        }
    }
}
