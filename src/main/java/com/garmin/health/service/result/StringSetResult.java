/*
 * Wraps a set of strings so it can cross a Parcel. The set is written as a string list and read
 * back into a HashSet by the Parcel constructor, which CREATOR calls.
 */
package com.garmin.health.service.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StringSetResult implements Parcelable {
    private final Set<String> strings;

    public StringSetResult(final Set<String> payload) {
        this.strings = payload;
    }

    public Set<String> getStrings() {
        return strings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The set is copied into an ArrayList because writeStringList needs a List. Order follows
        // the set's iteration order, and strings must be non-null here.
        dest.writeStringList(new ArrayList<>(strings));
    }

    protected StringSetResult(Parcel in) {
        // Any duplicates in the parcelled list collapse in the HashSet, and the written order is
        // not kept.
        this.strings = new HashSet<String>(in.createStringArrayList());
    }

    public static final Creator<StringSetResult> CREATOR = new Creator<StringSetResult>() {
        @Override
        public StringSetResult createFromParcel(Parcel source) {
            return new StringSetResult(source);
        }

        @Override
        public StringSetResult[] newArray(int size) {
            return new StringSetResult[size];
        }
    };
}
