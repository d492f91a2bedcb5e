/*
 * Carries a sync outcome across a Parcel: success as one byte, then finish time, failure code name
 * and warning. CREATOR reads them back in that order. The ErrorCode itself is not written; the
 * receiver rebuilds it from the name.
 */
package com.garmin.android.lib.connectdevicesync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ErrorCode;

/**
 * Outcome of the last sync with a remote device: whether it succeeded, when it finished, the
 * failure that ended it and any warning from its execution.
 */
public final class DeviceSyncResult implements Parcelable
{
    public static final Creator<DeviceSyncResult> CREATOR = new Creator<DeviceSyncResult>()
    {
        // Reads fields in the order writeToParcel writes them, so the two methods must change
        // together.
        public DeviceSyncResult createFromParcel(Parcel source)
        {
            DeviceSyncResult result = new DeviceSyncResult();
            result.setSuccessful(source.readByte() == 1);
            result.setFinishTime(source.readLong());
            result.setFailureCodeName(source.readString());
            result.setExecutionWarning(source.readString());
            // failureCode is rebuilt from its name. valueOf throws IllegalArgumentException for a
            // name that no ErrorCode has, and a null name leaves failureCode null.
            if (result.failureCodeName != null) {
                result.failureCode = ErrorCode.valueOf(result.failureCodeName);
            }
            return result;
        }

        public DeviceSyncResult[] newArray(int size)
        {
            return new DeviceSyncResult[size];
        }
    };

    private boolean successful;
    /**
     * Stays -1 until a finish time is set, so -1 means the sync has not finished.
     */
    private long finishTime = -1;
    /**
     * The code and its name are set separately, and only the name crosses a parcel.
     */
    private ErrorCode failureCode;
    private String failureCodeName;
    private String executionWarning;

    public boolean isSuccessful()
    {
        return successful;
    }

    public void setSuccessful(boolean successful)
    {
        this.successful = successful;
    }

    public long getFinishTime()
    {
        return finishTime;
    }

    public void setFinishTime(long finishTime)
    {
        this.finishTime = finishTime;
    }

    public ErrorCode getFailureCode()
    {
        return failureCode;
    }

    public void setFailureCode(ErrorCode failureCode)
    {
        this.failureCode = failureCode;
    }

    public String getFailureCodeName()
    {
        return failureCodeName;
    }

    public void setFailureCodeName(String failureCodeName)
    {
        this.failureCodeName = failureCodeName;
    }

    public String getExecutionWarning()
    {
        return executionWarning;
    }

    public void setExecutionWarning(String executionWarning)
    {
        this.executionWarning = executionWarning;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Success is written as byte 1 or 0, and createFromParcel treats only 1 as true.
        dest.writeByte((byte) (successful ? 1 : 0));
        dest.writeLong(finishTime);
        dest.writeString(failureCodeName);
        dest.writeString(executionWarning);
    }
}
