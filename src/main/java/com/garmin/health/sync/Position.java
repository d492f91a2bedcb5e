/*
 * Holds a latitude and longitude in decimal degrees, converted at construction from integer
 * semicircle values, with a null input mapped to POSITION_UNAVAILABLE. It parcels as two doubles,
 * so its parcel size is fixed. That size is measured once into baseSize from a sample instance,
 * and Lap and Record add it for each position they hold.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Class containing GPS location data.
 */
public class Position implements Parcelable {
    private final double latitude;
    private final double longitude;

    /**
     * Value returned for fields that are not available on the device.
     */
    public static final double POSITION_UNAVAILABLE = -200.0;

    /**
     * A null coordinate maps to -200, which lies outside the range of -180 to just under 180 that
     * any int semicircle value can produce.
     */
    private double toDegrees(Integer position) {
        if (position != null) {
            return semicirclesToDegrees(position);
        } else {
            return POSITION_UNAVAILABLE;
        }
    }

    static final long baseSize;

    static {
        // Any coordinates give the same size, since both are written as doubles.
        Position position = createSample();

        Parcel parcel = Parcel.obtain();

        // The size is measured through writeToParcel itself, so it follows any change to the
        // fields written.
        position.writeToParcel(parcel, 0);

        baseSize = parcel.dataSize();

        parcel.recycle();
    }

    private static Position createSample() {
        return new Position(1, 1);
    }

    /**
     * @hide
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Position position = (Position)o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        return Double.compare(position.latitude, latitude) == 0
                && Double.compare(position.longitude, longitude) == 0;
    }

    /**
     * @hide
     */
    public long estimateSize() {
        return baseSize;
    }

    /**
     * Gets the geographic latitude for the position.
     *
     * @return A Double containing the latitude in decimal degress or
     * {@link Position#POSITION_UNAVAILABLE}.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Gets the geographic longitude for the position.
     *
     * @return A Double containing the longitude in decimal degress or
     * {@link Position#POSITION_UNAVAILABLE}.
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * @hide
     */
    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }

    /**
     * @hide
     */
    @Override
    public String toString() {
        return "Position{" +
                "mLatitude=" + latitude +
                ", mLongitude=" + longitude +
                '}';
    }

    /**
     * @hide
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @hide
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude comes before longitude, and the Parcel constructor reads them in this order.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * @hide
     */
    Position(Integer latitude, Integer longitude) {
        this.latitude = toDegrees(latitude);
        this.longitude = toDegrees(longitude);
    }

    private Position(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    private double semicirclesToDegrees(int semicircles) {
        // Dividing by 2^31 maps the int range to -180 up to just under 180; for example,
        // 1073741824 (2^30) gives 90.0.
        return (double)semicircles * 180.0 / 2147483648.0;
    }

    /**
     * @hide
     */
    public static Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel parcel) {
            return new Position(parcel);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
