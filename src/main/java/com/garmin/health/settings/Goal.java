package com.garmin.health.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Class form for a goal
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public final class Goal implements Parcelable{
    // goalType must be non-null before a goal is hashed or put in a set, because hashCode
    // dereferences it.
    @SerializedName("goalType")
    private final String goalType;

    @SerializedName("value")
    private int value;

    @SerializedName("goalOption")
    private final String goalOption;

    /**
     * Sets goal's value
     *
     * @param value new goal value for customized goal option
     */
    void setValue(int value) {
        // Package-private. Changing value alters equality but not the hash, which depends on
        // goalType only.
        this.value = value;
    }

    /**
     * @see Object#equals(Object)
     */
    @Override public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Goal)) {
            return false;
        }
        Goal g = (Goal) obj;
        // goalOption is ignored, so two goals with the same type and value are equal. For example,
        // STEPS 5000 under two different options counts as one goal.
        return (g.value() == this.value()) && Objects.equals(goalType(), g.goalType());
    }

    /**
     * Returns goalOption
     *
     * @return goal option
     */
    public String goalOption() {
        return goalOption;
    }

    /**
     * Returns goal's type
     *
     * @return goal type
     */
    public String goalType() {
        return goalType;
    }

    /**
     * @see Object#hashCode()
     */
    @Override public int hashCode() {
        final int prime = 31;
        int result = 17;
        // Hashes goalType only. This stays consistent with equals, because equal goals always
        // share a type.
        result = prime * result + goalType.hashCode();

        return result;
    }

    /**
     * @see Object#toString()
     */
    @Override public String toString() {
        return "Goal{mGoalType=" + goalType + ", mValue=" + value + ", " +
                "goalOption=" + goalOption +
                '}';
    }

    /**
     * Returns goal's value
     *
     * @return goal's value
     */
    public int value() {
        return value;
    }


    /**
     * Constructor
     *
     * This is NOT a Parcel Constructor
     *
     * @param goalType goal's type
     * @param value    goal's value
     * @param goalOption    goals option
     */
    public Goal(String goalType, int value, String goalOption) {
        // Nothing is validated here; range and duplicate checks happen in
        // UserSettings.Builder.build().
        this.goalType = goalType;
        this.value = value;
        this.goalOption = goalOption;
    }

    /**
     * @see Parcelable#describeContents()
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the parcel constructor below.
        dest.writeString(goalType);
        dest.writeInt(value);
        dest.writeString(goalOption);
    }

    /**
     * Parcel Constructor
     *
     * @param in parcel to read from
     */
    private Goal(Parcel in) {
        goalType = in.readString();
        value = in.readInt();
        goalOption = in.readString();
    }

    /**
     * Parcelable Creator
     */
    public static Parcelable.Creator<Goal> CREATOR = new Parcelable.Creator<Goal>() {
        @Override public Goal createFromParcel(Parcel source) {
            return new Goal(source);
        }

        @Override public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };

}
