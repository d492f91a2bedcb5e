/*
 * Carries a Bluetooth address, a paired flag, optional service types and three optional byte
 * arrays across a Parcel. Every constructor chains into the six-argument one. writeToParcel and
 * CREATOR must stay in lockstep: address, then a presence flag plus bytes for ltk, ediv and rand
 * in that order, then the paired int, then the service-type array. toString reports only whether
 * each byte array is present, never its contents.
 */
package com.garmin.android.deviceinterface;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.android.deviceinterface.connection.ble.ServiceType;

import java.util.Arrays;

public class BluetoothDeviceCandidate implements Parcelable, Cloneable {
    private final String address;
    private final boolean paired;
    private final ServiceType[] serviceTypes;
    private final byte[] ediv;
    private final byte[] ltk;
    private final byte[] rand;
    public static final Creator<BluetoothDeviceCandidate> CREATOR = new Creator<BluetoothDeviceCandidate>() {
        @Override
        public BluetoothDeviceCandidate createFromParcel(Parcel in) {
            // Each array stays null unless its presence flag reads 1, matching writeToParcel,
            // which writes 0 and skips the bytes for a null array.
            byte[] ltk = null;
            byte[] ediv = null;
            byte[] rand = null;
            String address = in.readString();

            if (in.readInt() == 1) {
                // readByteArray needs the destination length to equal the written length, so an
                // ltk of any length other than 16 would not read back; the same holds for the 2-
                // and 8-byte arrays below.
                ltk = new byte[16];
                in.readByteArray(ltk);
            }

            if (in.readInt() == 1) {
                ediv = new byte[2];
                in.readByteArray(ediv);
            }

            if (in.readInt() == 1) {
                rand = new byte[8];
                in.readByteArray(rand);
            }

            // Any nonzero value counts as paired; writeToParcel only writes 1 or 0.
            boolean isPaired = in.readInt() != 0;
            // the parcel yields a Parcelable[], so copy it into a typed array
            Parcelable[] parcelables = in.readParcelableArray(ServiceType.class.getClassLoader());
            // A null array written by writeToParcel reads back as null rather than empty, so
            // toString still omits the line instead of printing "none".
            ServiceType[] serviceTypes = parcelables != null
                    ? Arrays.copyOf(parcelables, parcelables.length, ServiceType[].class) : null;
            return new BluetoothDeviceCandidate(address, ltk, ediv, rand, isPaired, serviceTypes);
        }

        @Override
        public BluetoothDeviceCandidate[] newArray(int size) {
            return new BluetoothDeviceCandidate[size];
        }
    };

    /**
     * Defaults to paired, with no key data and no service types.
     */
    public BluetoothDeviceCandidate(String address) {
        this(address, true);
    }

    public BluetoothDeviceCandidate(String address, boolean paired) {
        this(address, null, null, null, paired);
    }

    public BluetoothDeviceCandidate(String address, boolean paired, ServiceType[] serviceTypes) {
        this(address, null, null, null, paired, serviceTypes);
    }

    public BluetoothDeviceCandidate(String address, byte[] ltk, byte[] ediv, byte[] rand, boolean paired) {
        this(address, ltk, ediv, rand, paired, null);
    }

    /**
     * Only serviceTypes is copied, so later edits to the caller's service-type array do not reach
     * this object, while the byte arrays stay shared with the caller.
     */
    public BluetoothDeviceCandidate(String address, byte[] ltk, byte[] ediv, byte[] rand, boolean paired, ServiceType[] serviceTypes) {
        this.address = address;
        this.ltk = ltk;
        this.ediv = ediv;
        this.rand = rand;
        this.paired = paired;
        if (serviceTypes != null) {
            this.serviceTypes = Arrays.copyOf(serviceTypes, serviceTypes.length);
        }
        else {
            this.serviceTypes = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends "title: A,B" with no trailing comma; an empty array gives "title: none" and null
     * appends nothing. For two values, index becomes 1 after the first name, which differs from
     * the length 2, so a comma follows; after the second it equals 2 and none is added.
     */
    private void appendEnumList(StringBuilder sb, Enum<?>[] values, String title) {
        if (values != null) {
            sb.append("\n   ").append(title).append(": ");
            int index = 0;
            while (index < values.length) {
                Enum<?> value = values[index];
                sb.append(value.name());

                index++;
                if (index != values.length) {
                    sb.append(",");
                }
            }
            if (values.length == 0) {
                sb.append("none");
            }
        }
    }

    @Override
    public BluetoothDeviceCandidate clone() {
        return new BluetoothDeviceCandidate(this.getAddress(), this.getLtk(), this.getEdiv(), this.getRand(), this.isPaired(), this.getServiceTypes());
    }

    public ServiceType[] getServiceTypes() {
        return this.serviceTypes;
    }

    public byte[] getEdiv() {
        return this.ediv;
    }

    public byte[] getLtk() {
        return this.ltk;
    }

    public String getAddress() {
        return this.address;
    }

    public byte[] getRand() {
        return this.rand;
    }

    /**
     * An empty but non-null array counts as key data here, whereas toString shows "[No]" for it.
     */
    public boolean hasAnyKeyData() {
        boolean hasLtk = this.getLtk() != null;
        boolean hasRand = this.getRand() != null;
        boolean hasEdiv = this.getEdiv() != null;

        return hasLtk || hasRand || hasEdiv;
    }

    @Deprecated
    public boolean hasKeys() {
        return this.hasAnyKeyData();
    }

    public boolean isPaired() {
        return this.paired;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(this.address);
        sb.append("\n   ltk ").append(this.ltk != null && this.ltk.length > 0 ? "[Yes]" : "[No]");
        sb.append(", ediv").append(this.ediv != null && this.ediv.length > 0 ? "[Yes]" : "[No]");
        sb.append(", rand").append(this.rand != null && this.rand.length > 0 ? "[Yes]" : "[No]");
        sb.append("\n   isPaired: ").append(this.paired);
        this.appendEnumList(sb, this.serviceTypes, "serviceTypes");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelableFlags) {
        parcel.writeString(this.getAddress());

        parcel.writeInt(this.getLtk() == null ? 0 : 1);
        if (this.getLtk() != null) {
            parcel.writeByteArray(this.getLtk());
        }

        parcel.writeInt(this.getEdiv() == null ? 0 : 1);
        if (this.getEdiv() != null) {
            parcel.writeByteArray(this.getEdiv());
        }

        parcel.writeInt(this.getRand() == null ? 0 : 1);
        if (this.getRand() != null) {
            parcel.writeByteArray(this.getRand());
        }

        parcel.writeInt(this.isPaired() ? 1 : 0);
        parcel.writeParcelableArray(this.serviceTypes, parcelableFlags);
    }
}
