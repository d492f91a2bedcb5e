/*
 * Describes one firmware file to fetch and install on a device. The address-based constructor
 * takes the URL, version, type, size, part number and on-device file name from a software update
 * record and a file-entry definition, and keeps the whole record as JSON. Instances travel between
 * processes as a Parcel, and once the file has been fetched, setLocalFile records where it landed.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.garmin.health.firmware;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.CoreDevice;
import com.garmin.health.UpdateFileEntry;
import com.garmin.health.DeviceSoftwareUpdate;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.net.URI;

public class FirmwareUpdate implements FirmwareDownload {

    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<FirmwareUpdate> CREATOR = new Parcelable.Creator<FirmwareUpdate>() {
        @Override
        public FirmwareUpdate createFromParcel(Parcel source) {
            return new FirmwareUpdate(source);
        }

        @Override
        public FirmwareUpdate[] newArray(int size) {
            return new FirmwareUpdate[size];
        }
    };

    @SerializedName("address") private final String address;
    @SerializedName("remote_url") private final URI remoteUrl;
    @SerializedName("version") private final String version;
    @SerializedName("device_path") private final String devicePath;
    @SerializedName("device_file_name") private final String deviceFileName;
    @SerializedName("type") private final String type;
    @SerializedName("file_size") private final long fileSize;
    @SerializedName("part_number") private final String partNumber;
    /**
     * Gson rendering of the whole update record, taken at construction, so details not copied into
     * the other fields stay available.
     */
    @SerializedName("full_json") private final String fullJson;
    /**
     * The only mutable field: null until setLocalFile is called, and carried through the Parcel
     * with the rest.
     */
    @SerializedName("local_path") private String localPath;

    public FirmwareUpdate(CoreDevice device, DeviceSoftwareUpdate deviceSoftwareUpdate,
                          UpdateFileEntry deviceDefinition) {
        // Only the device's address is taken from the device; everything else comes from the
        // update and definition, as in the address-based constructor.
        this(device.address(), deviceSoftwareUpdate, deviceDefinition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String address() {
        return address;
    }

    /**
     * Joins directory and file name with a backslash, so devicePath "dir" and name "fw.bin" give
     * "dir\fw.bin"; if either part is null, null comes back.
     */
    public String getDeviceFilePath() {
        if (devicePath == null || deviceFileName == null) {
            return null;
        }
        return devicePath + "\\" + deviceFileName;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public String getFullJson() {
        return this.fullJson;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getPartNumber() {
        return this.partNumber;
    }

    @Override
    public URI remoteUrl() {
        return remoteUrl;
    }

    @Override
    public void setLocalFile(String localFilePath) {
        this.localPath = localFilePath;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public String version() {
        return version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        // The URI goes into the Parcel as its string form and is rebuilt with URI.create on read.
        dest.writeString(this.remoteUrl.toString());
        dest.writeString(this.version);
        dest.writeString(this.devicePath);
        dest.writeString(this.deviceFileName);
        dest.writeString(this.type);
        dest.writeLong(this.fileSize);
        dest.writeString(this.partNumber);
        dest.writeString(this.fullJson);
        dest.writeString(this.localPath);
    }

    /**
     * Chooses the on-device file name in this order: the installation's file-name hint, then the
     * definition's name, else null, with an empty string counted as missing. For example, an empty
     * hint and a definition name "fw.bin" give "fw.bin". URL and size come from the update's
     * deliverable, and URI.create throws IllegalArgumentException if the URL string is not a valid
     * URI.
     */
    public FirmwareUpdate(String address, DeviceSoftwareUpdate update,
                          UpdateFileEntry deviceDefinition) {
        this.address = address;
        this.remoteUrl = URI.create(update.getDeliverable().getUrl());
        this.version = update.getVersion();
        this.type = update.getDataType();

        final String updateHint = update.getInstallation().getFileName();
        final String deviceFileName = deviceDefinition.getDeviceFileName();
        if (updateHint != null && !updateHint.isEmpty()) {
            this.deviceFileName = updateHint;
        } else if (deviceFileName != null && !deviceFileName.isEmpty()) {
            this.deviceFileName = deviceFileName;
        } else {
            this.deviceFileName = null;
        }

        this.devicePath = deviceDefinition.getDevicePath();
        this.fileSize = update.getDeliverable().getSize();
        this.partNumber = update.getPartNumber();
        this.fullJson = new Gson().toJson(update);
    }

    public FirmwareUpdate(Parcel parcel) {
        this.address = parcel.readString();
        // Reads fields in exactly the order writeToParcel writes them, so a change to one side
        // needs the same change to the other.
        this.remoteUrl = URI.create(parcel.readString());
        this.version = parcel.readString();
        this.devicePath = parcel.readString();
        this.deviceFileName = parcel.readString();
        this.type = parcel.readString();
        this.fileSize = parcel.readLong();
        this.partNumber = parcel.readString();
        this.fullJson = parcel.readString();
        this.localPath = parcel.readString();
    }
}
