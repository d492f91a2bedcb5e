/*
 * Holds a ConnectIQ item's UUID and name, and treats two items as equal only when both fields
 * match. In a Parcel the item is the UUID's string form followed by the name. getUuidByteString
 * packs the UUID into 16 bytes for protobuf encoding.
 */
package com.garmin.health.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.UUID;

/**
 * Object representing a Connect Iq Item.
 */
public class ConnectIqItem implements Parcelable {

    private UUID id;
    private String name;

    /**
     * Create a ConnectIQ item object
     * @param id the app id
     * @param name the name of the ConnectIQ item
     */
    public ConnectIqItem(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public static UUID readUuid(final Parcel parcel) {
        String uuid = parcel.readString();
        // A null string gives a null id. Otherwise UUID.fromString parses the text and throws
        // IllegalArgumentException if it is malformed.
        return uuid == null ? null : UUID.fromString(uuid);
    }

    public static void writeUuid(final Parcel dest, final UUID uuid) {
        // uuid must be non-null. Its canonical text form is what readUuid parses back.
        dest.writeString(uuid.toString());
    }

    @Override
    public boolean equals(final Object obj) {
        if(this==obj) {
            return true;
        }
        if(obj==null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain
        // ConnectIqItem, even when the fields match.
        if(getClass()!=obj.getClass()) {
            return false;
        }
        final ConnectIqItem other=(ConnectIqItem)obj;
        if(!Objects.equals(id, other.id)) {
            return false;
        }
        if(!Objects.equals(name, other.name)) {
            return false;
        }
        return true;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        //Converts underscores to spaces.
        return name.replace('_', ' ');
    }

    /**
     * Converts internal UUID to a ByteString object for PB encoding.
     * @return a ByteString object.
     */
    public ByteString getUuidByteString() {
        long lowerValue = id.getLeastSignificantBits();
        long upperValue = id.getMostSignificantBits();

        // The buffer holds two longs with the most significant half first, in ByteBuffer's default
        // big-endian order. So 00112233-4455-6677-8899-aabbccddeeff becomes the bytes 0x00, 0x11
        // through 0xff, in that order.
        ByteBuffer bb = ByteBuffer.allocate(16);
        bb.putLong(upperValue);
        bb.putLong(lowerValue);

        return ByteString.copyFrom(bb.array());
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Hashes the same two fields that equals compares, counting null as 0, so equal items
        // always get equal hashes.
        hash = hash * 31 + ((id == null) ? 0 : id.hashCode());
        hash = hash * 31 + ((name == null) ? 0 : name.hashCode());
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeUuid(dest, id);
        dest.writeString(name);
    }

    protected ConnectIqItem(Parcel in) {
        // Reads must follow writeToParcel's order, the UUID first and then the name, or the fields
        // would swap.
        this.id = readUuid(in);
        this.name = in.readString();
    }

    public static final Creator<ConnectIqItem> CREATOR = new Creator<ConnectIqItem>() {
        @Override
        public ConnectIqItem createFromParcel(Parcel source) {
            return new ConnectIqItem(source);
        }

        @Override
        public ConnectIqItem[] newArray(int size) {
            return new ConnectIqItem[size];
        }
    };
}
