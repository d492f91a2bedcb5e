package com.garmin.android.gfdi.filetransfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ByteUtils;

import java.util.Locale;

/**
 * Parcelable description of a file on the remote side. The constructor and the Parcel constructor
 * both make the identifier exactly 3 bytes long.
 */
public final class RemoteFile implements Parcelable {
    private final byte dataType;
    private final byte[] identifier;
    private final int index;
    private final long size;
    private final String typeName;

    /**
     * Creator required for class implementing the parcelable interface.
     */
    public static final Creator<RemoteFile> CREATOR = new Creator<RemoteFile>() {

        @Override
        public RemoteFile createFromParcel(Parcel in) {
            return new RemoteFile(in);
        }

        @Override
        public RemoteFile[] newArray(int size) {
            return new RemoteFile[size];
        }
    };

    /**
     * @throws IllegalArgumentException if the identifier is not exactly 3 bytes long
     */
    public RemoteFile(byte dataType, byte[] identifier, int index, long size, String gdxmlDataType) {
        if (identifier == null || identifier.length != 3) {
            throw new IllegalArgumentException("identifier is invalid");
        }
        this.dataType = dataType;
        this.identifier = identifier;
        this.index = index;
        this.size = size;
        this.typeName = gdxmlDataType;
    }

    /**
     * Fields are read in the same order writeToParcel writes them. The identifier buffer is fixed
     * at 3 bytes because readByteArray needs the written array to have the same length.
     */
    private RemoteFile(Parcel in) {
        dataType = in.readByte();
        identifier = new byte[3];
        in.readByteArray(identifier);
        index = in.readInt();
        size = in.readLong();
        typeName = in.readString();
    }

    public byte getDataType() {
        return dataType;
    }

    /**
     * 
     * @return a byte array representing the file identifier
     */
    public byte[] getIdentifier() {
        // Returns the held array itself, so changes made by the caller show up in this object.
        return identifier;
    }

    /**
     * 
     * @return the index of the remote file
     */
    public int getIndex() {
        return index;
    }

    /**
     * 
     * @return the file size
     */
    public long getSize() {
        return size;
    }

    /**
     * 
     * @return the first byte of the file identifier (i.e. identifier[0])
     */
    public byte firstIdentifierByte() {
        // Cannot go out of bounds, because every constructor guarantees 3 identifier bytes.
        return identifier[0];
    }

    /**
     * 
     * @return the GDXML data type
     */
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        // Size and typeName are left out of this text.
        return String.format(Locale.US, "dataType: %d, identifier: %s, index: %d", dataType,
                ByteUtils.toHexString(identifier), index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with RemoteFile(Parcel); a mismatch shifts every later field.
        dest.writeByte(dataType);
        dest.writeByteArray(identifier);
        dest.writeInt(index);
        dest.writeLong(size);
        dest.writeString(typeName);
    }

}
