/*
 * Maps FIT activity_type numbers to enum constants and parcels each constant as its name. Each
 * constant takes its number from the LegacyActivityType constant of the same name, and the static
 * block fills the legacy-to-constant map, measures SIZE, then creates CREATOR, which turns a
 * parcelled name back into a constant. A nested mapper converts constants to and from their
 * declaration ordinals.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.LegacyActivityType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Represents an activity type.
 */
public enum ActivityType implements Parcelable {

  /**
   * Every name here must also exist in LegacyActivityType, or the value initializer throws and the
   * enum fails to load; declaration order also fixes the ordinals the mapper uses.
   */
  GENERIC,
  RUNNING,
  CYCLING,
  TRANSITION,
  FITNESS_EQUIPMENT,
  SWIMMING,
  WALKING,
  SLEEP,
  SEDENTARY,
  UNMONITORED,
  DRIVING,
  ALL;

  /**
   * Parcel byte count of a string as long as the longest constant name, so it bounds what
   * writeToParcel writes for any constant.
   */
  public static final long SIZE;
  public static final Creator<ActivityType> CREATOR;

  /** The FIT activity_type number: the one LegacyActivityType gives the same name. */
  public final short value = LegacyActivityType.valueOf(name()).value;

  public static final Map<LegacyActivityType, ActivityType> activityTypeMapping = new EnumMap<>(LegacyActivityType.class);
  

  static {
    activityTypeMapping.put(LegacyActivityType.GENERIC, GENERIC);
    activityTypeMapping.put(LegacyActivityType.RUNNING, RUNNING);
    activityTypeMapping.put(LegacyActivityType.CYCLING, CYCLING);
    activityTypeMapping.put(LegacyActivityType.TRANSITION, TRANSITION);
    activityTypeMapping.put(LegacyActivityType.FITNESS_EQUIPMENT, FITNESS_EQUIPMENT);
    activityTypeMapping.put(LegacyActivityType.SWIMMING, SWIMMING);
    activityTypeMapping.put(LegacyActivityType.WALKING, WALKING);
    activityTypeMapping.put(LegacyActivityType.SLEEP, SLEEP);
    activityTypeMapping.put(LegacyActivityType.SEDENTARY, SEDENTARY);
    activityTypeMapping.put(LegacyActivityType.UNMONITORED, UNMONITORED);
    activityTypeMapping.put(LegacyActivityType.DRIVING, DRIVING);
    activityTypeMapping.put(LegacyActivityType.ALL, ALL);

    // The longest name is FITNESS_EQUIPMENT at 17 characters, so a 17-character filler string is
    // measured; only its length matters.
    int stringLength = Arrays.stream(ActivityType.values()).mapToInt((msg) -> msg.name().length()).max().orElse(0);

    StringBuilder shortChar = new StringBuilder();
    for (int c = 0; c < stringLength; c++) {
      shortChar.append('C');
    }

    Parcel dummy = Parcel.obtain();
    dummy.writeString(shortChar.toString());
    SIZE = dummy.dataSize();
    dummy.recycle();

    CREATOR = new Creator<ActivityType>() {
      @Override
      public ActivityType createFromParcel(Parcel source) {
        // valueOf throws for a name that is not a constant, so reader and writer must share the
        // same set of constants.
        return ActivityType.valueOf(source.readString());
      }

      @Override
      public ActivityType[] newArray(int size) {
        return new ActivityType[size];
      }
    };
  }

  /** The constant of a FIT activity_type number; null for one that none has. */
  public static ActivityType fromValue(Short value) {
    return activityTypeMapping.get(LegacyActivityType.fromValue(value));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /*
   * ActivityTypeOrdinalMapper
   *
   * Converts activity types to their ordinal values
   * and vice-versa
   */
  public static class ActivityTypeOrdinalMapper {
    public ActivityTypeOrdinalMapper() {
    }

    @SuppressWarnings("unused")
    public ActivityType fromOrdinal(Integer ordinalValue) {
      // An out-of-range ordinal throws ArrayIndexOutOfBoundsException, and null throws on
      // unboxing.
      return ActivityType.values()[ordinalValue];
    }

    @SuppressWarnings("unused")
    public Integer toOrdinal(ActivityType activityType) {
      return activityType.ordinal();
    }

  }
}
