package com.garmin.health;

import android.content.Context;

import com.garmin.android.framework.util.R;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Handles distance, speed, temperature and direction formatting.
 */
public class UnitFormatter {
	
	public static final float FEET_PER_METER = 3.28084f;
	
	public static final float TENTH_MILE_IN_METERS = 160.9344f;
	public static final float METERS_PER_MILE = 1609.344f;
	public static final float NINE_POINT_NINE_FIVE_MILES_IN_METERS = 16012.973f;
	public static final float FORTY_SEVEN_POINT_TWO_FEET = 47.244f;
	public static final float FOUR_POINT_SEVEN_FEET = 4.7244f;
	
    public final static int FORMAT_NONE = 0;
    public final static int FORMAT_BRIEF = 1;
    public final static int FORMAT_VERBOSE = 2;
    public final static int FORMAT_ALTERNATE = 3;
	 
	public enum LengthUnit {
        /**
         * US units
         */
        STATUTE,
        /**
         * Metric units
         */
        METRIC
    };
    
    public enum TemperatureUnit {
        /**
         * Degrees Fahrenheit
         */
        FARENHEIT,
        /**
         * Degrees Celsius
         */
        CELSIUS
    };
    
    private static int METRIC_SPEED_INDEX = 0;
    private static int STATUTE_SPEED_INDEX = 1;
    private static int METERS_INDEX = 2;
    private static int KILOMETERS_INDEX = 3;
    private static int FEET_INDEX = 4;
    private static int MILES_INDEX = 5;

    /**
     * Unit symbols used with FORMAT_NONE
     */
    private static char[] UNIT_SYMBOLS = {};
    
    /**
     * Brief string resource IDs in order:
     * METRIC_SPEED, STATUTE_SPEED, METERS, KILOMETERS, FEET, MILES
     */
    private static int BRIEF_UNIT_RES_IDS[] = {
        R.string.kph, R.string.mph, R.string.m, R.string.km, R.string.ft, R.string.mi };

    /**
     * Verbose string resource IDs in order:
     * METRIC_SPEED, STATUTE_SPEED, METERS, KILOMETERS, FEET, MILES
     */
    private static int VERBOSE_UNIT_RES_IDS[] = {
        R.string.kph, R.string.mph, R.string.meters, R.string.kilometers, R.string.feet, R.string.miles };

    private LengthUnit lengthUnit;
    
    private TemperatureUnit temperatureUnit;
    
    private char decimalSeparator;

    /**
     * Default constructor.  Uses default locale, statute units, and farenheit.
     */
    public UnitFormatter() {
        this(Locale.getDefault(), LengthUnit.STATUTE, TemperatureUnit.FARENHEIT);
    }
    
    /**
     * Constructor.
     * 
     * @param aLocale
     *      The locale for this user that is used for decimal notation.
     * @param aLengthUnit
     *      The length unit this user prefers (statute or metric).
     * @param aTempUnit
     *      The temperature unit this user prefers (fahrenheit or celsius).
     */
    public UnitFormatter(Locale aLocale, LengthUnit aLengthUnit, TemperatureUnit aTempUnit) {
        lengthUnit = aLengthUnit;
        temperatureUnit = aTempUnit;
        setDecimalSeparatorLocale(aLocale);
    }
    
    /**
     * Format the distance for display to user.
     * 
     * @param context
     *      Used to load up the unit string resources.  May only be null 
     *      with FORMAT_NONE.
     * @param unitsFormat
     *      Defines what type of units to return.
     * @param meters
     *      The value to present.
     * @return
     *      The string with decimal separator (in locale default format) and units based on 
     *      preference (statute or metric).
     */
    public String formatDistance(Context context, int unitsFormat, final float meters) {
        return formatDistanceWithOptions(context, unitsFormat, meters, false);
    }
    
