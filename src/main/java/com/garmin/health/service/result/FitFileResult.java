/*
 * Wraps a list of FitFile records so they can cross a Parcel. CREATOR rebuilds the list with
 * FitFile.CREATOR in the same typed-list format that writeToParcel uses.
 */
package com.garmin.health.service.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.database.dtos.FitFile;

import java.util.List;

public class FitFileResult implements Parcelable {
    private final List<FitFile> files;

    public FitFileResult(final List<FitFile> payload) {
        // Keeps the caller's list reference as is, so later changes to that list show through
        // getFiles.
        this.files = payload;
    }

    public List<FitFile> getFiles() {
        return files;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.files);
    }

    protected FitFileResult(Parcel in) {
        // A list written as null comes back as null, so the round trip keeps that case.
        this.files = in.createTypedArrayList(FitFile.CREATOR);
    }

    public static final Creator<FitFileResult> CREATOR = new Creator<FitFileResult>() {
        @Override
        public FitFileResult createFromParcel(Parcel source) {
            return new FitFileResult(source);
        }

        @Override
        public FitFileResult[] newArray(int size) {
            return new FitFileResult[size];
        }
    };
}
