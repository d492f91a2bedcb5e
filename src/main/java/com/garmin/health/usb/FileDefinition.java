/*
 * Immutable description of a file: numeric id, name, target directory path and size. It is
 * parceled as a long, a string, a nested DirectoryPath parcelable and an int, and the Parcel
 * constructor reads them back in that same order.
 */
package com.garmin.health.usb;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.internal.DirectoryPath;

public class FileDefinition implements Parcelable {
    private final long id;
    private final String name;
    private final DirectoryPath targetPath;
    private final int size;

    public FileDefinition(long id, String name, DirectoryPath targetPath, int size) {
        this.id = id;
        this.name = name;
        this.targetPath = targetPath;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DirectoryPath getTargetPath() {
        return targetPath;
    }

    public int getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // Written as a nested parcelable and read back with DirectoryPath's class loader so the
        // receiving process can resolve its class.
        dest.writeParcelable(targetPath, flags);
        dest.writeInt(size);
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them.
     */
    protected FileDefinition(Parcel in) {
        id = in.readLong();
        name = in.readString();
        targetPath = in.readParcelable(DirectoryPath.class.getClassLoader());
        size = in.readInt();
    }

    public static final Creator<FileDefinition> CREATOR = new Creator<FileDefinition>() {
        @Override
        public FileDefinition createFromParcel(Parcel source) {
            return new FileDefinition(source);
        }

        @Override
        public FileDefinition[] newArray(int size) {
            return new FileDefinition[size];
        }
    };
}