    /**
     * Format the speed for display to user and append appropriate units.
     * 
     * @param context
     *      Used to load up the unit string resources.
     * @param unitsFormat
     *      Defines what type of units to return.
     * @param meterPerSecond
     *      Input in meters/second
     * @return
     *      The string with decimal separator (in locale default format) and units based on 
     *      preference (statute or metric).
     */
    public String formatSpeed(Context context, int unitsFormat, float meterPerSecond) {
        StringBuilder builder = new StringBuilder(formatSpeedValue(meterPerSecond));
        
        if (lengthUnit == LengthUnit.METRIC) {
            appendUnits(METRIC_SPEED_INDEX, unitsFormat, builder, context);
        }
        else {
            appendUnits(STATUTE_SPEED_INDEX, unitsFormat, builder, context);
        }
        return builder.toString();
    }
    
    /**
     * This function formats the input speed value (m/s) based on user length settings.
     * 
     * @param meterPerSecond    Speed in meters/second
     * @return                  The string with decimal separator (in locale default format)
     */
    public final String formatSpeedValue(float meterPerSecond) {
    	StringBuilder builder = new StringBuilder();
    	double metersValue = meterPerSecond  ;
    	if (metersValue <= 0)
    	{
    		// Check to see if speed is zero or negative, append
    		// a default 0 value then.
    		builder.append("0");
    	}
    	else
    	{    
			if (lengthUnit == LengthUnit.METRIC) {
				metersValue *= 3.60;                       // kph
			}
			else {
				metersValue *= 2.23693629;                 // mph
			}
			
			// if speed < 10, round .0 to .9
			if (metersValue < 9.95) {
				int tenthSpeed = (int) Math.round(metersValue * 10);
				if ( tenthSpeed > 0 ) 
				{
					// valid speed (tenth of a digit > 0)
					builder.append(tenthSpeed / 10);  
					builder.append(decimalSeparator);
					builder.append(tenthSpeed % 10);      
				}
				else
				{
					// speed is a positive value,  but less than 0.1 
					builder.append("0");
				}
			}
			else {
				builder.append ((int) Math.round(metersValue));
			}
    	}
        return builder.toString();
    }
    
    /**
     * This function formats the input distance value (meters) based on user length settings.
     * 
     * @param meters    The value in meters
     * @return the rounded value in meters (metric) or feet (statute), without units.
     */
    public final String formatDistanceValue(final float meters) {
    	if (lengthUnit == LengthUnit.METRIC) {
            // Meters
            int metersInt = Math.round(meters);
            return Integer.toString(metersInt) + "";
        }
        else {
            // Feet
            int dispFeet = Math.round(meters * FEET_PER_METER);
            return Integer.toString(dispFeet) + "";
        }
    }

