package com.garmin.health;

/**
 * Screen types that can be displayed on the watch.
 */
public enum ScreenType { 
	/**
	 * Custom screen 1
	 */
	CUSTOM1( (short) 0), 		
	/**
	 * Custom screen 2
	 */
	CUSTOM2( (short) 1), 		
	/**
	 * Custom screen 3
	 */
	CUSTOM3( (short) 2), 		
	/**
	 * Custom screen 4
	 */
	CUSTOM4( (short) 3), 		
	/**
	 * Custom screen 5
	 */
	CUSTOM5( (short) 4), 		
	/**
	 * Custom screen 6
	 */
	CUSTOM6( (short) 5), 		
	/**
	 * Custom screen 7
	 */
	CUSTOM7( (short) 6), 		
	/**
	 * Custom screen 8
	 */
	CUSTOM8( (short) 7), 		
	/**
	 * Custom screen 9
	 */
	CUSTOM9( (short) 8), 		
	/**
	 * Custom screen 10
	 */
	CUSTOM10( (short) 9), 		
	/**
	 * Custom screen 11
	 */
	CUSTOM11( (short) 10), 		
	/**
	 * Custom screen 12
	 */
	CUSTOM12( (short) 11), 		
	/**
	 * Custom screen 13
	 */
	CUSTOM13( (short) 12), 		
	/**
	 * Custom screen 14
	 */
	CUSTOM14( (short) 13), 		
	/**
	 * Custom screen 15
	 */
	CUSTOM15( (short) 14), 		
	/**
	 * Custom screen 16
	 */
	CUSTOM16( (short) 15), 		
	/**
	 * Custom screen 17
	 */
	CUSTOM17( (short) 16), 		
	/**
	 * Custom screen 18
	 */
	CUSTOM18( (short) 17), 		
	/**
	 * Custom screen 19
	 */
	CUSTOM19( (short) 18), 		
	/**
	 * Custom screen 20
	 */
	CUSTOM20( (short) 19), 		
	/**
	 * Swim rest screen
	 */
	SWIM_REST( (short) 20), 		
	/**
	 * Clock screen
	 */
	CLOCK( (short) 21), 		
	/**
	 * Heart rate graphical screen
	 */
	HEART_RATE_GRAPHICAL( (short) 22), 		
	/**
	 * Heart rate screen
	 */
	HEART_RATE( (short) 23), 		
	/**
	 * Power screen
	 */
	POWER( (short) 24), 		
	/**
	 * Map screen
	 */
	MAP( (short) 25), 		
	/**
	 * Virtual partner screen
	 */
	VIRTUAL_PARTNER( (short) 26), 		
	/**
	 * Running dynamics 1 screen
	 */
	RUNNING_DYNAMICS_1( (short) 27), 		
	/**
	 * Running dynamics 2 screen
	 */
	RUNNING_DYNAMICS_2( (short) 28), 		
	/**
	 * Drill log screen
	 */
	DRILL_LOG( (short) 29), 		
	/**
	 * Music controls screen
	 */
	MUSIC_CONTROLS( (short) 30), 		
	/**
	 * Race target screen
	 */
	RACE_TARGET( (short) 31), 		
	/**
	 * Lap banner screen
	 */
	LAP_BANNER( (short) 32), 		
	/**
	 * Ski run screen
	 */
	SKI_RUN( (short) 33), 		
	/**
	 * Ski totals screen
	 */
	SKI_TOTALS( (short) 34), 		
	/**
	 * Compass screen
	 */
	COMPASS( (short) 35), 		
	/**
	 * Run walk screen
	 */
	RUN_WALK( (short) 36), 		
	/**
	 * Multisport transition screen
	 */
	MULTISPORT_TRANSITION( (short) 37), 		
	/**
	 * Workout screen
	 */
	WORKOUT( (short) 38), 		
	/**
	 * Workout start screen
	 */
	WORKOUT_START( (short) 39), 		
	/**
	 * Workout transition screen
	 */
	WORKOUT_TRANSITION( (short) 40), 		
	/**
	 * Virb screen
	 */
	VIRB( (short) 41), 		
	/**
	 * Metronome screen
	 */
	METRONOME( (short) 42), 		
	/**
	 * Total time screen
	 */
	TOTAL_TIME( (short) 43), 		
	/**
	 * Elevation plot screen
	 */
	ELEVATION_PLOT( (short) 44), 		
	/**
	 * ABC Screen
	 */
	ABC( (short) 45), 		
	/**
	 * BARO plot screen
	 */
	BARO_PLOT( (short) 46), 		
	/**
	 * Compass navigation screen
	 */
	COMPASS_NAVIGATION( (short) 47), 		
	/**
	 * Map navigation screen
	 */
	MAP_NAVIGATION( (short) 48), 		
	/**
	 * Future plot screen
	 */
	FUTURE_PLOT( (short) 49), 		
	/**
	 * Nav 1 screen
	 */
	NAV_1( (short) 50), 		
	/**
	 * Nav 2 screen
	 */
	NAV_2( (short) 51), 		
	/**
	 * Nav 3 screen
	 */
	NAV_3( (short) 52), 		
	/**
	 * Nav 4 screen
	 */
	NAV_4( (short) 53), 		
	/**
	 * Dual grid screen
	 */
	DUAL_GRID( (short) 54), 		
	/**
	 * Segment VP Map screen
	 */
	SEGMENT_VP_MAP( (short) 55), 		
	/**
	 * Segment VP data screen
	 */
	SEGMENT_VP_DATA( (short) 56), 		
	/**
	 * Group Track List screen
	 */
	GROUPTRACK_LIST( (short) 57), 		
	/**
	 * EBike Screen
	 */
	EBIKE( (short) 58), 		
	/**
	 * Trainer Resistance Screen
	 */
	TRAINER_RESISTANCE( (short) 59), 		
	/**
	 * Trainer Power Screen
	 */
	TRAINER_POWER( (short) 60), 		
	/**
	 * Course Data Screen
	 */
	COURSE_DATA( (short) 61), 		
	/**
	 * Course Points Screen
	 */
	COURSE_POINTS( (short) 62), 		
	/**
	 * Cycling Dynamics Screen
	 */
	CYCLING_DYNAMICS( (short) 63), 		
	/**
	 * Bike Light Control Screen
	 */
	BIKE_LIGHT_CONTROL( (short) 64), 		
	/**
	 * Auto Virtual Partner Screen
	 */
	AUTO_VIRTUAL_PARTNER( (short) 65), 		
	/**
	 * Add New Page Screen
	 */
	ADD_NEW( (short) 66), 		
	/**
	 * Codes 67 and 68 have no description, but they decode through fromCode like any other
	 * constant.
	 */
	OHR_DEBUG_1( (short) 67), 		
	OHR_DEBUG_2( (short) 68), 		
	/**
	 * Fly HSI Screen
	 */
	FLY_HSI( (short) 69), 		
	/**
	 * Fly Instruments Screen
	 */
	FLY_INSTRUMENTS( (short) 70), 		
	/**
	 * Fly Nearest Screen
	 */
	FLY_NRST( (short) 71), 		
	/**
	 * Fly Waypoint Screen
	 */
	FLY_WPT( (short) 72), 		
	/**
	 * Workout Notes Screen
	 */
	WORKOUT_NOTES( (short) 73), 		
	/**
	 * Show the Lap Summary
	 */
	LAP_SUMMARY( (short) 74), 		
	/**
	 * Dive data screen
	 */
	DIVE_DATA( (short) 77), 		
	/**
	 * Dive compass screen
	 */
	DIVE_COMPASS( (short) 78), 		
	/**
	 * Dive data gauge screen
	 */
	GAUGE_DIVE_DATA( (short) 79), 		
	/**
	 * Show the Set
	 */
	SET( (short) 80), 		
	/**
	 * Workout Notes Next Step Screen
	 */
	WORKOUT_NOTES_NEXT_STEP( (short) 81), 		
	/**
	 * Breathing screen
	 */
	BREATHING( (short) 82), 		
	/**
	 * Apnea dive data screen
	 */
	APNEA_DIVE_DATA( (short) 83), 		
	/**
	 * Dive time and date screen
	 */
	DIVE_TIME_DATE( (short) 84), 		
	/**
	 * Weather screen
	 */
	WEATHER( (short) 85), 		
	/**
	 * Smart Notification screen
	 */
	SMART_NOTIFICATIONS( (short) 86), 		
	/**
	 * Auto Set Screen
	 */
	AUTO_SET( (short) 87), 		
	/**
	 * Climb Pro screen
	 */
	CLIMB_PRO( (short) 88), 		
	/**
	 * Cycling Aero Dynamics Screen
	 */
	CYCLING_AERO_DYNAMICS( (short) 89), 		
	/**
	 * InReach screen
	 */
	INREACH( (short) 90), 		
	/**
	 * SpO2 Screen
	 */
	SPO2( (short) 91), 		
	/**
	 * CONNEXT Screen 1
	 */
	CONNEXT_1( (short) 92), 		
	/**
	 * CONNEXT Screen 2
	 */
	CONNEXT_2( (short) 93), 		
	/**
	 * CONNEXT Screen 3
	 */
	CONNEXT_3( (short) 94), 		
	/**
	 * Shimano STEPS Screen
	 */
	SHIMANO_STEPS( (short) 95), 		
	/**
	 * Codes 96 and 97 have no description either. The numbering stays contiguous, so they must
	 * keep these values.
	 */
	FBT_DEBUG_1( (short) 96), 		
	FBT_DEBUG_2( (short) 97), 		
	/**
	 * Dive stopwatch screen
	 */
	DIVE_STOPWATCH( (short) 98), 		
	/**
	 * Video Screen
	 */
	VIDEO( (short) 99), 		
	/**
	 * Sail Race Start Timer Screen
	 */
	SAIL_RACE_START_TIMER( (short) 100), 		
	/**
	 * Tack Assist Screen
	 */
	TACK_ASSIST( (short) 101), 		
	/**
	 * Expedition Screen 1
	 */
	EXPEDITION_1( (short) 102), 		
	/**
	 * Expedition Screen 2
	 */
	EXPEDITION_2( (short) 103), 		
	/**
	 * Active Climb screen
	 */
	ACTIVE_CLIMB( (short) 104), 		
	/**
	 * PacePro screen
	 */
	PACEPRO( (short) 105), 		
	/**
	 * Dive Tank Pods screen
	 */
	DIVE_TANK_PODS( (short) 106), 		
	/**
	 * Home screen
	 */
	HOME( (short) 107), 		
	/**
	 * Edit loop screen
	 */
	EDIT_LOOP( (short) 108), 		
	/**
	 * Interval screen
	 */
	INTERVAL( (short) 109), 		
	/**
	 * Current route screen
	 */
	CURRENT_ROUTE( (short) 110), 		
	/**
	 * Last route screen
	 */
	LAST_ROUTE( (short) 111), 		
	/**
	 * Total routes screen
	 */
	TOTAL_ROUTES( (short) 112), 		
	/**
	 * MTB screen
	 */
	MTB( (short) 113), 		
	/**
	 * Custom Dive Screen 1
	 */
	DIVE_CUSTOM_1( (short) 114), 		
	/**
	 * Custom Dive Screen 2
	 */
	DIVE_CUSTOM_2( (short) 115), 		
	/**
	 * Custom Dive Screen 3
	 */
	DIVE_CUSTOM_3( (short) 116), 		
	/**
	 * Custom Dive Screen 4
	 */
	DIVE_CUSTOM_4( (short) 117), 		
	/**
	 * Custom Dive Screen 5
	 */
	DIVE_CUSTOM_5( (short) 118), 		
	/**
	 * Health Monitor 1 screen
	 */
	HEALTH_MONITOR_1( (short) 119), 		
	/**
	 * Fish screen
	 */
	FISH( (short) 120), 		
	/**
	 * Hunt
	 */
	HUNT( (short) 121), 		
	/**
	 * Track run screen
	 */
	TRACK_RUN( (short) 122), 		
	/**
	 * Ultra rest screen
	 */
	ULTRA_REST( (short) 123), 		
	/**
	 * Interval timer screen
	 */
	INTERVAL_TIMER( (short) 124), 		
	/**
	 * Power guidance screen
	 */
	POWER_GUIDANCE( (short) 125), 		
	/**
	 * Up ahead screen
	 */
	UP_AHEAD( (short) 126), 		
	/**
	 * Stamina screen
	 */
	STAMINA( (short) 127), 		
	/**
	 * Solar screen
	 */
	SOLAR( (short) 128), 		
	/**
	 * Speed Pro screen
	 */
	SPEED_PRO( (short) 129), 		
	/**
	 * Fly time screen
	 */
	FLY_TIME( (short) 130), 		
	/**
	 * Trucker workout screen
	 */
	TRUCKER_WORKOUT( (short) 131), 		
	/**
	 * Adventure Race Mode
	 */
	ADVENTURE_RACE( (short) 132), 		
	/**
	 * Fly altimeter screen
	 */
	FLY_ALTIMETER( (short) 133), 		
	/**
	 * Fly user timer screen
	 */
	FLY_USER_TIMER( (short) 134), 		
	/**
	 * Fly calculator screen
	 */
	FLY_CALCULATOR( (short) 135), 		
	/**
	 * Apnea Surface Screen 1
	 */
	APNEA_SURFACE_1( (short) 136), 		
	/**
	 * Apnea Surface Screen 2
	 */
	APNEA_SURFACE_2( (short) 137), 		
	/**
	 * Apnea Surface Screen 3
	 */
	APNEA_SURFACE_3( (short) 138), 		
	/**
	 * Apnea Surface Screen 4
	 */
	APNEA_SURFACE_4( (short) 139), 		
	/**
	 * Apnea Surface Screen 5
	 */
	APNEA_SURFACE_5( (short) 140), 		
	/**
	 * Workout upcoming steps screen
	 */
	WORKOUT_UPCOMING_STEPS( (short) 141), 		
	/**
	 * Sleep timer screen
	 */
	SLEEP_TIMER( (short) 142), 		
	/**
	 * HIIT screen
	 */
	HIIT( (short) 143), 		
	/**
	 * Done screen
	 */
	DONE( (short) 144), 		
	/**
	 * Hunt and fish screen
	 */
	HUNT_FISH( (short) 145), 		
	/**
	 * Trainer grade screen
	 */
	TRAINER_GRADE( (short) 146), 		
	/**
	 * Dive map screen
	 */
	DIVE_MAP( (short) 147), 		
	/**
	 * Meditation 
	 */
	MEDITATION( (short) 148), 		
	/**
	 * Bike Camera Control
	 */
	BIKE_CAMERA_CONTROL( (short) 149), 		
	/**
	 * RUN Power
	 */
	RUN_POWER( (short) 150), 		
	/**
	 * wakeboard run screen 
	 */
	WAKEBOARD_RUN( (short) 151), 		
	/**
	 * Anchor screen
	 */
	ANCHOR( (short) 152), 		
	/**
	 * Sail Expedition Screen 1
	 */
	SAIL_EXPEDITION_1( (short) 153), 		
	/**
	 * Sail Expedition Screen 2
	 */
	SAIL_EXPEDITION_2( (short) 154), 		
	/**
	 * wakeboard totals screen
	 */
	WAKEBOARD_TOTALS( (short) 155), 		
	/**
	 * Total routes time screen
	 */
	TOTAL_ROUTES_TIME( (short) 156), 		
	/**
	 * Video gaming screen 1
	 */
	VIDEO_GAMING_1( (short) 157), 		
	/**
	 * Video gaming screen 2
	 */
	VIDEO_GAMING_2( (short) 158), 		
	/**
	 * Video gaming screen 3
	 */
	VIDEO_GAMING_3( (short) 159), 		
	/**
	 * Video gaming screen 4
	 */
	VIDEO_GAMING_4( (short) 160), 		
	/**
	 * Video gaming screen 5
	 */
	VIDEO_GAMING_5( (short) 161), 		
	/**
	 * Group Ride Screen
	 */
	GROUP_RIDE( (short) 162), 		
	/**
	 * Power Chart
	 */
	POWER_CHART( (short) 163), 		
	/**
	 * EXPEDITION_3 is coded 164, well after EXPEDITION_1 (102) and EXPEDITION_2 (103). Declaration
	 * order does not give the code, so new constants must take an explicit unused value.
	 */
	EXPEDITION_3( (short) 164), 		
	/**
	 * Trolling motor.
	 */
	TROLLING_MOTOR( (short) 165), 		
	/**
	 * Trolling motor control.
	 */
	TROLLING_MOTOR_CTRL( (short) 166), 		
	/**
	 * Obstacle Course Race
	 */
	OBSTACLE_COURSE_RACE( (short) 167), 		
	/**
	 * Invalid screen type.
	 */
	INVALID(       (short) 0xFF 
	);

