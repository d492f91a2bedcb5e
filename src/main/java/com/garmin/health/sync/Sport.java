/*
 * Describes an exercise as a primary sport type, a display name and a sub sport, and carries it
 * across Android Parcels and Gson JSON. The outer class writes its three fields in a fixed order,
 * and its private Parcel constructor reads them back in that order. Each nested enum writes itself
 * as its constant name and is rebuilt with valueOf. Each enum also keeps a public EnumMap from
 * another enum with matching constants, filled in a static block. Each also holds a SIZE figure,
 * computed once from a Parcel that holds a string as long as its longest constant name.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Sport2;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.OptionalInt;

/**
 * The Sport class contains information that helps to define the exercise
 * type.
 */
public class Sport implements Parcelable
{
    /**
     * Android uses this to rebuild a Sport from a Parcel; it delegates to the private constructor,
     * so the read order is kept there.
     */
    public static final Creator<Sport> CREATOR = new Creator<Sport>()
    {
        @Override
        public Sport createFromParcel( Parcel in )
        {
            return new Sport( in );
        }

        @Override
        public Sport[] newArray( int size )
        {
            return new Sport[size];
        }
    };

    /**
     * Gson writes and reads this field under the JSON key sportType; by default Gson handles enums
     * by constant name, so renaming a constant changes the JSON form.
     */
    @SerializedName( "sportType" )
    private final SportType sportType;

    @SerializedName( "sportName" )
    private final String sportName;

    @SerializedName( "subSport" )
    private final SubSport subSport;

    /**
     * Gets the sport name
     *
     * @return the sport name
     */
    public String getSportName()
    {
        // Returns the name as stored; the constructors do not check it, so it may be null.
        return sportName;
    }

    /**
     * Gets the primary exercise type
     *
     * @return the primary exercise type
     */
    public SportType getSportType()
    {
        return sportType;
    }

    /**
     * Gets the sub sport enum that defines workout specific types
     *
     * @return the sub sport type
     */
    public SubSport getSubSport()
    {
        return subSport;
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because no file descriptors are written.
        return 0;
    }


    @Override
    public void writeToParcel( Parcel parcel, int i )
    {
        // These three writes must stay in the order the private constructor reads them: type, then
        // name, then sub sport. writeParcelable also records each enum's class name, which is why
        // the reader passes a class loader.
        parcel.writeParcelable( sportType, i );
        parcel.writeString( sportName );
        parcel.writeParcelable( subSport, i );
    }

