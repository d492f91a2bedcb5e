package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Contains accelerometer data stored in the specified binary format. Each packet holds three
 * samples and a 13 bit timestamp.
 *
 * {@link #RealTimeAccelerometer(byte[])} only fills in the 13 bit and the second-based timestamps.
 * {@link #RealTimeAccelerometer(byte[], long)} also computes millisecond timestamps from the
 * 13 bit timestamps of consecutive packets.
 */
public final class RealTimeAccelerometer implements Parcelable {
    private final List<AccelerometerSample> mAccelerometerSamples;

    private final byte mGRate;
    private final byte mActualSamplingRate;


    /**
     * Gives the offset of a sample inside an interval split into thirds, adding 1 when the
     * interval is not a multiple of 3. For example, position 2 and interval 40 give 2*13+1 = 27,
     * and position 1 gives 14.
     */
    private Long calculateSubdivide(int position, int millisecondsInterval){
        Long result = (long) position * (millisecondsInterval / 3);
        if ((millisecondsInterval % 3) - 1 >= 0){
            result++;
        }
        return result;
    }

    private int getGRate(){
        return mGRate;
    }
    private int getSamplingPeriod(){
        // Converts samples per second to milliseconds per sample, for example 25 to 40. A rate of
        // 0 throws ArithmeticException.
        return 1000 / mActualSamplingRate;
    }

    private int readInt12LSB(byte[] buffer, int offset) {
        if (buffer == null) throw new IllegalArgumentException("buffer is null");
        if ((offset < 0) || (offset + 1 > buffer.length))
            throw new IndexOutOfBoundsException("offset");
        // Takes the high nibble of the first byte as bits 0-3 and the next byte as bits 4-11;
        // unpackData masks off the sign extension. For example, 0x30 and 0x12 give 0x123.
        return unpackData(((buffer[offset] & 0xF0) >> 4) + (buffer[offset + 1] << 4));
    }

    private int readInt12MSB(byte[] buffer, int offset) {
        if (buffer == null) throw new IllegalArgumentException("buffer is null");
        if ((offset < 0) || (offset + 1 > buffer.length)) throw new IndexOutOfBoundsException("offset is out of bounds");

        // Takes the whole first byte as bits 0-7 and the low nibble of the next byte as bits 8-11.
        // For example, 0x23 and 0x01 give 0x123. Two 12-bit values share the middle byte.
        int s =  buffer[offset] & 0xFF;
        return unpackData( (s | ((buffer[offset + 1] & 0xF) << 8) ));
    }

    private int readUInt13LSB(byte[] buffer) {
        if (buffer == null) throw new IllegalArgumentException("buffer is null");
        if (1 > buffer.length) throw new IndexOutOfBoundsException("offset");
        // Byte 0 plus the low 5 bits of byte 1 gives a range of 0..8191. The top 3 bits of byte 1
        // hold the g-range.
        return  (buffer[0] & 0xFF) + ((buffer[1] & 0x1F) << 8);

    }

    // Sign-extends the 12 bit value and scales it by the g range
    private short unpackData(int value){
        value = value & 0x0FFF;
        // Shifting the 12-bit value into the top of a short sign-extends it. Dividing then
        // rescales it with integer division: at g=2 the divisor is 16, so 0xFFF becomes -1; at g=8
        // the divisor is 4.
        value = (short) (value << 4);
        return (short) (value / (16/(getGRate()/2)));
    }
    private byte readInt3MSB(byte buffer) {
        byte returnValue = 0x0;
        // Top 3 bits of the byte, range 0..7.
        returnValue += (buffer & 0xE0) >> 5;
        return returnValue;
    }
    private byte readInt4MSB(byte buffer) {
        byte returnValue = 0x0;
        // Top 4 bits of the byte, range 0..15.
        returnValue += (buffer & 0xF0) >> 4;
        return returnValue;
    }
    // Difference between two 13 bit counter values, taking wrap-around into account
    private short subtract13Bit(short mTimestamp13Local,  long mAccelOffset) {
        // A previous counter of 0 means there is no earlier packet, so the elapsed time is 0.
        if (mAccelOffset == 0) return 0;

        // Setting bit 13 on both values and then masking to 13 bits gives the difference modulo
        // 8192. For example, current 10 and previous 8190 give 12.
        mTimestamp13Local = (short) (mTimestamp13Local | 0x2000);
        mAccelOffset = mAccelOffset | 0x2000;
        short result = (short)(mTimestamp13Local -  (short)mAccelOffset);
        result = (short) (result & 0x1FFF);
        return result;

    }
    /**
     * Gets the collection of {@link AccelerometerSample} stored as list of
     * {@link AccelerometerSample} that contains the x, y and z values and the timestamps of each
     * sample.
     *
     * @return AccelerometerSample a list of samples
     */
    public java.util.List<AccelerometerSample> getAccelerometerSamples() {
        return mAccelerometerSamples;
    }

    /**
     * Gets the accelerometer sampling rate, in samples per second.
     *
     * @return sampling rate
     */
    public int getActualSamplingRate() {
        return mActualSamplingRate;
    }

    /**
     * Returns an ASCII representation of all the values.
     *
     * @return A string containing all the values
     */
    @Override
    public String toString() {
        return "RealTimeAccelerometer{" + "AccelerometerSamples=" + mAccelerometerSamples + '}';
    }

    // Parcelable implementation.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mAccelerometerSamples);
        dest.writeByte(mGRate);
        dest.writeByte(mActualSamplingRate);
    }

    /**
     * Form RealTimeAccelerometer without millisecond timestamps.
     * @param accelerometerData The accelerometer data
     */
    public RealTimeAccelerometer(byte[] accelerometerData) {
        short mTimestamp13Local = (short) readUInt13LSB(accelerometerData);
        long rightNow = System.currentTimeMillis();

        // Truncates to the whole second, for example 1234567 to 1234000.
        long cutOffRightNow = rightNow - (rightNow % 1000 );

        // Must run before any sample is read, because unpackData divides by the g-range. Bits 0..7
        // map to a range of 2..16.
        mGRate = (byte) ((readInt3MSB(accelerometerData[1]) + 1) * 2);
        mAccelerometerSamples = new ArrayList<AccelerometerSample>();
        // Must be set before the samples are built, because getSamplingPeriod divides by it.
        mActualSamplingRate = (byte) (readInt4MSB(accelerometerData[15])* 25);
        // Each packet holds three x/y/z triples from byte 2 onward. The earlier samples are placed
        // two and one sampling periods before the packet's counter.
        mAccelerometerSamples.add(new AccelerometerSample(readInt12MSB(accelerometerData, 2), readInt12LSB(accelerometerData, 3), readInt12MSB(accelerometerData, 5),(short) (mTimestamp13Local - (2 * getSamplingPeriod())),cutOffRightNow));
        mAccelerometerSamples.add(new AccelerometerSample(readInt12LSB(accelerometerData, 6), readInt12MSB(accelerometerData, 8), readInt12LSB(accelerometerData, 9),(short) (mTimestamp13Local - (1 * getSamplingPeriod())),cutOffRightNow));
        mAccelerometerSamples.add(new AccelerometerSample(readInt12MSB(accelerometerData, 11), readInt12LSB(accelerometerData, 12), readInt12MSB(accelerometerData, 14),mTimestamp13Local,cutOffRightNow));
    }

    /**
     * Form RealTimeAccelerometer with millisecond timestamps.
     * @param accelData The accelerometer data
     * @param lastUpdated Not used
     */
    public RealTimeAccelerometer(byte[] accelData, long lastUpdated) {
        // Builds the samples once with second timestamps only; they are cleared and rebuilt below.
        this(accelData);
        short localTimeStamp13 = (short) readUInt13LSB(accelData);
        long rightNow = System.currentTimeMillis();
        long cutOffRightNow = rightNow - (rightNow % 1000 );
        AtomicLong accelOffset = RealTimeParser.sAccelOffset;
        // Shared static state: stores this packet's counter and gets back the previous one.
        // Packets must arrive in order, or the deltas are wrong.
        short delta = subtract13Bit(localTimeStamp13, accelOffset.getAndSet(localTimeStamp13));

        AtomicReference<Long> accelTimestamp = RealTimeParser.sAccelTimestamp;
        // The first packet seeds the running timestamp from the whole-second clock plus the
        // counter. Later packets only advance it by the delta.
        if (accelTimestamp.get().longValue() == 0)
            accelTimestamp.set(cutOffRightNow + localTimeStamp13);
        else{
            accelTimestamp.set(accelTimestamp.get().longValue() + delta);
        }
        // Spreads the three samples across the delta, with the last one at the running time. For a
        // delta of 40 the offsets are -27, -14 and 0.
        long timestamp1 = accelTimestamp.get().longValue() - calculateSubdivide(2,delta);
        long timestamp2 = accelTimestamp.get().longValue() - calculateSubdivide(1,delta);
        long timestamp3 = accelTimestamp.get().longValue();
        mAccelerometerSamples.clear();
        mAccelerometerSamples.add(new AccelerometerSample(readInt12MSB(accelData, 2), readInt12LSB(accelData, 3), readInt12MSB(accelData, 5),(short) (localTimeStamp13 - (2 * getSamplingPeriod())),cutOffRightNow,timestamp1));
        mAccelerometerSamples.add(new AccelerometerSample(readInt12LSB(accelData, 6), readInt12MSB(accelData, 8), readInt12LSB(accelData, 9),(short) (localTimeStamp13 - (1 * getSamplingPeriod())),cutOffRightNow,timestamp2));
        mAccelerometerSamples.add(new AccelerometerSample(readInt12MSB(accelData, 11), readInt12LSB(accelData, 12), readInt12MSB(accelData, 14),localTimeStamp13,cutOffRightNow,timestamp3));
    }


    /**
     * Reads in the same order that writeToParcel writes: list, g-range, rate.
     */
    private RealTimeAccelerometer(Parcel in) {
        mAccelerometerSamples = in.createTypedArrayList(AccelerometerSample.CREATOR);
        mGRate = in.readByte();
        mActualSamplingRate = in.readByte();
    }

    public static final Creator<RealTimeAccelerometer> CREATOR =
            new Creator<RealTimeAccelerometer>() {
                @Override
                public RealTimeAccelerometer createFromParcel(Parcel in) {
                    return new RealTimeAccelerometer(in);
                }

                @Override
                public RealTimeAccelerometer[] newArray(int size) {
                    return new RealTimeAccelerometer[size];
                }
            };
}
