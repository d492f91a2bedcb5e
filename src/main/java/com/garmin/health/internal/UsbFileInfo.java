/*
 * Describes one file on a USB device by object handle, name and compressed size. It is built
 * either from an MtpObjectInfo or from a VirtualFile and passed between Android components as a
 * Parcelable. The parcel layout is handle, size, name, which differs from the field order and must
 * stay matched between writeToParcel and the Parcel constructor.
 */
package com.garmin.health.internal;

import android.mtp.MtpObjectInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.VirtualFile;

import java.util.Objects;

public class UsbFileInfo implements Parcelable {
    private final int objectHandle;
    private final String name;
    private final int compressedSize;

    public UsbFileInfo(MtpObjectInfo object) {
        this.objectHandle = object.getObjectHandle();
        this.compressedSize = object.getCompressedSize();
        this.name = object.getName();
    }

    public int getObjectHandle() {
        return this.objectHandle;
    }

    public String getName() {
        return this.name;
    }

    public int getCompressedSize() {
        return this.compressedSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.objectHandle);
        dest.writeInt(this.compressedSize);
        dest.writeString(this.name);
    }

    public UsbFileInfo(VirtualFile object) throws Exception {
        this.name = object.getName();
        // Files without an MTP handle get one derived from their name.
        this.objectHandle = Objects.hash(this.name);
        this.compressedSize = (int)object.getLength();
    }

    public UsbFileInfo(Parcel in) {
        this.objectHandle = in.readInt();
        this.compressedSize = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<UsbFileInfo> CREATOR = new Parcelable.Creator<UsbFileInfo>() {
        @Override
        public UsbFileInfo createFromParcel(Parcel in) {
            return new UsbFileInfo(in);
        }

        @Override
        public UsbFileInfo[] newArray(int size) {
            return new UsbFileInfo[size];
        }
    };
}
