/*
 * Turns one device set message and its records into a parcelable value object: a repetition count,
 * a duration, an exercise category, a rest-or-active type and the list of records. Numeric
 * category and type codes from the message are mapped onto the nested enums by ordinal, so the
 * order of the enum constants is part of the decoding. Each nested enum parcels itself by name and
 * precomputes the size of its longest name. The static size combines those sizes with the fixed
 * int and float, and estimateSize adds each record's own estimate. writeToParcel and the private
 * Parcel constructor share one field order, and equals and hashCode use every field.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.SetMesg;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A set of a single exercise, with its records.
 */
public final class Set implements Parcelable {

    /**
     * Size of the fixed fields plus the largest category and type names, not counting records.
     */
    private static final long baseSize;

    static {
        Parcel p = Parcel.obtain();
        writeSampleData(p);
        baseSize = p.dataSize() + extraSize();
        p.recycle();
    }

    /**
     * Placeholder int and float in the widths that writeToParcel uses for numberOfRepetitions and
     * duration.
     */
    private static void writeSampleData(Parcel p) {
        p.writeInt(1);
        p.writeFloat(-1.0f);
    }

    /**
     * Both enums are parcelled by name, so each adds the size of its longest name.
     */
    private static long extraSize() {
        return SetCategory.SIZE + SetType.SIZE;
    }

    /**
     * Maps the message's numeric category onto SetCategory by ordinal. 0xFFFE gives UNKNOWN, and
     * codes below UNKNOWN's ordinal (32) index the enum directly, e.g. 3 gives CARRY. Anything
     * else, e.g. 40, gives INVALID.
     */
    private SetCategory parseCategory(SetMesg setMesg) {
        // Special "Categories" that are not actual categories
        if (setMesg.getCategory() == 0xFFFE) {
            return SetCategory.UNKNOWN;
        } else if (setMesg.getCategory() < SetCategory.UNKNOWN.ordinal()) {
            return SetCategory.values()[setMesg.getCategory()];
        } else {
            return SetCategory.INVALID;
        }
    }

    /**
     * Maps the set type code by ordinal. Null, or any value above ACTIVE's ordinal 1, gives
     * INVALID; 0 gives REST and 1 gives ACTIVE.
     */
    private SetType parseSetType(SetMesg setMesg) {
        if (setMesg.getSetType() == null) {
            return SetType.INVALID;
        } else if (setMesg.getSetType().shortValue() > SetType.ACTIVE.ordinal()) {
            return SetType.INVALID;
        } else {
            return SetType.values()[setMesg.getSetType().shortValue()];
        }
    }

    @SerializedName("records")
    private List<Record> records;

    @SerializedName("numberOfRepetitions")
    private int numberOfRepetitions;

    @SerializedName("duration")
    private float duration;

    @SerializedName("category")
    private SetCategory category;

    @SerializedName("setType")
    private SetType setType;

    Set(SetMesg setMesg, List<Record> records) {
        // Absent repetitions or duration become 0, which the getters document as "not available".
        this.numberOfRepetitions = setMesg.getRepetitions() != null ? setMesg.getRepetitions().intValue() : 0;
        this.duration = setMesg.getDuration() != null ? setMesg.getDuration().floatValue() : 0;
        this.category = parseCategory(setMesg);
        this.setType = parseSetType(setMesg);

        // The records are copied into a read-only list, as in Lap, so the caller clearing its list
        // does not empty the set. A Set rebuilt from a Parcel holds a plain modifiable list instead.
        this.records = Collections.unmodifiableList(new ArrayList<>(records));
    }

    /**
     * Grows with the record count. An empty set estimates to baseSize alone.
     */
    public long estimateSize() {
        return baseSize + records.stream().mapToLong(Record::estimateSize).sum();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the private Parcel constructor exactly, with records last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(numberOfRepetitions);
        dest.writeFloat(duration);
        dest.writeParcelable(category, flags);
        dest.writeParcelable(setType, flags);
        dest.writeTypedList(records);
    }

    private Set(Parcel in) {
        this.numberOfRepetitions = in.readInt();
        this.duration = in.readFloat();
        this.category = in.readParcelable(SetCategory.class.getClassLoader());
        this.setType = in.readParcelable(SetType.class.getClassLoader());
        // Builds a new list from the parcel using Record.CREATOR.
        this.records = in.createTypedArrayList(Record.CREATOR);
    }

