package com.garmin.health.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Represents user settings such as gender, height, and weight.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class UserSettings implements Parcelable {

    // Gender starts unset, and weight, height, age and the sleep window start at -1, so build()
    // fails until each one is set. Step lengths default to 0 and deviceLanguage to null; neither
    // is checked.
    public static class Builder {

        private String gender;
        private float weight = -1;
        private float height = -1;
        private int age = -1;
        private ArrayList<Goal> goals;
        private String deviceLanguage;
        private float walkingStepLength;
        private float runningStepLength;
        private int sleepStart = -1;
        private int sleepEnd = -1;
        /**
         * Stays RIGHT_HANDED unless set, and is not validated.
         */
        private String handedness = UserSettings.DEFAULT_HANDEDNESS;


        /**
         * Builds an UserSettings object out of current properties.
         *
         * @return UserSettings object
         */
        public UserSettings build() {
            if (gender == null) {
                throw new IllegalStateException("Gender is undefined");
            } else if (weight <= 0 || weight > 6553.4F) {
                throw new IllegalStateException("Weight is invalid");
            } else if (height <= 0 || height > 2.54F) {
                throw new IllegalStateException("Height is invalid");
            } else if (age <= 0 || age > 254) {
                throw new IllegalStateException("Age is invalid");
            }

            if (goals != null) {
                // Duplicates follow Goal.equals: the same type and value, whatever the option. For
                // example, STEPS 5000 twice is rejected, but STEPS 5000 and STEPS 7000 both pass.
                final Set<Goal> noDuplicates = new HashSet<>(goals);
                if (goals.size() != noDuplicates.size()) {
                    throw new IllegalStateException(
                            "There should be no duplicates in the goal list");
                }
                for (Goal goal : noDuplicates) {
                    // Only USER_DEFINED goals are range-checked; goals with other options keep
                    // whatever value they carry.
                    if (!goal.goalOption().equals("USER_DEFINED")) {
                        continue;
                    }
                    // The default range is 0 to 99999 inclusive. INTENSITY_MINUTES raises the
                    // minimum to 150 and FLOORS_CLIMBED lowers the maximum to 999, so a
                    // user-defined FLOORS_CLIMBED goal of 1000 is rejected.
                    long minClamp = 0L;
                    long maxClamp = MAX_GOAL_VALUE;

                    if (goal.goalType().equals("INTENSITY_MINUTES")) {
                        minClamp = 150L;
                    } else if (goal.goalType().equals("FLOORS_CLIMBED")) {
                        maxClamp = 999L;
                    }

                    if (goal.value() < minClamp || goal.value() > maxClamp) {
                        throw new IllegalStateException(goal.goalType() + " goal can't be less than " + minClamp + " or greater than " + maxClamp);
                    }
                }
            } else {
                // A missing goal list becomes empty, so objects built here always hold a non-null
                // list.
                goals = new ArrayList<>();
            }

            // -1 is the unset marker. Both ends must be given, and zero (midnight) is allowed.
            if (sleepEnd < 0 || sleepStart < 0) {
                throw new IllegalStateException("Sleep beginning and end must both be defined.");
            }

            // Both values are seconds after midnight and must be below 86400. Start need not come
            // before end: start 79200 (22:00) with end 25200 (07:00) passes.
            if (sleepStart >= TimeUnit.DAYS.toSeconds(1)
                    || sleepEnd >= TimeUnit.DAYS.toSeconds(1)) {
                throw new IllegalStateException(String.format("Sleep window values are invalid: [start:%d, end:%d]",
                        sleepStart, sleepEnd));

            }

            return new UserSettings(this);
        }

        /**
         * Sets age of user
         * @param age age in years
         */
        public void setAge(int age) {
            this.age = age;
        }

        /**
         * Sets device display language
         * @param deviceLanguage language the device uses
         */
        public void setDeviceLanguage(String deviceLanguage) {
            this.deviceLanguage = deviceLanguage;
        }

        /**
         * Sets the user's gender
         * @param gender gender
         */
        public void setGender(String gender) {
            this.gender = gender;
        }

        /**
         * Sets goals
         * @param goals goals to set
         */
        public void setGoals(List<Goal> goals) {
            // Copies the list, so later changes to the caller's list do not reach the builder.
            this.goals = new ArrayList<>(goals);
        }

        /**
         * Sets how the user holds the device
         *
         * @param handedness Handedness
         */
        public void setHandedness(String handedness) {
            this.handedness = handedness;
        }

        /**
         * Sets height of user in meters
         * @param height height of user in meters
         */
        public void setHeight(float height) {
            this.height = height;
        }

        /**
         * Sets the user's average running step length.
         * @param runningStepLength user's average running stride length
         */
        public void setRunningStepLength(float runningStepLength) {
            this.runningStepLength = runningStepLength;
        }

        /**
         * Sets the sleep end time for user
         *
         * The values for start and end must be less than 1 day (24 hours expressed in seconds).
         *
         * @param secondsAfterMidnight the total number of seconds after midnight
         */
        public void setSleepEnd(int secondsAfterMidnight) {
            this.sleepEnd = secondsAfterMidnight;
        }

        /**
         * Sets the sleep start time for user
         *
         * The values for start and end must be less than 1 day (24 hours expressed in seconds).
         *
         * @param secondsAfterMidnight the total number of seconds after midnight
         */
        public void setSleepStart(int secondsAfterMidnight) {
            this.sleepStart = secondsAfterMidnight;
        }

        /**
         * Sets the user's average walking step length.
         * @param walkingStepLength user's average walking stride length
         */
        public void setWalkingStepLength(float walkingStepLength) {
            this.walkingStepLength = walkingStepLength;
        }

        /**
         * Sets weight of user in kilograms
         * @param weight weight of user in kilograms
         */
        public void setWeight(float weight) {
            this.weight = weight;
        }

    }

    private static final int MAX_GOAL_VALUE = 99999;
    private static final String DEFAULT_HANDEDNESS = "RIGHT_HANDED";

    @SerializedName("gender")
    private final String gender;

    @SerializedName("weight")
    private final float weight;

    @SerializedName("height")
    private final float height;

    @SerializedName("age")
    private final int age;

    @SerializedName("goals")
    private final ArrayList<Goal> goals;

    @SerializedName("deviceLanguage")
    private final String deviceLanguage;

    @SerializedName("walkingStepLength")
    private final float walkingStepLength;

    @SerializedName("runningStepLength")
    private final float runningStepLength;

    @SerializedName("sleepStart")
    private final int sleepStart;

    @SerializedName("sleepEnd")
    private final int sleepEnd;

    // Not final and given a default, but every constructor overwrites it with the builder or
    // parcel value.
    @SerializedName("handedness")
    private String handedness = DEFAULT_HANDEDNESS;

    /**
     * Gets age of user
     *
     * @return age of user
     */
    public int age() {
        return age;
    }

    /**
     * Gets the device's display language
     *
     * @return the device's display language
     */
    public String deviceLanguage() {
        return deviceLanguage;
    }

    /**
     * Returns a modifiable copy of this user settings object
     *
     * @return builder that has the copied values of this fields
     */
    public Builder edit() {
        Builder builder = new Builder();
        builder.setGender(gender);
        builder.setWeight(weight);
        builder.setHeight(height);
        builder.setAge(age);
        // setGoals copies the list, so the builder can change goals without touching this object.
        builder.setGoals(goals);
        builder.setDeviceLanguage(deviceLanguage);
        builder.setWalkingStepLength(walkingStepLength);
        builder.setRunningStepLength(runningStepLength);
        builder.setSleepStart(sleepStart);
        builder.setSleepEnd(sleepEnd);
        builder.setHandedness(handedness);

        return builder;
    }

    /**
     * Gets user's gender
     *
     * @return user's gender
     */
    public String gender() {
        return gender;
    }

    /**
     * Gets an unmodifiable list of goals.
     *
     * @return goals
     */
    public List<Goal> goals() {
        // Returns a read-only view of the stored list; an empty list stands in for a null field.
        return goals != null ?
                Collections.unmodifiableList(goals) :
                Collections.<Goal>emptyList();
    }

    /**
     * Gets the user's handedness
     *
     * @return Handedness
     */
    public String handedness() {
        return handedness;
    }

    /**
     * Gets height of user in meters
     *
     * @return height of user in meters
     */
    public float height() {
        return height;
    }

    /**
     * Gets the user's average running stride length.
     *
     * @return user's running stride length
     */
    public float runningStepLength() {
        return runningStepLength;
    }

    /**
     * Gets sleep window end
     *
     * @return sleep window end
     */
    public int sleepWindowEnd() {
        return sleepEnd;
    }

    /**
     * Gets sleep window start
     *
     * @return sleep window start
     */
    public int sleepWindowStart() {
        return sleepStart;
    }

    @Override
    public String toString() {
        return "UserSettings{" +
                "mGender='" + gender + '\'' +
                ", mWeight=" + weight +
                ", mHeight=" + height +
                ", mAge=" + age +
                ", mGoals=" + goals +
                ", mDeviceLanguage='" + deviceLanguage + '\'' +
                ", mWalkingStepLength=" + walkingStepLength +
                ", mRunningStepLength=" + runningStepLength +
                ", mSleepStart=" + sleepStart +
                ", mSleepEnd=" + sleepEnd +
                ", mHandedness=" + handedness +
                '}';
    }

    /**
     * Gets the user's average walking stride length.
     *
     * @return user's walking stride length
     */
    public float walkingStepLength() {
        return walkingStepLength;
    }

    /**
     * Gets weight of user in kilograms
     *
     * @return weight of user in kilograms
     */
    public float weight() {
        return weight;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order and types must match the parcel constructor field for field. A change on one side
        // shifts every later read.
        out.writeString(gender);
        out.writeFloat(weight);
        out.writeFloat(height);
        out.writeInt(age);
        out.writeTypedList(goals);
        out.writeString(deviceLanguage);
        out.writeFloat(walkingStepLength);
        out.writeFloat(runningStepLength);
        out.writeInt(sleepStart);
        out.writeInt(sleepEnd);
        out.writeString(handedness);
    }

    public static final Creator<UserSettings> CREATOR = new Creator<UserSettings>() {
        @Override
        public UserSettings createFromParcel(Parcel source) {
            return new UserSettings(source);
        }

        @Override
        public UserSettings[] newArray(int size) {
            return new UserSettings[size];
        }
    };

    /* parcel constructor */
    private UserSettings(Parcel in) {
        gender = in.readString();
        weight = in.readFloat();
        height = in.readFloat();
        age = in.readInt();
        // Rebuilds the goals through Goal.CREATOR, matching writeTypedList above.
        goals = in.createTypedArrayList(Goal.CREATOR);
        deviceLanguage = in.readString();
        walkingStepLength = in.readFloat();
        runningStepLength = in.readFloat();
        sleepStart = in.readInt();
        sleepEnd = in.readInt();
        handedness = in.readString();
    }

    // Private: build() is the only way in, so every instance created here has passed its checks.
    private UserSettings(Builder builder) {
        gender = builder.gender;
        weight = builder.weight;
        height = builder.height;
        age = builder.age;
        // Shares the builder's list rather than copying it.
        goals = builder.goals;
        deviceLanguage = builder.deviceLanguage;
        walkingStepLength = builder.walkingStepLength;
        runningStepLength = builder.runningStepLength;
        sleepStart = builder.sleepStart;
        sleepEnd = builder.sleepEnd;
        handedness = builder.handedness;
    }
}
