/*
 * Builds a window for one day from a local date, a time zone and two second-of-day offsets. It
 * also builds a padded copy, widened evenly on both sides to span 24 hours. The getters convert
 * either pair from epoch milliseconds to any TimeUnit.
 */
package com.garmin.health;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class TimeWindow {

    private final DateTime start;
    private final DateTime end;
    private final DateTime paddedStart;
    private final DateTime paddedEnd;
    private final LocalDate date;

    public TimeWindow(LocalDate localDate, TimeZone timeZone, int seconds, int seconds2) {
        LocalTime startTime = LocalTime.fromMillisOfDay(TimeUnit.SECONDS.toMillis(seconds));
        LocalTime endTime = LocalTime.fromMillisOfDay(TimeUnit.SECONDS.toMillis(seconds2));
        // An end earlier than the start means the window crosses midnight, so the start moves to
        // the previous day and the end stays on localDate. For example, 79200 and 21600 give 22:00
        // the day before to 06:00.
        if (endTime.isBefore(startTime)) {
            //the end time is before the start time, it must be the next day
            start = localDate.minusDays(1).toDateTime(startTime, DateTimeZone.forID(timeZone.getID()));
        } else {
            start = localDate.toDateTime(startTime, DateTimeZone.forID(timeZone.getID()));
        }
        end = localDate.toDateTime(endTime, DateTimeZone.forID(timeZone.getID()));

        // pad both ends so that the padded window spans a full day
        Seconds delta = Days.ONE.toStandardSeconds().minus(Seconds.secondsBetween(start, end)).dividedBy(2);

        paddedStart = start.minus(delta);
        // Integer division loses one second when the window length is odd, so that second is added
        // at the end. For 3601 seconds, delta is 41399 and the padded end lies 41400 seconds
        // beyond end, which totals 86400.
        if (Seconds.secondsBetween(start, end).getSeconds() % 2 == 1) {
            paddedEnd = end.plus(delta.plus(1));
        } else {
            paddedEnd = end.plus(delta);
        }
        date = localDate;
    }

    public long getEnd(final TimeUnit timeUnit) {
        return timeUnit.convert(end.getMillis(), TimeUnit.MILLISECONDS);
    }

    public long getStart(final TimeUnit timeUnit) {
        return timeUnit.convert(start.getMillis(), TimeUnit.MILLISECONDS);
    }

    public long getPaddedEnd(final TimeUnit timeUnit) {
        return timeUnit.convert(paddedEnd.getMillis(), TimeUnit.MILLISECONDS);
    }

    public long getPaddedStart(final TimeUnit timeUnit) {
        return timeUnit.convert(paddedStart.getMillis(), TimeUnit.MILLISECONDS);
    }

    public String getDateString() {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        return date.toString(formatter);
    }
}