    public static final Creator<Set> CREATOR = new Creator<Set>() {
        @Override
        public Set createFromParcel(Parcel source) {
            return new Set(source);
        }

        @Override
        public Set[] newArray(int size) {
            return new Set[size];
        }
    };

    /** An enum to identify the type of an exercise. */
    public enum SetCategory implements Parcelable {
        /**
         * Constant order follows the device's category numbering, which parseCategory reads
         * through ordinals. UNKNOWN must stay after every real category because its ordinal is the
         * upper bound. Inserting or reordering constants changes how codes decode.
         */
        BENCH_PRESS, CALF_RAISE, CARDIO, CARRY, CHOP, CORE, CRUNCH, CURL, DEADLIFT, FLYE,
        HIP_RAISE, HIP_STABILITY, HIP_SWING, HYPEREXTENSION, LATERAL_RAISE, LEG_CURL, LEG_RAISE,
        LUNGE, OLYMPIC_LIFT, PLANK, PLYO, PULL_UP, PUSH_UP, ROW, SHOULDER_PRESS, SHOULDER_STABILITY, SHRUG,
        SIT_UP, SQUAT, TOTAL_BODY, TRICEPS_EXTENSION, WARM_UP, UNKNOWN, INVALID;

        /** Serialized size constant. */
        public static final long SIZE;

        static {
            // The longest name here is SHOULDER_STABILITY at 18 characters, so SIZE is the parcel
            // size of an 18-character string.
            final int maxWriteUTF =
                    Arrays.stream(values()).mapToInt(type -> type.name().length()).max().orElse(0);
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < maxWriteUTF; i++) builder.append('C');
            final Parcel p = Parcel.obtain();
            p.writeString(builder.toString());
            SIZE = p.dataSize();
            p.recycle();
        }

        public static final Creator<SetCategory> CREATOR = new Creator<SetCategory>() {
            @Override
            public SetCategory createFromParcel(Parcel source) {
                // Decoding is by name, so a parcel still decodes after a change in constant order,
                // but not after a rename.
                return SetCategory.valueOf(source.readString());
            }

            @Override
            public SetCategory[] newArray(int size) {
                return new SetCategory[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }
    }

    /** An enum to identify set types */
    public enum SetType implements Parcelable {
        /**
         * parseSetType relies on REST being 0 and ACTIVE being 1, with INVALID after them.
         */
        REST, ACTIVE, INVALID;

        /** Serialized size constant. */
        public static final long SIZE;

        static {
            // INVALID is the longest name, at 7 characters.
            final int maxWriteUTF =
                    Arrays.stream(values()).mapToInt(type -> type.name().length()).max().orElse(0);

            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < maxWriteUTF; i++) {
                builder.append('C');
            }

            final Parcel p = Parcel.obtain();
            p.writeString(builder.toString());
            SIZE = p.dataSize();
            p.recycle();
        }

        public static final Creator<SetType> CREATOR = new Creator<SetType>() {
            @Override
            public SetType createFromParcel(Parcel source) {
                return SetType.valueOf(source.readString());
            }

            @Override
            public SetType[] newArray(int size) {
                return new SetType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }
    }


    /**
     * @return List containing all the records included in the set.
     */
    public List<Record> getRecords() {
        return records;
    }

    /**
     * @return Number of repetitions, if available, otherwise 0.
     */
    public int getNumberOfRepetitions() {
        return numberOfRepetitions;
    }

    /**
     * @return Set duration, if available, otherwise 0.
     */
    public float getDuration() {
        return duration;
    }

    /**
     * @return SetCategory related to the exercise, or SetCategory.INVALID otherwise.
     */
    public SetCategory getCategory() {
        return category;
    }

    /**
     * @return SetType of the set, or SetType.INVALID otherwise.
     */
    public SetType getSetType() {
        return setType;
    }

    @Override
    public String toString() {
        return "Set{" +
                "mNumberOfRepetitions=" + numberOfRepetitions +
                ", mDuration=" + duration +
                ", mCategory=" + category +
                ", mSetType=" + setType +
                ", mRecords=" + records +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Set that = (Set) o;
        // Float.compare treats two NaN durations as equal and treats 0.0 and -0.0 as different.
        // Records compare element by element, so a read-only list and a parcel-built list with
        // equal records match.
        return numberOfRepetitions == that.numberOfRepetitions &&
                Float.compare(that.duration, duration) == 0 &&
                category == that.category &&
                setType == that.setType &&
                Objects.equals(records, that.records);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal sets produce equal hashes.
        return Objects.hash(numberOfRepetitions, duration, category, setType, records);
    }
}
