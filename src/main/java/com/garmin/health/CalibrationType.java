/*
 * Maps calibration kinds to short codes and back, with INVALID as the fallback.
 */
package com.garmin.health;

/**
 * Calibration types with their numeric codes.
 */
public enum CalibrationType
{
	FINAL_CAL(  (short) 0),  
	INTER_CAL_0( (short) 1),
	INTER_CAL_1( (short) 2),
	INTER_CAL_2( (short)3),
	INTER_CAL_3( (short) 4),
	INTER_CAL_4( (short) 5),
	INTER_CAL_5( (short) 6),
	INTER_CAL_6( (short) 7),
	INTER_CAL_7( (short) 8),
	TEMPERATURE(  (short) 9),
	BRIDGE_TEMP_CAL( (short) 10),
	ACCEL8_TEMP_CAL( (short) 11),
	ACCEL16_TEMP_CAL(  (short) 12),
	MLR_STRAIN_CAL( (short) 13),
	INVALID( (short) 255);

    protected short code;
    private CalibrationType(short code)
    {
    	this.code = code;
    }

    /**
     * Scans every constant comparing unboxed codes: fromCode((short) 3) gives INTER_CAL_2, an
     * unlisted code such as 20 gives INVALID, and null throws NullPointerException on unboxing.
     */
    public static CalibrationType fromCode(Short code)
    {
        for (CalibrationType value : CalibrationType.values())
        {
            if (code == value.code)
            {
                return value;
            }
        }
        return INVALID;
    }

    public static String nameOf(CalibrationType value)
    {
        return value.name();
    }

    public short getCode()
    {
        return code;
    }
}
