/*
 * Converts a platform TimeZone into a Joda-Time DateTimeZone, falling back step by step when
 * Joda-Time rejects it, and converts between Unix time and a seconds count shifted by a fixed
 * epoch offset.
 */
package com.garmin.health;

import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateTimeUtil {

    private static final int MILLIS_PER_HOUR = 3600 * 1000;
    private static final int MILLIS_PER_MINUTE = 60 * 1000;

    private static final int GARMIN_EPOCH_DAYS = 7304;
    private static final int GARMIN_EPOCH_OFFSET = 631065600;

    private static final Logger LOG = LoggerFactory.getLogger("GFDI#DateTimeUtil");

    /**
     * Tries a direct conversion first, then any zone with the same raw offset, rules and current
     * DST state, and finally a fixed-offset zone with no DST.
     */
    public static DateTimeZone toDateTimeZone(TimeZone osTimeZone) {
        try {
            return DateTimeZone.forTimeZone(osTimeZone);
        } catch (IllegalArgumentException e) {
            LOG.debug(e.getMessage());
        }

        // Find a replacement in case Joda-Time does not know the OS time zone
        String[] otherIds = TimeZone.getAvailableIDs(osTimeZone.getRawOffset());
        Date now = new Date();
        for (String otherId : otherIds) {
            // Check if TimeZones are equal
            TimeZone otherTimeZone = TimeZone.getTimeZone(otherId);
            if (otherTimeZone.hasSameRules(osTimeZone) &&
                osTimeZone.inDaylightTime(now) == otherTimeZone.inDaylightTime(now)) {
                try {
                    DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(otherTimeZone);
                    LOG.debug("Use alternate time zone: " + otherTimeZone.getID());
                    return dateTimeZone;
                } catch (IllegalArgumentException e) {
                    // continue with next time zone
                }
            }
        }

        // This last resort keeps only the raw offset, so local times are off by the DST shift
        // while daylight time is in effect.
        TimeZone timeZone = new SimpleTimeZone(osTimeZone.getRawOffset(), formatGmtOffset(osTimeZone));
        LOG.warn("No alternate time zone found. Use simple time zone (no DST) instead: " + timeZone.getID());
        return DateTimeZone.forTimeZone(timeZone);
    }

    /**
     * Example: a raw offset of -19800000 ms gives hours 5 and minutes 330 % 60 = 30, so
     * "GMT-05:30"; Locale.ROOT keeps the digits ASCII.
     */
    private static String formatGmtOffset(TimeZone gmtTimeZone) {
        int hours = Math.abs(gmtTimeZone.getRawOffset()) / MILLIS_PER_HOUR;
        int minutes = (Math.abs(gmtTimeZone.getRawOffset()) / MILLIS_PER_MINUTE) % 60;
        return String.format(Locale.ROOT, "GMT%c%02d:%02d", gmtTimeZone.getRawOffset() >= 0 ? '+' : '-', hours, minutes);
    }

    /**
     * Subtracts the epoch offset from Unix seconds, e.g. 1700000000 - 631065600 = 1068934400.
     */
    public static int currentGarminTime() {
        return (int) (System.currentTimeMillis() / 1000) - GARMIN_EPOCH_OFFSET;
    }

    /**
     * Inverse of currentGarminTime in milliseconds: 1068934400 becomes (1068934400 + 631065600) *
     * 1000 = 1700000000000.
     */
    public static long garminSecondsToMillis(long garminSeconds) {
        return (garminSeconds + GARMIN_EPOCH_OFFSET) * 1000;
    }
}
