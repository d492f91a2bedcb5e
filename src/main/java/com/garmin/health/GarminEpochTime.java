/*
 * Converts time values between the Unix epoch and the later epoch held in garminEpoch by adding or
 * subtracting a fixed number of seconds.
 */
package com.garmin.health;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.ISOChronology;

public final class GarminEpochTime {
    /**
     * Seconds from the Unix epoch to garminEpoch; toUnixTime adds it and toGarminTime subtracts
     * it.
     */
    private final static long epochOffsetSeconds = 631065600;

    /**
     * Built from now(), but every field from year to millisecond is then overwritten in UTC, so
     * the result does not depend on the current time.
     */
    private final static DateTime garminEpoch  = DateTime.now(ISOChronology.getInstance()).withZone(DateTimeZone.UTC)
            .withYear(1989)
            .withMonthOfYear(12)
            .withDayOfMonth(31)
            .withHourOfDay(0)
            .withMinuteOfHour(0)
            .withSecondOfMinute(0)
            .withMillisOfSecond(0);

    public static long toUnixTime(long garminTimeValue, TimeUnit time, TimeUnit outputTimeUnit) {
        // toSeconds truncates, so 1500 milliseconds becomes 1 second before the offset is applied,
        // and the output is converted from whole seconds.
        long garminTimeSeconds = time.toSeconds(garminTimeValue);
        long unixTimeSeconds = garminTimeSeconds + epochOffsetSeconds;
        return outputTimeUnit.convert(unixTimeSeconds, TimeUnit.SECONDS);
    }

    public static long toGarminTime(long unixTimeValue, TimeUnit time, TimeUnit outputTimeUnit) {
        long unixTimeSeconds = time.toSeconds(unixTimeValue);
        long garminTimeSeconds = unixTimeSeconds - epochOffsetSeconds;
        return outputTimeUnit.convert(garminTimeSeconds, TimeUnit.SECONDS);
    }

    public static DateTime toDateTime(long garminTimeValue){
        // The value is taken as seconds and narrowed to int before being added to garminEpoch, so
        // it must fit in an int.
        return  garminEpoch.plusSeconds((int) garminTimeValue);
    }

}
