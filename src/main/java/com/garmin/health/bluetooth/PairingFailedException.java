/*
 * Parcelable exception that carries a pairing failure reason code; every constructor derives the
 * message from that code or from a FailureCode. An int reason is kept as given, a cause alone
 * gives reason 1, and a FailureCode gives reason 3. writeToParcel stores the reason and the cause,
 * and the Parcel constructor rebuilds through the (int, Throwable) constructor, so the receiving
 * side recomputes the message from the reason.
 */
package com.garmin.health.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

public final class PairingFailedException extends Exception implements Parcelable {
    /**
     * Any int is accepted, including values with no REASON_ constant; such values keep their
     * number but get the plain message.
     */
    private final int reasonCode;
    public static final int REASON_UNKNOWN_CHECK_EXCEPTION = 1;
    public static final int REASON_DEVICE_DISCONNECTED = 2;
    public static final int REASON_CONNECTION_FAILED = 3;
    public static final int REASON_INVALID_SETTINGS = 4;
    public static final int REASON_RESET_FAILED = 5;
    public static final int REASON_DEVICE_NOT_DEFINED = 6;
    public static final int REASON_CANCELLED = 7;
    public static final int REASON_SERVICE_DIED = 8;
    public static final int REASON_DEVICE_ALREADY_PAIRED = 9;
    public static final int REASON_ANOTHER_DEVICE_IS_PAIRING = 10;
    public static final int REASON_FIRST_SYNC_FAILED = 11;
    public static final int REASON_DEVICE_XML_DOWNLOAD_FAILED = 12;
    public static final Creator<PairingFailedException> CREATOR = new Creator<PairingFailedException>() {
        @Override
        public PairingFailedException createFromParcel(Parcel in) {
            return new PairingFailedException(in);
        }

        @Override
        public PairingFailedException[] newArray(int size) {
            return new PairingFailedException[size];
        }
    };

    public PairingFailedException(int reason) {
        super(messageFor(reason));
        this.reasonCode = reason;
    }

    public int reason() {
        return this.reasonCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reason is written before the cause, and the Parcel constructor must read them back
        // in that same order.
        dest.writeInt(reasonCode);
        dest.writeSerializable(getCause());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PairingFailedException(Throwable cause) {
        super(messageFor(1), cause);
        this.reasonCode = 1;
    }

    /**
     * The FailureCode only shapes the message and is not stored. After a parcel round trip this
     * exception therefore reads as reason 3 with the message "Pairing Failed: Connection Attempt
     * Failed".
     */
    public PairingFailedException(FailureCode failureCode) {
        super(messageFor(failureCode));
        this.reasonCode = 3;
    }

    public PairingFailedException(int reason, Throwable cause) {
        super(messageFor(reason), cause);
        this.reasonCode = reason;
    }

    protected PairingFailedException(Parcel in) {
        this(in.readInt(), (Throwable) in.readSerializable());
    }

    private static String messageFor(FailureCode failureCode) {
        // A null FailureCode throws IllegalArgumentException while the super constructor's
        // argument is evaluated, so no exception object is created.
        if (failureCode == null) {
            throw new IllegalArgumentException("failureCode is null");
        } else {
            return "Pairing Failed: " + failureCode.name();
        }
    }

    private static String messageFor(int reason) {
        String message;
        switch (reason) {
            case REASON_UNKNOWN_CHECK_EXCEPTION:
                message = "Pairing Failed: Unknown, Check Nested Exception";
                break;
            case REASON_DEVICE_DISCONNECTED:
                message = "Pairing Failed: Device Disconnected During Pair";
                break;
            case REASON_CONNECTION_FAILED:
                message = "Pairing Failed: Connection Attempt Failed";
                break;
            case REASON_INVALID_SETTINGS:
                message = "Pairing Failed: Invalid Settings Provided";
                break;
            case REASON_RESET_FAILED:
                message = "Pairing Failed: Device Reset Attempt Failed";
                break;
            case REASON_DEVICE_NOT_DEFINED:
                message = "Pairing Failed: Device Type Was Not Known or Defined";
                break;
            case REASON_CANCELLED:
                message = "Pairing Failed: Pairing Attempt Cancelled By Partner App";
                break;
            case REASON_SERVICE_DIED:
                message = "Pairing Failed: Acme Health Service Died";
                break;
            case REASON_DEVICE_ALREADY_PAIRED:
                message = "Pairing Failed: This Device Is Already Paired";
                break;
            case REASON_ANOTHER_DEVICE_IS_PAIRING:
                message = "Pairing Failed: Another Device Is Pairing";
                break;
            case REASON_FIRST_SYNC_FAILED:
                message = "Pairing Failed: First Settings Sync Failed";
                break;
            case REASON_DEVICE_XML_DOWNLOAD_FAILED:
                message = "Pairing Failed: Acme Device Definition XML Download Failed";
                break;
            // Reasons outside 1 to 12, such as 0 or 13, fall here and get the plain message.
            default:
                message = "Pairing Failed";
        }

        return message;
    }
}
