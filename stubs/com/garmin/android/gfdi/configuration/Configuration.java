// Stand-in for the GFDI library's Configuration (com.garmin.android.gfdi.configuration), which no
// registry serves: the set of configuration flags a device reports, read from its capability bit
// mask (bit n set = flag n) or given as a set. Only the members this project calls.
package com.garmin.android.gfdi.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class Configuration implements Parcelable {
    private final Set<Integer> flags = new TreeSet<>();

    public Configuration() {
    }

    public Configuration(Set<Integer> flags) {
        if (flags != null) {
            this.flags.addAll(flags);
        }
    }

    public Configuration(byte[] capabilities) {
        if (capabilities != null) {
            for (int i = 0; i < capabilities.length * 8; i++) {
                if ((capabilities[i / 8] & (1 << (i % 8))) != 0) {
                    flags.add(i);
                }
            }
        }
    }

    /** The configuration flags. */
    public Set<Integer> g() {
        return Collections.unmodifiableSet(flags);
    }

    /** The flags as the capability bit mask they are read from. */
    public byte[] getCapabilityFlags() {
        byte[] mask = new byte[flags.isEmpty() ? 0 : ((TreeSet<Integer>) flags).last() / 8 + 1];
        for (int flag : flags) {
            mask[flag / 8] |= (byte) (1 << (flag % 8));
        }
        return mask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flags.size());
        for (int flag : this.flags) {
            dest.writeInt(flag);
        }
    }

    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel in) {
            Configuration configuration = new Configuration();
            for (int i = in.readInt(); i > 0; i--) {
                configuration.flags.add(in.readInt());
            }
            return configuration;
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };

    @Override
    public String toString() {
        return flags.toString();
    }
}
