/*
 * Carries a list of DirectoryPath entries across process boundaries; each is written with its own
 * Parcelable code and rebuilt through DirectoryPath.CREATOR.
 */
package com.garmin.health.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DownloadFileDefinition implements Parcelable {
    private final List<DirectoryPath> paths;

    /**
     * Arrays.asList keeps the caller's array as backing store, so the list is fixed-size and
     * follows changes to that array; the collection constructor below copies into an ArrayList
     * instead.
     */
    public DownloadFileDefinition(DirectoryPath... paths) {
        this.paths = Arrays.asList(paths);
    }
    public DownloadFileDefinition(Collection<DirectoryPath> paths) {
        this.paths = new ArrayList<>(paths);
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<DirectoryPath> getPaths() { return paths; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.paths);
    }

    protected DownloadFileDefinition(Parcel in) {
        this.paths = in.createTypedArrayList(DirectoryPath.CREATOR);
    }

    public static final Creator<DownloadFileDefinition> CREATOR = new Creator<DownloadFileDefinition>() {
        @Override
        public DownloadFileDefinition createFromParcel(Parcel source) {
            return new DownloadFileDefinition(source);
        }

        @Override
        public DownloadFileDefinition[] newArray(int size) {
            return new DownloadFileDefinition[size];
        }
    };
}