    /**
     * Format the distance for display to user.
     * 
     * @param context
     *      Used to load up the unit string resources.  May only be null 
     *      with FORMAT_NONE.
     * @param unitsFormat
     *      Defines what type of units to return.
     * @param meters
     *      The value to present.
     * @param ignoreDynamicTransitions
     *      If false, short distances are shown in meters or feet and longer ones in 
     *      kilometers or miles. If true, kilometers or miles are always used.
     * @return
     *          1. The string with decimal separator (in locale default format) and units based on 
     *             preference (statute or metric).
     */
    public String formatDistanceWithOptions(Context context, int unitsFormat, final float meters, boolean ignoreDynamicTransitions) {
        StringBuilder builder = new StringBuilder();
        int unitIndex;
        float meterDivisor;
        float value;
        if (lengthUnit == LengthUnit.METRIC) {
            if (!ignoreDynamicTransitions && !(meters >= 950)) {
                // Meters
                unitIndex = METERS_INDEX;
                meterDivisor = 1.0f;
                if (meters >= (float)155) {
                    meterDivisor = 50.0f;
                }
                else if (meters >= (float)15.5) {
                    meterDivisor = 10.0f;
                }
                value = meters;
            }
            else {
                // Kilometers
                unitIndex = KILOMETERS_INDEX;
                meterDivisor = 0.1f;
                if (meters >= (float)9500) {
                    meterDivisor = 1.0f;
                }
                value = meters / 1000f;
            }
        }
        else {
            if (!ignoreDynamicTransitions && !(meters >= TENTH_MILE_IN_METERS)) {
                // Feet
                unitIndex = FEET_INDEX;
                meterDivisor = 1.0f;
                if (meters >= FORTY_SEVEN_POINT_TWO_FEET) {
                    meterDivisor = 100.0f;
                }
                else if (meters >= FOUR_POINT_SEVEN_FEET) {
                    meterDivisor = 10.0f;
                }
                value = meters * FEET_PER_METER;
            }
            else {
                // Miles
                unitIndex = MILES_INDEX;
                meterDivisor = 0.1f;
                if (meters >= NINE_POINT_NINE_FIVE_MILES_IN_METERS) {
                    meterDivisor = 1.0f;
                }
                value = meters / METERS_PER_MILE;
            }
        }

        // Rounding to nearest unit of precision
        value = ((int) ((value + (meterDivisor / 2)) / meterDivisor)) * meterDivisor;

        // Writing to display format
        if (meterDivisor > 0.1f || value == 0f) {
            builder.append(String.format("", (int) value));
        }
        else {
            builder.append(String.format("", ((int) (value * 10f)) / 10f));
        }

        appendUnits(unitIndex, unitsFormat, builder, context);

        return builder.toString();
    }


    /**
     * Format the speed for display to user with FORMAT_NONE units.
     * 
     * @param meterPerSecond
     *      Input in meters/second
     * @return
     *      The string with decimal separator (in locale default format).
     */
    public String formatSpeedPlain(float meterPerSecond) {
        return formatSpeed (null, FORMAT_NONE, meterPerSecond);
    }
    
    /**
     * Format the distance for display to user with FORMAT_NONE units.
     * 
     * @param metersFloat
     *      The value to present.
     * @return
     *      The string with decimal separator (in locale default format) based on 
     *      preference (statute or metric).
     */    
    public String formatDistancePlain(final float metersFloat) {
        return  formatDistanceWithOptions(null, FORMAT_NONE, metersFloat, false);
    }
    
    /**
     * Format the distance for display to user with FORMAT_NONE units.
     * 
     * @param meters
     *      The value to present.
     * @return
     *      The string with decimal separator (in locale default format) based on 
     *      preference (statute or metric).
     */    
    public String formatDistanceLong(long meters) {
        return  formatDistancePlain((float)meters);
    }    
   
    /**
     * Format the temperature for display to user.
     * 
     * @param celsiusTemp
     *  The temperature in celsius.
     * @return
     *  The temperature as a string, converted to farenheit if that is the preferred unit.
     */
    public String formatTemperature(final int celsiusTemp) {
    	return formatTemperatureWithUnits(celsiusTemp, true);
    }

    public String formatTemperatureWithUnits(final int celsiusTemp, final boolean appendUnits) {
        StringBuilder builder = new StringBuilder();
        String units;
        if (temperatureUnit == TemperatureUnit.FARENHEIT) {
            builder.append(celsiusTemp * 9 / 5 + 32).append("");
            units = "";
        }
        else if (temperatureUnit == TemperatureUnit.CELSIUS) {
            builder.append(celsiusTemp).append("");
            units = "";
        }
        else {
            builder.append(celsiusTemp);
            units = "";
        }
        
        if (appendUnits) { 
            builder.append(units);
        }
        
        return builder.toString();
    }
    