    /**
     * Package-private, so only code in this package builds a Sport this way; the arguments are
     * stored as given, with no checks.
     */
    Sport( SportType sportType, String sportName, SubSport subSport )
    {
        this.sportType = sportType;
        this.sportName = sportName;
        this.subSport = subSport;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, because a mismatch would shift every
     * later value. The casts rely on each enum's CREATOR returning its own type.
     */
    private Sport( Parcel in )
    {
        this.sportType = (SportType) in.readParcelable( SportType.class.getClassLoader() );
        this.sportName = in.readString();
        this.subSport = (SubSport) in.readParcelable( SubSport.class.getClassLoader() );
    }

    /**
     * Defines the primary exercise type
     */
    public enum SportType implements Parcelable
    {
        GENERIC,
        RUNNING,
        CYCLING,
        TRANSITION,
        FITNESS_EQUIPMENT,
        SWIMMING,
        BASKETBALL,
        SOCCER,
        TENNIS,
        AMERICAN_FOOTBALL,
        TRAINING,
        WALKING,
        CROSS_COUNTRY_SKIING,
        ALPINE_SKIING,
        SNOWBOARDING,
        ROWING,
        MOUNTAINEERING,
        HIKING,
        MULTISPORT,
        PADDLING,
        FLYING,
        E_BIKING,
        MOTORCYCLING,
        BOATING,
        DRIVING,
        GOLF,
        HANG_GLIDING,
        HORSEBACK_RIDING,
        HUNTING,
        FISHING,
        INLINE_SKATING,
        ROCK_CLIMBING,
        SAILING,
        ICE_SKATING,
        SKY_DIVING,
        SNOWSHOEING,
        SNOWMOBILING,
        STAND_UP_PADDLEBOARDING,
        SURFING,
        WAKEBOARDING,
        WATER_SKIING,
        KAYAKING,
        RAFTING,
        WINDSURFING,
        KITESURFING,
        TACTICAL,
        JUMPMASTER,
        HEALTH_SNAPSHOT,
        ALL,
        INVALID;

        /**
         * Rebuilds a constant from the name that writeToParcel wrote. valueOf throws
         * IllegalArgumentException for a name not in this enum and NullPointerException for a null
         * string, so a parcel written with a name that was since renamed cannot be read.
         */
        public static final Creator<SportType> CREATOR = new Creator<SportType>()
        {
            @Override
            public SportType createFromParcel( Parcel in )
            {
                return SportType.valueOf( in.readString() );
            }

            @Override
            public SportType[] newArray( int size )
            {
                return new SportType[size];
            }
        };

        /**
         * Translates a Sport2 constant into this enum. It is public, static and non-final, so
         * every caller shares and can change the same table, and get returns null for a key that
         * was never put.
         */
        public static Map<Sport2, SportType> sportTypeMapping = new EnumMap<Sport2, SportType>(Sport2.class);

        static {
            // Every put pairs a constant with one of the same name except one; adding a constant
            // to either enum needs a matching line here or its lookup returns null.
            sportTypeMapping.put( Sport2.GENERIC, GENERIC );
            sportTypeMapping.put( Sport2.RUNNING, RUNNING );
            sportTypeMapping.put( Sport2.CYCLING, CYCLING );
            sportTypeMapping.put( Sport2.TRANSITION, TRANSITION );
            sportTypeMapping.put( Sport2.FITNESS_EQUIPMENT, FITNESS_EQUIPMENT );
            sportTypeMapping.put( Sport2.SWIMMING, SWIMMING );
            sportTypeMapping.put( Sport2.BASKETBALL, BASKETBALL );
            sportTypeMapping.put( Sport2.SOCCER, SOCCER );
            sportTypeMapping.put( Sport2.TENNIS, TENNIS );
            sportTypeMapping.put( Sport2.AMERICAN_FOOTBALL, AMERICAN_FOOTBALL );
            sportTypeMapping.put( Sport2.TRAINING, TRAINING );
            sportTypeMapping.put( Sport2.WALKING, WALKING );
            sportTypeMapping.put( Sport2.CROSS_COUNTRY_SKIING, CROSS_COUNTRY_SKIING );
            sportTypeMapping.put( Sport2.ALPINE_SKIING, ALPINE_SKIING );
            sportTypeMapping.put( Sport2.SNOWBOARDING, SNOWBOARDING );
            sportTypeMapping.put( Sport2.ROWING, ROWING );
            sportTypeMapping.put( Sport2.MOUNTAINEERING, MOUNTAINEERING );
            sportTypeMapping.put( Sport2.HIKING, HIKING );
            sportTypeMapping.put( Sport2.MULTISPORT, MULTISPORT );
            sportTypeMapping.put( Sport2.PADDLING, PADDLING );
            sportTypeMapping.put( Sport2.FLYING, FLYING );
            sportTypeMapping.put( Sport2.E_BIKING, E_BIKING );
            sportTypeMapping.put( Sport2.MOTORCYCLING, MOTORCYCLING );
            sportTypeMapping.put( Sport2.BOATING, BOATING );
            sportTypeMapping.put( Sport2.DRIVING, DRIVING );
            sportTypeMapping.put( Sport2.GOLF, GOLF );
            sportTypeMapping.put( Sport2.HANG_GLIDING, HANG_GLIDING );
            sportTypeMapping.put( Sport2.HORSEBACK_RIDING, HORSEBACK_RIDING );
            sportTypeMapping.put( Sport2.HUNTING, HUNTING );
            sportTypeMapping.put( Sport2.FISHING, FISHING );
            sportTypeMapping.put( Sport2.INLINE_SKATING, INLINE_SKATING );
            sportTypeMapping.put( Sport2.ROCK_CLIMBING, ROCK_CLIMBING );
            sportTypeMapping.put( Sport2.SAILING, SAILING );
            sportTypeMapping.put( Sport2.ICE_SKATING, ICE_SKATING );
            sportTypeMapping.put( Sport2.SKY_DIVING, SKY_DIVING );
            sportTypeMapping.put( Sport2.SNOWSHOEING, SNOWSHOEING );
            sportTypeMapping.put( Sport2.SNOWMOBILING, SNOWMOBILING );
            sportTypeMapping.put( Sport2.STAND_UP_PADDLEBOARDING, STAND_UP_PADDLEBOARDING );
            sportTypeMapping.put( Sport2.SURFING, SURFING );
            sportTypeMapping.put( Sport2.WAKEBOARDING, WAKEBOARDING );
            sportTypeMapping.put( Sport2.WATER_SKIING, WATER_SKIING );
            sportTypeMapping.put( Sport2.KAYAKING, KAYAKING );
            sportTypeMapping.put( Sport2.RAFTING, RAFTING );
            sportTypeMapping.put( Sport2.WINDSURFING, WINDSURFING );
            sportTypeMapping.put( Sport2.KITESURFING, KITESURFING );
            sportTypeMapping.put( Sport2.TACTICAL, TACTICAL );
            sportTypeMapping.put( Sport2.JUMPMASTER, JUMPMASTER );
            // This is the one pair whose names differ, so a lookup by name between the two enums
            // would miss it.
            sportTypeMapping.put( Sport2.HEALTH_MONITORING, HEALTH_SNAPSHOT );
            sportTypeMapping.put( Sport2.ALL, ALL );
            sportTypeMapping.put( Sport2.INVALID, INVALID );
        }

        @Override
        public void writeToParcel( Parcel dest, int flags )
        {
            // Writes the constant name rather than the ordinal, so reordering constants keeps
            // parcels readable while renaming them does not.
            dest.writeString( name() );
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Holds the bytes writeString uses for a string as long as the longest constant name,
         * which bounds what writeToParcel here writes for any constant.
         */
        public static final long SIZE;
        /**
         * Enum constants are initialized before other static members, so values() is already
         * filled when this runs.
         */
        static
        {
            // The longest name here is STAND_UP_PADDLEBOARDING, at 23 characters, so max is 23;
            // orElse(0) would apply only if the enum had no constants.
            OptionalInt oi =  Arrays.stream(values())
                    .mapToInt(sport -> sport.name().length())
                    .max();
            int max = oi.orElse( 0 );
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < max; i++)
            {
                // Only the character count matters to the measured size, not which character is
                // used.
                builder.append('C');
            }
            // The pooled Parcel serves only to read dataSize and is recycled at once so it goes
            // back to the pool.
            Parcel parcel = Parcel.obtain();
            parcel.writeString( builder.toString() );
            SIZE = parcel.dataSize();
            parcel.recycle();
        }
    }

    /**
     * Defines sport specific workout types
     */
    public enum SubSport implements Parcelable
    {
        GENERIC,
        TREADMILL,
        STREET,
        TRAIL,
        TRACK,
        SPIN,
        INDOOR_CYCLING,
        ROAD,
        MOUNTAIN,
        DOWNHILL,
        RECUMBENT,
        CYCLOCROSS,
        HAND_CYCLING,
        TRACK_CYCLING,
        INDOOR_ROWING,
        ELLIPTICAL,
        STAIR_CLIMBING,
        LAP_SWIMMING,
        OPEN_WATER,
        FLEXIBILITY_TRAINING,
        STRENGTH_TRAINING,
        WARM_UP,
        MATCH,
        EXERCISE,
        CHALLENGE,
        INDOOR_SKIING,
        CARDIO_TRAINING,
        INDOOR_WALKING,
        E_BIKE_FITNESS,
        BMX,
        CASUAL_WALKING,
        SPEED_WALKING,
        BIKE_TO_RUN_TRANSITION,
        RUN_TO_BIKE_TRANSITION,
        SWIM_TO_BIKE_TRANSITION,
        ATV,
        MOTOCROSS,
        BACKCOUNTRY,
        RESORT,
        RC_DRONE,
        WINGSUIT,
        WHITEWATER,
        SKATE_SKIING,
        YOGA,
        PILATES,
        INDOOR_RUNNING,
        GRAVEL_CYCLING,
        E_BIKE_MOUNTAIN,
        COMMUTING,
        ALL,
        INVALID;

        /**
         * Rebuilds a constant by name in the same way as SportType.CREATOR; an unknown or null
         * name throws rather than falling back to INVALID.
         */
        public static final Creator<SubSport> CREATOR = new Creator<SubSport>()
        {
            @Override
            public SubSport createFromParcel( Parcel in )
            {
                return SubSport.valueOf( in.readString() );
            }

            @Override
            public SubSport[] newArray( int size )
            {
                return new SubSport[size];
            }
        };

        /**
         * Measured the same way as SportType.SIZE. The longest name here, SWIM_TO_BIKE_TRANSITION,
         * is also 23 characters, so both enums give the same byte count while that holds.
         */
        public static final long SIZE;

        static
        {
            OptionalInt oi =  Arrays.stream(values())
                                    .mapToInt(sport -> sport.name().length())
                                    .max();
            int max = oi.orElse( 0 );
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < max; i++)
            {
                builder.append('C');
            }
            Parcel parcel = Parcel.obtain();
            parcel.writeString( builder.toString() );
            SIZE = parcel.dataSize();
            parcel.recycle();
        }

        @Override
        public void writeToParcel( Parcel dest, int flags )
        {
            // Writes the constant name, the form CREATOR reads back.
            dest.writeString( name() );
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Translates the com.garmin.health.SubSport constant of the same name into this nested
         * enum. Like sportTypeMapping, it is public, static and non-final, and get returns null
         * for a missing key.
         */
        public static Map<com.garmin.health.SubSport, SubSport> subSportMapping = new EnumMap<com.garmin.health.SubSport, SubSport>(com.garmin.health.SubSport.class);

        static {
            // Each put pairs identical names; a constant added to either enum needs its own line
            // here, or lookups for it return null.
            subSportMapping.put( com.garmin.health.SubSport.GENERIC, GENERIC );
            subSportMapping.put( com.garmin.health.SubSport.TREADMILL, TREADMILL );
            subSportMapping.put( com.garmin.health.SubSport.STREET, STREET );
            subSportMapping.put( com.garmin.health.SubSport.TRAIL, TRAIL );
            subSportMapping.put( com.garmin.health.SubSport.TRACK, TRACK );
            subSportMapping.put( com.garmin.health.SubSport.SPIN, SPIN );
            subSportMapping.put( com.garmin.health.SubSport.INDOOR_CYCLING, INDOOR_CYCLING );
            subSportMapping.put( com.garmin.health.SubSport.ROAD, ROAD );
            subSportMapping.put( com.garmin.health.SubSport.MOUNTAIN, MOUNTAIN );
            subSportMapping.put( com.garmin.health.SubSport.DOWNHILL, DOWNHILL );
            subSportMapping.put( com.garmin.health.SubSport.RECUMBENT, RECUMBENT );
            subSportMapping.put( com.garmin.health.SubSport.CYCLOCROSS, CYCLOCROSS );
            subSportMapping.put( com.garmin.health.SubSport.HAND_CYCLING, HAND_CYCLING );
            subSportMapping.put( com.garmin.health.SubSport.TRACK_CYCLING, TRACK_CYCLING );
            subSportMapping.put( com.garmin.health.SubSport.INDOOR_ROWING, INDOOR_ROWING );
            subSportMapping.put( com.garmin.health.SubSport.ELLIPTICAL, ELLIPTICAL );
            subSportMapping.put( com.garmin.health.SubSport.STAIR_CLIMBING, STAIR_CLIMBING );
            subSportMapping.put( com.garmin.health.SubSport.LAP_SWIMMING, LAP_SWIMMING );
            subSportMapping.put( com.garmin.health.SubSport.OPEN_WATER, OPEN_WATER );
            subSportMapping.put( com.garmin.health.SubSport.FLEXIBILITY_TRAINING, FLEXIBILITY_TRAINING );
            subSportMapping.put( com.garmin.health.SubSport.STRENGTH_TRAINING, STRENGTH_TRAINING );
            subSportMapping.put( com.garmin.health.SubSport.WARM_UP, WARM_UP );
            subSportMapping.put( com.garmin.health.SubSport.MATCH, MATCH );
            subSportMapping.put( com.garmin.health.SubSport.EXERCISE, EXERCISE );
            subSportMapping.put( com.garmin.health.SubSport.CHALLENGE, CHALLENGE );
            subSportMapping.put( com.garmin.health.SubSport.INDOOR_SKIING, INDOOR_SKIING );
            subSportMapping.put( com.garmin.health.SubSport.CARDIO_TRAINING, CARDIO_TRAINING );
            subSportMapping.put( com.garmin.health.SubSport.INDOOR_WALKING, INDOOR_WALKING );
            subSportMapping.put( com.garmin.health.SubSport.E_BIKE_FITNESS, E_BIKE_FITNESS );
            subSportMapping.put( com.garmin.health.SubSport.BMX, BMX );
            subSportMapping.put( com.garmin.health.SubSport.CASUAL_WALKING, CASUAL_WALKING );
            subSportMapping.put( com.garmin.health.SubSport.SPEED_WALKING, SPEED_WALKING );
            subSportMapping.put( com.garmin.health.SubSport.BIKE_TO_RUN_TRANSITION, BIKE_TO_RUN_TRANSITION );
            subSportMapping.put( com.garmin.health.SubSport.RUN_TO_BIKE_TRANSITION, RUN_TO_BIKE_TRANSITION );
            subSportMapping.put( com.garmin.health.SubSport.SWIM_TO_BIKE_TRANSITION, SWIM_TO_BIKE_TRANSITION );
            subSportMapping.put( com.garmin.health.SubSport.ATV, ATV );
            subSportMapping.put( com.garmin.health.SubSport.MOTOCROSS, MOTOCROSS );
            subSportMapping.put( com.garmin.health.SubSport.BACKCOUNTRY, BACKCOUNTRY );
            subSportMapping.put( com.garmin.health.SubSport.RESORT, RESORT );
            subSportMapping.put( com.garmin.health.SubSport.RC_DRONE, RC_DRONE );
            subSportMapping.put( com.garmin.health.SubSport.WINGSUIT, WINGSUIT );
            subSportMapping.put( com.garmin.health.SubSport.WHITEWATER, WHITEWATER );
            subSportMapping.put( com.garmin.health.SubSport.SKATE_SKIING, SKATE_SKIING );
            subSportMapping.put( com.garmin.health.SubSport.YOGA, YOGA );
            subSportMapping.put( com.garmin.health.SubSport.PILATES, PILATES );
            subSportMapping.put( com.garmin.health.SubSport.INDOOR_RUNNING, INDOOR_RUNNING );
            subSportMapping.put( com.garmin.health.SubSport.GRAVEL_CYCLING, GRAVEL_CYCLING );
            subSportMapping.put( com.garmin.health.SubSport.E_BIKE_MOUNTAIN, E_BIKE_MOUNTAIN );
            subSportMapping.put( com.garmin.health.SubSport.COMMUTING, COMMUTING );
            subSportMapping.put( com.garmin.health.SubSport.ALL, ALL );
            subSportMapping.put( com.garmin.health.SubSport.INVALID, INVALID );
        }
    }
}