	/**
	 * Wire value exchanged with the device. Codes run 0 to 167 with 75 and 76 unused, and INVALID
	 * takes 255 (0xFF).
	 */
	protected short code;

	/**
	 * Each constant passes its wire code here. fromCode matches on this value, so codes must stay
	 * unique or the constant declared first would hide the later one.
	 */
	private  ScreenType(short code) {
		this.code = code;
	}

	/**
	 * Get {@link ScreenType} from the code associated with the screen type.
	 *
	 * @param code Screen code.
	 * @return ScreenType enum, or {@link #INVALID} if no type has that code.
	 */
	public static ScreenType fromCode(Short code) {
		// This is a linear scan over values(), which builds a fresh array on every call. A null
		// code throws NullPointerException when it is unboxed for the comparison.
		for( ScreenType type : values() )
			if( code == type.code )
				return type;
		// Any unmatched code lands here, such as 75, 76 or anything above 167 other than 255. A
		// code of 255 matches INVALID in the loop, so callers cannot tell an unknown code from an
		// explicit 255.
		return INVALID;
	}
	
	/**
	 * Simple function that returns name for the enum.
	 *
	 * @param item ScreenType enum.
	 * @return Name for the ScreenType enum.
	 */
	public static String nameOf(ScreenType item) {
		// Returns the Java constant name, such as "SWIM_REST", not a display string. A null item
		// throws NullPointerException.
		return item.name();
	}

	/**
	 * Return code associated with the ScreenType.
	 *
	 * @return ScreenType code.
	 */
	public short getCode() {
		// This returns the same value that fromCode matches, so fromCode(t.getCode()) gives back t
		// for every constant.
		return code;
	}

}
