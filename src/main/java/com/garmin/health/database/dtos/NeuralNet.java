/*
 * Holds a file's bytes with its name, device id, start and end timestamps, uid and an encryption
 * flag, and moves them across processes as a Parcelable. The public constructor fixes every field
 * except the encryption flag, which has a setter, and the auxiliary bytes. The auxiliary bytes are
 * assigned only when the object is rebuilt from a Parcel. writeToParcel and the Parcel constructor
 * share one field order.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

public class NeuralNet implements Parcelable {

    /**
     * Starts as null and travels through the parcel as the last field, so a parcel round trip
     * carries over whatever value was read.
     */
    private byte[] auxContent = null;

    private final byte[] content;
    private int isEncrypted;

    private final long timestampStart;
    private final long timestampEnd;
    private final String filename;
    private final long deviceId;
    private final long uid;

    public void setIsEncrypted(int isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public NeuralNet(
        long uid,
        byte[] content,
        String filename,
        long deviceId,
        long timestampStart,
        long timestampEnd,
        int isEncrypted
    ) {
        this.content = content;
        this.isEncrypted = isEncrypted;
        this.uid = uid;
        this.filename = filename;
        this.deviceId = deviceId;
        this.timestampStart = timestampStart;
        this.timestampEnd = timestampEnd;
    }

    public byte[] getContent() {
        return content;
    }

    public String getFilename() {
        return filename;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getIsEncrypted() {
        return isEncrypted;
    }

    public long getTimestampEnd() {
        return timestampEnd;
    }

    public long getTimestampStart() {
        return timestampStart;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Any positive flag means encrypted; 0 and negative values do not.
     */
    public boolean isEncrypted() {
        return isEncrypted > 0;
    }

    // Android Parcelable code

    public static final Parcelable.Creator<NeuralNet> CREATOR = new Parcelable.Creator<NeuralNet>() {
        @Override
        public NeuralNet createFromParcel(Parcel in) {
            return new NeuralNet(in);
        }

        @Override
        public NeuralNet[] newArray(int size) {
            return new NeuralNet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uid goes first and auxContent last, and the Parcel constructor must read in this same
        // sequence.
        dest.writeLong(uid);
        dest.writeByteArray(content);
        dest.writeString(filename);
        dest.writeLong(deviceId);
        dest.writeLong(timestampStart);
        dest.writeLong(timestampEnd);
        dest.writeInt(isEncrypted);
        dest.writeByteArray(auxContent);
    }

    /**
     * createByteArray restores a null array when null was written, so null content survives the
     * round trip.
     */
    protected NeuralNet(Parcel in) {
        uid = in.readLong();
        content = in.createByteArray();
        filename = in.readString();
        deviceId = in.readLong();
        timestampStart = in.readLong();
        timestampEnd = in.readLong();
        isEncrypted = in.readInt();
        auxContent = in.createByteArray();
    }
}
