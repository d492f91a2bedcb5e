package com.garmin.health.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.usb.FileDefinition;

import java.util.ArrayList;
import java.util.List;

public class UploadFileDefinition implements Parcelable {
    private List<FileDefinition> files = new ArrayList<>();

    public UploadFileDefinition() {}

    /**
     * Add a file to be uploaded to the Usb device. Files without a target path are ignored.
     * @param file Object with information and callbacks to upload file to the target device.
     */
    public void addFile(FileDefinition file) {
        // Files with a null target path are dropped silently, not rejected.
        if (file.getTargetPath() != null) {
            files.add(file);
        }
    }

    /**
     * Returns the live list, so anything added through it skips the target-path check in addFile.
     */
    public List<FileDefinition> getFiles() {
        return this.files;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reading side rebuilds entries with FileDefinition.CREATOR, so only what
        // FileDefinition parcels survives the round trip.
        dest.writeTypedList(this.files);
    }

    protected UploadFileDefinition(Parcel in) {
        this.files = in.createTypedArrayList(FileDefinition.CREATOR);
    }

    public static final Parcelable.Creator<UploadFileDefinition> CREATOR = new Parcelable.Creator<UploadFileDefinition>() {
        @Override
        public UploadFileDefinition createFromParcel(Parcel in) {
            return new UploadFileDefinition(in);
        }

        @Override
        public UploadFileDefinition[] newArray(int size) {
            return new UploadFileDefinition[size];
        }
    };
}
