package com.garmin.health.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents how the device should display units like timing, date formatting, and the unit system
 * to use when showing data such as distance.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class UnitSettings implements Parcelable {

  // Obtained only through edit(), since the constructor is private. The setters return void, so
  // calls cannot be chained.
  public static final class Builder {
    private String dateFormat;
    private String timeFormat;
    private String unitSystem;

    public UnitSettings build() {
      // All three fields must be set. Values are not checked against the option lists, so any
      // non-null string passes.
      if (dateFormat == null) {
        throw new IllegalStateException("date format is invalid");
      }
      if (timeFormat == null) {
        throw new IllegalStateException("time format is invalid");
      }
      if (unitSystem == null) {
        throw new IllegalStateException("unit system is invalid");
      }
      return new UnitSettings(this);
    }

    public void setDateFormat(String dateFormat) {
      this.dateFormat = dateFormat;
    }

    public void setTimeFormat(String timeFormat) {
      this.timeFormat = timeFormat;
    }

    public void setUnitSystem(String unitSystem) {
      this.unitSystem = unitSystem;
    }

    private Builder() {}
  }

  // There is no equals override, so two instances holding the same three strings are still
  // unequal.
  @SerializedName("dateFormat")
  private final String dateFormat;

  @SerializedName("timeFormat")
  private final String timeFormat;

  @SerializedName("unitSystem")
  private final String unitSystem;

  /**
   * Gets date format
   *
   * @return date format
   */
  public String dateFormat() {
    return dateFormat;
  }

  /**
   * Gets date format options
   *
   * @return date format options
   */
  public List<String> dateFormatOptions() {
    // Returns a fresh list on every call, so a caller may modify it without affecting later calls.
    List<String> options = new ArrayList<>();
    options.add("DAY_MONTH");
    options.add("MONTH_DAY");

    return options;
  }

  /**
   * Returns contents of this object in form that can be used as builder
   *
   * @return builder containing contents of this object
   */
  public Builder edit() {
    // The builder starts from this object's current values. build() then succeeds as long as none
    // of the copied or newly set values is null.
    Builder builder = new Builder();
    builder.setDateFormat(dateFormat);
    builder.setTimeFormat(timeFormat);
    builder.setUnitSystem(unitSystem);
    return builder;
  }

  /**
   * Gets time format
   *
   * @return time format
   */
  public String timeFormat() {
    return timeFormat;
  }

  /**
   * Gets the time format options
   *
   * @return time format options
   */
  public List<String> timeFormatOptions() {
    List<String> options = new ArrayList<>();
    options.add("TWELVE_HOUR");
    options.add("TWENTY_FOUR_HOUR");

    return options;
  }

  /**
   * Gets unit system
   *
   * @return unit system
   */
  public String unitSystem() {
    return unitSystem;
  }

  /**
   * Gets unit system options
   *
   * @return unit system options
   */
  public List<String> unitSystemsOptions() {
    List<String> options = new ArrayList<>();
    options.add("METRIC");
    options.add("STATUTE");

    return options;
  }

  /**
   * {@inheritDoc}
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    // Order must match the parcel constructor below.
    dest.writeString(dateFormat);
    dest.writeString(timeFormat);
    dest.writeString(unitSystem);
  }

  /**
   * Creates unit settings with default values
   */
  UnitSettings() {
    // Package-private defaults, used when no builder or parcel supplies values.
    dateFormat = "MONTH_DAY";
    timeFormat = "TWELVE_HOUR";
    unitSystem = "STATUTE";
  }

  private UnitSettings(Builder builder) {
    dateFormat = builder.dateFormat;
    timeFormat = builder.timeFormat;
    unitSystem = builder.unitSystem;
  }

  /* parcel constructor */
  private UnitSettings(Parcel in) {
    dateFormat = in.readString();
    timeFormat = in.readString();
    unitSystem = in.readString();
  }

  /**
   * {@inheritDoc}
   */
  @Override public int describeContents() {
    return 0;
  }

  /**
   * Parcelable creator for settings class
   */
  public static final Parcelable.Creator<UnitSettings> CREATOR = new Creator<UnitSettings>() {
    @Override public UnitSettings createFromParcel(Parcel source) {
      return new UnitSettings(source);
    }

    @Override public UnitSettings[] newArray(int size) {
      return new UnitSettings[size];
    }
  };
}
