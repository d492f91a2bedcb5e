/*
 * Carries eleven typed log lists, one per kind of log, and moves them across process boundaries as
 * a Parcelable. The Parcel constructor and writeToParcel walk the lists in one fixed order, and
 * that order is the parcel format; estimateSize measures the format by writing it. Because every
 * setter guards against null, hasData and writeToParcel call list methods without null checks.
 * Lists are stored and handed out by reference, so a caller that changes one changes this result.
 */
package com.garmin.health.customlog;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;
import com.garmin.health.database.dtos.HeartRateLog;
import com.garmin.health.database.dtos.HeartRateVariabilityLog;
import com.garmin.health.database.dtos.PulseOxLog;
import com.garmin.health.database.dtos.RawAccelerometerLog;
import com.garmin.health.database.dtos.RawEcgLog;
import com.garmin.health.database.dtos.RawGyroscopeLog;
import com.garmin.health.database.dtos.RawPpgLog;
import com.garmin.health.database.dtos.RespirationLog;
import com.garmin.health.database.dtos.StepLog;
import com.garmin.health.database.dtos.StressLog;
import com.garmin.health.database.dtos.ZeroCrossingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The raw logged data of one device and time window, one list per logging DAO. Each DAO fills its
 * own list, and a list that no DAO filled stays empty, never null.
 */
public class LegacyLoggingResult implements Parcelable, Marker {
    /**
     * Each list starts empty, so a fresh result has no null list before any setter runs.
     */
    private List<HeartRateVariabilityLog> hrvList = new ArrayList<>();
    private List<ZeroCrossingLog> zeroCrossingList = new ArrayList<>();
    private List<HeartRateLog> heartRateList = new ArrayList<>();
    private List<StressLog> stressList = new ArrayList<>();
    private List<StepLog> stepList = new ArrayList<>();
    private List<PulseOxLog> pulseOxList = new ArrayList<>();
    private List<RespirationLog> respirationList = new ArrayList<>();
    private List<RawAccelerometerLog> rawAccelerometerList = new ArrayList<>();
    private List<RawGyroscopeLog> rawGyroscopeList = new ArrayList<>();
    private List<RawPpgLog> rawPpgList = new ArrayList<>();
    private List<RawEcgLog> rawEcgList = new ArrayList<>();

    public LegacyLoggingResult() {
    }

    /**
     * The read order here must match writeToParcel field for field; swapping two lines on either
     * side would feed one type's bytes to another type's CREATOR. Android's createTypedArrayList
     * gives null only for a list written as null, which writeToParcel does not produce while every
     * field stays non-null.
     */
    protected LegacyLoggingResult(Parcel in) {
        hrvList = in.createTypedArrayList(HeartRateVariabilityLog.CREATOR);
        zeroCrossingList = in.createTypedArrayList(ZeroCrossingLog.CREATOR);
        heartRateList = in.createTypedArrayList(HeartRateLog.CREATOR);
        stressList = in.createTypedArrayList(StressLog.CREATOR);
        stepList = in.createTypedArrayList(StepLog.CREATOR);
        pulseOxList = in.createTypedArrayList(PulseOxLog.CREATOR);
        respirationList = in.createTypedArrayList(RespirationLog.CREATOR);
        rawAccelerometerList = in.createTypedArrayList(RawAccelerometerLog.CREATOR);
        rawGyroscopeList = in.createTypedArrayList(RawGyroscopeLog.CREATOR);
        rawPpgList = in.createTypedArrayList(RawPpgLog.CREATOR);
        rawEcgList = in.createTypedArrayList(RawEcgLog.CREATOR);
    }

    /**
     * Returns the stored list itself, so adding to it changes this result.
     */
    public List<HeartRateVariabilityLog> getHrvList() {
        return hrvList;
    }

    /**
     * Keeps the caller's list rather than a copy, and turns null into a fresh empty list; every
     * other setter follows the same rule.
     */
    public void setHrvList(List<HeartRateVariabilityLog> hrvList) {
        this.hrvList = hrvList == null ? new ArrayList<>() : hrvList;
    }

    public List<ZeroCrossingLog> getZeroCrossingList() {
        return zeroCrossingList;
    }

    public void setZeroCrossingList(List<ZeroCrossingLog> zeroCrossingList) {
        this.zeroCrossingList = zeroCrossingList == null ? new ArrayList<>() : zeroCrossingList;
    }

