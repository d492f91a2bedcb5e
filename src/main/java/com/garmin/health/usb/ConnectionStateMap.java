/*
 * Read-only wrapper around a map from a Long key to an (int, boolean) pair, passed across
 * processes as a Parcelable. The parcel starts with a marker long that tells a null map from a
 * present one, followed by the size and each entry as a long key, an int and a 1 or 0 byte. A null
 * or unrecognised marker yields a null map, which getState and getKeys treat as empty.
 */
package com.garmin.health.usb;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConnectionStateMap implements Parcelable, Serializable {
    private static final long PRESENT_MARKER = 3023792334087L;
    private static final long ABSENT_MARKER = -3023792334087L;

    private final Map<Long, Pair<Integer, Boolean>> stateMap;

    /**
     * Keeps the caller's map reference, so later changes to that map show through getState and
     * getKeys.
     */
    public ConnectionStateMap(Map<Long, Pair<Integer, Boolean>> stateMap) {
        this.stateMap = stateMap;
    }

    /**
     * Return the state for a device
     *
     * @param uuid the key of a device
     * @return the Pair stored for the key, or null if there is none
     */
    public Pair<Integer, Boolean> getState(Long uuid) {
        return stateMap == null ? null : stateMap.get(uuid);
    }

    public Iterable<Long> getKeys() {
        // Returns the wrapped map's own key set, or an empty set when the map is null.
        return stateMap == null ? Collections.emptySet() : stateMap.keySet();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (stateMap == null) {
            dest.writeLong(ABSENT_MARKER);
        } else {
            dest.writeLong(PRESENT_MARKER);
            dest.writeInt(stateMap.size());
            for (Map.Entry<Long, Pair<Integer, Boolean>> entry : stateMap.entrySet()) {
                dest.writeLong(entry.getKey());
                // Each value and its first component must be non-null, since they are unboxed
                // here.
                Pair<Integer, Boolean> item = entry.getValue();
                dest.writeInt(item.first);
                dest.writeByte((byte) (item.second ? 1 : 0));
            }
        }
    }

    protected ConnectionStateMap(Parcel in) {
        long nullMarker = in.readLong();
        if (nullMarker == ABSENT_MARKER) {
            stateMap = null;
        } else if (nullMarker == PRESENT_MARKER) {
            stateMap = new HashMap<>();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                long serial = in.readLong();
                int state = in.readInt();
                boolean flag = in.readByte() == (byte) 1;
                Pair<Integer, Boolean> value = new Pair<>(state, flag);
                stateMap.put(serial, value);
            }
        } else {
            // Any other leading value is read as absent, and nothing after it is consumed.
            stateMap = null;
        }
    }

    public static final Parcelable.Creator<ConnectionStateMap> CREATOR = new Parcelable.Creator<ConnectionStateMap>() {
        @Override
        public ConnectionStateMap createFromParcel(Parcel source) {
            return new ConnectionStateMap(source);
        }

        @Override
        public ConnectionStateMap[] newArray(int size) {
            return new ConnectionStateMap[size];
        }
    };
}
