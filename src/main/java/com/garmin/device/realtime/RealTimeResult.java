package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains the possible real-time data values for one {@link RealTimeDataType}; values
 * that were not set are null.
 */
public final class RealTimeResult implements Parcelable {

    /**
     * @return RealTimeAccelerometer, or null if this result does not contain it.
     */
    public RealTimeAccelerometer getAccelerometer() {
        return mRealTimeAccelerometer;
    }

    /**
     * @return RealTimeAscent, or null if this result does not contain it.
     */
    public RealTimeAscent getAscent() {
        // This value is stored by setMeters, so the field and setter names differ from this
        // getter.
        return mMeters;
    }

    /**
     * @return RealTimeBodyBattery, or null if this result does not contain it.
     */
    public RealTimeBodyBattery getBodyBattery() {
        return mBodyBattery;
    }

    /**
     * @return RealTimeCalories, or null if this result does not contain it.
     */
    public RealTimeCalories getCalories() {
        return mCalories;
    }

    /**
     * @return RealTimeDataType
     */
    public RealTimeDataType getDataType() {
        return mDataType;
    }

    /**
     * @return RealTimeHeartRate, or null if this result does not contain it.
     */
    public RealTimeHeartRate getHeartRate() {
        return mHeartRate;
    }

    /**
     * @return RealTimeHeartRateVariability, or null if this result does not contain it.
     */
    public RealTimeHeartRateVariability getHeartRateVariability() {
        return mHeartRateVariability;
    }

    /**
     * @return RealTimeIntensityMinutes, or null if this result does not contain it.
     */
    public RealTimeIntensityMinutes getIntensityMinutes() {
        return mIntensityMinutes;
    }

    /**
     * @return RealTimeRespiration, or null if this result does not contain it.
     */
    public RealTimeRespiration getRespiration() {
        return mRespiration;
    }

    /**
     * @return RealTimeSpo2, or null if this result does not contain it.
     */
    public RealTimeSpo2 getSpo2() {
        return mSpo2;
    }

    /**
     * @return RealTimeSteps, or null if this result does not contain it.
     */
    public RealTimeSteps getSteps() {
        return mSteps;
    }

    /**
     * @return RealTimeStress, or null if this result does not contain it.
     */
    public RealTimeStress getStress() {
        return mStress;
    }

    /**
     * These setters are package-private, so only code in this package fills a result after
     * construction.
     */
    void setAccelerometer(RealTimeAccelerometer realTimeAccelerometer) {
        mRealTimeAccelerometer = realTimeAccelerometer;
    }

    void setBodyBattery(RealTimeBodyBattery bodyBattery) {
        mBodyBattery = bodyBattery;
    }

    void setCalories(RealTimeCalories calories) {
        mCalories = calories;
    }

    void setHeartRate(RealTimeHeartRate heartRate) {
        mHeartRate = heartRate;
    }

    void setHeartRateVariability(RealTimeHeartRateVariability heartRateVariability) {
        mHeartRateVariability = heartRateVariability;
    }

    void setIntensityMinutes(RealTimeIntensityMinutes intensityMinutes) {
        mIntensityMinutes = intensityMinutes;
    }

    void setMeters(RealTimeAscent meters) {
        mMeters = meters;
    }

    void setRespiration(RealTimeRespiration respiration) {
        mRespiration = respiration;
    }

    void setSpo2(RealTimeSpo2 spo2) {
        mSpo2 = spo2;
    }

    void setSteps(RealTimeSteps steps) {
        mSteps = steps;
    }

    void setStress(RealTimeStress stress) {
        mStress = stress;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable also handles null fields, so unset readings come back as null. This
        // order is the wire contract: it must match the Parcel constructor line for line, and a
        // new field must be added at the same position in both places.
        parcel.writeParcelable(mDataType, i);
        parcel.writeParcelable(mHeartRateVariability, i);
        parcel.writeParcelable(mSteps, i);
        parcel.writeParcelable(mCalories, i);
        parcel.writeParcelable(mMeters, i);
        parcel.writeParcelable(mIntensityMinutes, i);
        parcel.writeParcelable(mHeartRate, i);
        parcel.writeParcelable(mStress, i);
        parcel.writeParcelable(mRealTimeAccelerometer, i);
        parcel.writeParcelable(mSpo2, i);
        parcel.writeParcelable(mRespiration, i);
        parcel.writeParcelable(mBodyBattery, i);

    }

    /**
     * Only the data type is fixed here. The package-private setters fill whichever readings a
     * packet carried, and the rest stay null.
     */
    RealTimeResult(RealTimeDataType dataType) {
        mDataType = dataType;
    }

    private RealTimeResult(Parcel in) {
        // Each field is read in exactly the order written, using its own type's class loader. A
        // mismatch would hand one type's data to another field's creator and break every read
        // after it.
        mDataType = in.readParcelable(RealTimeDataType.class.getClassLoader());
        mHeartRateVariability = in.readParcelable(RealTimeHeartRateVariability.class.getClassLoader());
        mSteps = in.readParcelable(RealTimeSteps.class.getClassLoader());
        mCalories = in.readParcelable(RealTimeCalories.class.getClassLoader());
        mMeters = in.readParcelable(RealTimeAscent.class.getClassLoader());
        mIntensityMinutes = in.readParcelable(RealTimeIntensityMinutes.class.getClassLoader());
        mHeartRate = in.readParcelable(RealTimeHeartRate.class.getClassLoader());
        mStress = in.readParcelable(RealTimeStress.class.getClassLoader());
        mRealTimeAccelerometer = in.readParcelable(RealTimeAccelerometer.class.getClassLoader());
        mSpo2 = in.readParcelable(RealTimeSpo2.class.getClassLoader());
        mRespiration = in.readParcelable(RealTimeRespiration.class.getClassLoader());
        mBodyBattery = in.readParcelable(RealTimeBodyBattery.class.getClassLoader());
    }

    public static final Creator<RealTimeResult> CREATOR = new Creator<RealTimeResult>() {
        @Override
        public RealTimeResult createFromParcel(Parcel parcel) {
            return new RealTimeResult(parcel);
        }

        @Override
        public RealTimeResult[] newArray(int i) {
            return new RealTimeResult[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the data type is final. The readings must stay mutable because they are set after
     * construction.
     */
    private final RealTimeDataType mDataType;
    private RealTimeHeartRateVariability mHeartRateVariability;
    private RealTimeSteps mSteps;
    private RealTimeCalories mCalories;
    private RealTimeAscent mMeters;
    private RealTimeIntensityMinutes mIntensityMinutes;
    private RealTimeHeartRate mHeartRate;
    private RealTimeStress mStress;
    private RealTimeAccelerometer mRealTimeAccelerometer;
    private RealTimeSpo2 mSpo2;
    private RealTimeRespiration mRespiration;
    private RealTimeBodyBattery mBodyBattery;
}