    public String compassDirection(Context context, float angle) {
        if ((angle >= 337.5) || (angle < 22.5)) {
            return context.getString(R.string.direction_n);
        }
        if ((angle >= 22.5) && (angle < 67.5)) {
            return context.getString(R.string.direction_ne);
        }
        if ((angle >= 67.5) && (angle < 112.5)) {
            return context.getString(R.string.direction_e);
        }
        if ((angle >= 112.5) && (angle < 157.5)) {
            return context.getString(R.string.direction_se);
        }
        if ((angle >= 157.5) && (angle < 202.5)) {
            return context.getString(R.string.direction_s);
        }
        if ((angle >= 202.5) && (angle < 247.5)) {
            return context.getString(R.string.direction_sw);
        }
        if ((angle >= 247.5) && (angle < 292.5)) {
            return context.getString(R.string.direction_w);
        }
        return context.getString(R.string.direction_nw);
    }
    
    public String compassDirectionFromCode(Context context, int anAngle) {
    	
    	String desc = null;
    	// Only the low 16 bits carry the angle, read them as unsigned
    	int asIntegerUnsigned = anAngle & 0xFFFF;

    	// check for angles near 0 (North) on both sides
        if ((asIntegerUnsigned >= 61440) && (asIntegerUnsigned <= 65535) || (asIntegerUnsigned >= 0) && (asIntegerUnsigned < 4096)) {
            desc = context.getString(R.string.direction_n);
        }
        else if ((asIntegerUnsigned >= 4096) && (asIntegerUnsigned < 12288)) {
            desc = context.getString(R.string.direction_ne);
        }
        else if ((asIntegerUnsigned >= 12288) && (asIntegerUnsigned < 20480)) {
            desc = context.getString(R.string.direction_e);
        }
        else if ((asIntegerUnsigned >= 20480) && (asIntegerUnsigned < 28672)) {
            desc = context.getString(R.string.direction_se);
        }
        else if ((asIntegerUnsigned >= 28672) && (asIntegerUnsigned < 36864)) {
        	desc = context.getString(R.string.direction_s);
        }
        else if ((asIntegerUnsigned >= 36864) && (asIntegerUnsigned < 45056)) {
            desc = context.getString(R.string.direction_sw);
        }
        else if ((asIntegerUnsigned >= 45056) && (asIntegerUnsigned < 53248)) {
            desc = context.getString(R.string.direction_w);
        }
        else {
            desc = context.getString(R.string.direction_nw);
        }
        
        return desc;
    }
    
    /**
     * Change the length unit preference.
     * 
     * @param aValue
     */
    public void setLengthUnit(LengthUnit aValue) {
    	lengthUnit = aValue;
    }
    
    /**
     * Change the temperature unit preference.
     * 
     * @param aValue
     */
    public void setTemperatureUnit(TemperatureUnit aValue) {
    	temperatureUnit = aValue;
    }
    
    /**
     * Change the locale for decimal separator.
     * 
     * @param aValue
     */
    public void setDecimalSeparatorLocale(Locale aValue) {
        decimalSeparator = (new DecimalFormatSymbols(aValue)).getDecimalSeparator();
    }
    
    /**
     * Append units to the string builder. 
     * 
     * @param unitsType
     *          The units to append, the index into the global UNIT arrays.
     * @param unitsFormat
     *          The format to use for the unit string.
     * @param sb
     *          The string builder to modify.
     * @param context
     *          The context for getting string resources.
     */
    private void appendUnits(int unitsType, int unitsFormat, StringBuilder sb, Context context) {
        if (context == null) {
            if (unitsFormat == FORMAT_BRIEF || unitsFormat == FORMAT_VERBOSE) {
                throw new IllegalArgumentException("Cannot return brief or verbose units with a null context.");   
            }
        }
        
        switch (unitsFormat) {
            case FORMAT_NONE:
                sb.append(UNIT_SYMBOLS[unitsType]);
                break;
            case FORMAT_BRIEF:
                sb.append(context.getString(BRIEF_UNIT_RES_IDS[unitsType]));
                break;
            case FORMAT_VERBOSE:
                sb.append(" ").append(context.getString(VERBOSE_UNIT_RES_IDS[unitsType]));
                break;
        }
    }
}
