/*
 * Turns decimal latitude and longitude into text, each prefixed with a localized compass letter
 * and laid out in one of three styles chosen by CoordinateFormat. formatLatitude and
 * formatLongitude pick the letter from the sign, pass the magnitude to formatDegrees, and
 * formatCoordinates joins the two results with a newline. formatDegrees reads the instance's
 * coordFormat, which the constructor defaults to DEGREES_ONLY and setCoordFormat can replace
 * later. Number formatting goes through one static DecimalFormat whose pattern each branch sets
 * just before use.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.android.framework.util.R;

import java.text.DecimalFormat;

public class CoordinateFormatter
{
    public enum CoordinateFormat {
        DEGREES_WITH_SECONDS,
        DEGREES_WITH_MINUTES,
        DEGREES_ONLY
    }
    private static final double zero = 0.0;
    private static final char space = ' ';
    public static final String degreeSymbol = "\u00b0";
    private static final char minuteSymbol = '\'';
    private static final char secondSymbol = '"';

    private static final int sexagesimalBase = 60;

    /**
     * Shared by every instance; because applyPattern changes it, each branch sets its own pattern
     * immediately before formatting.
     */
    private static DecimalFormat formatter = new DecimalFormat();

    private Context context;

    private CoordinateFormat coordFormat;
    public CoordinateFormatter(Context context)
    {
        this(context, CoordinateFormat.DEGREES_ONLY);
    }
    public CoordinateFormatter(Context context, CoordinateFormat coordFormat)
    {
        // A null context is rejected at once since every direction letter is read from it, while a
        // null format falls back to DEGREES_ONLY.
        if (context == null)
        {
            throw new NullPointerException("Context is null");
        }

        this.context = context;

        if (coordFormat == null)
        {
            coordFormat = CoordinateFormat.DEGREES_ONLY;
        }

        this.coordFormat = coordFormat;
    }

    public String formatCoordinates(double latitude, double longitude)
    {
        return formatLatitude(latitude) + '\n' + formatLongitude(longitude);
    }

    public String formatLatitude(double latitude)
    {
        StringBuilder result = new StringBuilder();

        // Zero gets no letter but still gets the separating space, so a latitude of 0.0 in
        // DEGREES_ONLY starts with a space before 0.00000°.
        if (latitude > zero)
        {
            result.append(context.getString(R.string.direction_n));
        }
        else if (latitude < zero)
        {
            result.append(context.getString(R.string.direction_s));

            // Only the magnitude goes on, as the letter carries the sign; formatDegrees floors its
            // input, which for a negative value would round away from zero.
            latitude = Math.abs(latitude);
        }

        result.append(space);
        result.append(formatDegrees(latitude));

        return result.toString();
    }

    public String formatLongitude(double longitude)
    {
        StringBuilder result = new StringBuilder();

        if (longitude > zero)
        {
            result.append(context.getString(R.string.direction_e));
        }
        else if (longitude < zero)
        {
            result.append(context.getString(R.string.direction_w));

            longitude = Math.abs(longitude);
        }

        result.append(space);
        result.append(formatDegrees(longitude));

        return result.toString();
    }

    public void setCoordFormat(CoordinateFormat coordFormat)
    {
        // Unlike the constructor, this stores null as given; formatDegrees then matches no branch
        // and returns an empty string, leaving only the letter and space.
        this.coordFormat = coordFormat;
    }

    private String formatDegrees(double dec)
    {
        StringBuilder result = new StringBuilder();

        if (this.coordFormat == CoordinateFormat.DEGREES_WITH_SECONDS)
        {
            double whole = Math.floor(dec); // the integer part of the degree coordinate

            double fraction = dec - whole;
            double minutes = fraction * sexagesimalBase;
            // Seconds come from the fraction of the minutes, rounded to one decimal by scaling by
            // 10 before Math.round; 12.5 gives minutes 30.0 and seconds 0.0, so 12° 30' 0.0".
            double seconds = Math.round((minutes - (Math.floor(minutes))) * sexagesimalBase * 10) / 10.0;

            // Rounding can reach 60 seconds, which is carried upward: 10.99999 gives minutes
            // 59.9994 and seconds 60.0, so seconds become 0 and minutes 60, and the next check
            // turns that into 0 minutes and 11 degrees.
            if (seconds >= sexagesimalBase)
            {
                seconds -= sexagesimalBase;
                minutes = Math.floor(minutes) + 1;
            }

            if (minutes >= sexagesimalBase)
            {
                minutes -= sexagesimalBase;
                whole += 1;
            }

            formatter.applyPattern("0.0");
            String sec = formatter.format(seconds);

            result.append((int)whole);
            result.append(degreeSymbol);
            result.append(space);

            // The cast drops the fraction of minutes when no carry happened; that fraction is
            // already shown as seconds.
            result.append((int)minutes);
            result.append(minuteSymbol);
            result.append(space);

            result.append(sec);
            result.append(secondSymbol);
        }
        else if (this.coordFormat == CoordinateFormat.DEGREES_WITH_MINUTES)
        {
            double whole = Math.floor(dec); // the integer part of the degree coordinate

            double fraction = dec - whole;
            double minutes = fraction * sexagesimalBase;

            // Minutes keep three decimals here, so 12.5 gives 12° 30.000'.
            formatter.applyPattern("0.000");
            String minutesStr = formatter.format(minutes);

            result.append((int)whole);
            result.append(degreeSymbol);
            result.append(space);

            result.append(minutesStr);
            result.append(minuteSymbol);
        }
        else if (this.coordFormat == CoordinateFormat.DEGREES_ONLY)
        {
            // The whole value is shown with five decimals, so 12.5 gives 12.50000°.
            formatter.applyPattern("0.00000");
            result.append(formatter.format(dec));
            result.append(degreeSymbol);
        }

        return result.toString();
    }
}
