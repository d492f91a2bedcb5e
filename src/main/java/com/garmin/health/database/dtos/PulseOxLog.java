/*
 * Holds one pulse-oximetry reading for a device address and timestamp and passes it between
 * processes as a Parcelable.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;

@Deprecated
public class PulseOxLog implements Marker, Parcelable {

	public static final Creator<PulseOxLog> CREATOR = new Creator<PulseOxLog>() {
		@Override
		public PulseOxLog createFromParcel(Parcel in) {
			return new PulseOxLog(in);
		}

		@Override
		public PulseOxLog[] newArray(int size) {
			return new PulseOxLog[size];
		}
	};

	private final String macAddress;
	private final long timestamp;
	private final int pulseOx;

	public PulseOxLog(String macAddress, long timestamp, int pulseOx) {
		this.macAddress = macAddress;
		this.timestamp = timestamp;
		this.pulseOx = pulseOx;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public int getPulseOx() {
		// Values outside 0 to 100 read as -1, so 101 and -5 both return -1, while 0 and 100 pass
		// through unchanged.
		return (pulseOx >= 0 && pulseOx <= 100) ? pulseOx : -1;
	}

	public long getTimestamp() {
		return timestamp;
	}

	// Parcelable methods
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(macAddress);
		dest.writeLong(timestamp);
		// The raw value is parcelled without clamping, so the range check applies again on every
		// read after unparceling.
		dest.writeInt(pulseOx);
	}

	protected PulseOxLog(Parcel in) {
		macAddress = in.readString();
		timestamp = in.readLong();
		pulseOx = in.readInt();
	}
}
