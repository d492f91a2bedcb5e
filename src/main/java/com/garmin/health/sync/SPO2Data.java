/*
 * Serves as the common base for blood-oxygen samples, which only have to supply a timestamp. It
 * also defines the enum that tags where a reading came from. The enum parcels itself as its
 * constant name and measures, once, the parcel size of its longest name for size estimates.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.internal.AbstractSyncData;

import java.util.Arrays;

public abstract class SPO2Data extends AbstractSyncData {

    public SPO2Data(Parcel in) {
        super(in);
    }

    public SPO2Data() {
        super();
    }

    /**
     * Subclasses return their own stored timestamp.
     */
    public abstract long getTimestamp();

    /** An enum to identify the source of a blood oxygen sample. */
    public enum SPO2DataType implements Parcelable {
        SLEEP_MONITORING,
        MANUAL_READING;

        /**
         * Serialized size estimate.
         */
        public static final long SIZE;

        static { // Estimate the size of the Parcel.
            // Length of the longest constant name, here MANUAL_READING at 14 characters. It is 0
            // only if the enum had no constants.
            int maxWriteUTF = Arrays.stream(values())
                    .mapToInt(type -> type.name().length())
                    .max().orElse(0);
            // A string of that many characters is parcelled so that SIZE covers writing any
            // constant's name.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < maxWriteUTF; i++) {
                builder.append('C');
            }
            final Parcel p = Parcel.obtain();
            p.writeString(builder.toString());
            SIZE = p.dataSize();
            p.recycle();
        }

        public static final Creator<SPO2DataType> CREATOR = new Creator<SPO2DataType>() {
            @Override
            public SPO2DataType createFromParcel(Parcel source) {
                // valueOf throws IllegalArgumentException when the string is not a constant name,
                // so the writer must send name() unchanged.
                return SPO2DataType.valueOf(source.readString());
            }

            @Override
            public SPO2DataType[] newArray(int size) {
                return new SPO2DataType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel p, int flags) {
            p.writeString(name());
        }
    }
}