    public List<HeartRateLog> getHeartRateList() {
        return heartRateList;
    }

    public void setHeartRateList(List<HeartRateLog> heartRateList) {
        this.heartRateList = heartRateList == null ? new ArrayList<>() : heartRateList;
    }

    public List<StressLog> getStressList() {
        return stressList;
    }

    public void setStressList(List<StressLog> stressList) {
        this.stressList = stressList == null ? new ArrayList<>() : stressList;
    }

    public List<StepLog> getStepList() {
        return stepList;
    }

    public void setStepList(List<StepLog> stepList) {
        this.stepList = stepList == null ? new ArrayList<>() : stepList;
    }

    public List<PulseOxLog> getPulseOxList() {
        return pulseOxList;
    }

    public void setPulseOxList(List<PulseOxLog> pulseOxList) {
        this.pulseOxList = pulseOxList == null ? new ArrayList<>() : pulseOxList;
    }

    public List<RespirationLog> getRespirationList() {
        return respirationList;
    }

    public void setRespirationList(List<RespirationLog> respirationList) {
        this.respirationList = respirationList == null ? new ArrayList<>() : respirationList;
    }

    public List<RawAccelerometerLog> getRawAccelerometerList() {
        return rawAccelerometerList;
    }

    public void setRawAccelerometerList(List<RawAccelerometerLog> rawAccelerometerList) {
        this.rawAccelerometerList = rawAccelerometerList == null ? new ArrayList<>() : rawAccelerometerList;
    }

    public List<RawGyroscopeLog> getRawGyroscopeList() {
        return rawGyroscopeList;
    }

    public void setRawGyroscopeList(List<RawGyroscopeLog> rawGyroscopeList) {
        this.rawGyroscopeList = rawGyroscopeList == null ? new ArrayList<>() : rawGyroscopeList;
    }

    public List<RawPpgLog> getRawPpgList() {
        return rawPpgList;
    }

    public void setRawPpgList(List<RawPpgLog> rawPpgList) {
        this.rawPpgList = rawPpgList == null ? new ArrayList<>() : rawPpgList;
    }

    public List<RawEcgLog> getRawEcgList() {
        return rawEcgList;
    }

    public void setRawEcgList(List<RawEcgLog> rawEcgList) {
        this.rawEcgList = rawEcgList == null ? new ArrayList<>() : rawEcgList;
    }

    /**
     * The size in bytes this result takes when written to a Parcel.
     */
    public int estimateSize() {
        // Serializes the whole result to measure it, so the cost grows with the number of logs.
        // Parcel.obtain takes a pooled parcel, and recycle in finally returns it even if writing
        // throws.
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }

    /** True when any of the lists holds a log. */
    public boolean hasData() {
        // Stops at the first non-empty list; an all-empty result, as from the no-argument
        // constructor, gives false.
        return !hrvList.isEmpty() || !zeroCrossingList.isEmpty() || !heartRateList.isEmpty()
                || !stressList.isEmpty() || !stepList.isEmpty() || !pulseOxList.isEmpty()
                || !respirationList.isEmpty() || !rawAccelerometerList.isEmpty()
                || !rawGyroscopeList.isEmpty() || !rawPpgList.isEmpty() || !rawEcgList.isEmpty();
    }

    @Override
    public int describeContents() {
        // 0 means none of the contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeTypedList writes a count and then each log; the Parcel constructor mirrors
        // this order.
        dest.writeTypedList(hrvList);
        dest.writeTypedList(zeroCrossingList);
        dest.writeTypedList(heartRateList);
        dest.writeTypedList(stressList);
        dest.writeTypedList(stepList);
        dest.writeTypedList(pulseOxList);
        dest.writeTypedList(respirationList);
        dest.writeTypedList(rawAccelerometerList);
        dest.writeTypedList(rawGyroscopeList);
        dest.writeTypedList(rawPpgList);
        dest.writeTypedList(rawEcgList);
    }

    /**
     * Android finds this field by its name, CREATOR, when unparceling; newArray serves typed
     * arrays of results.
     */
    public static final Creator<LegacyLoggingResult> CREATOR = new Creator<LegacyLoggingResult>() {
        @Override
        public LegacyLoggingResult createFromParcel(Parcel in) {
            return new LegacyLoggingResult(in);
        }

        @Override
        public LegacyLoggingResult[] newArray(int size) {
            return new LegacyLoggingResult[size];
        }
    };
}
