/*
 * Declares the storage operations a paired-device database must supply: writing a device record
 * with bonding keys, offset-based raw reads and writes, name lookup by device id, and an
 * asynchronous fetch that reports failures through ErrorListener.
 */
package com.garmin.health;

public interface PairedDeviceDatabaseDelegate
{
    void writeRecord(DeviceInfoDto deviceInfo, byte[] record, BondingKeys bondingKeys);

    public boolean putRecord(long offset, byte[] data);

    /**
     * Fetches asynchronously stored metadata queried from a given identifier.
     *
     * @param deviceId      An identifier matching a record in the paired device database.
     * @param errorListener Error listener that can accept throwable.
     */
    void fetchAsync(long deviceId, ErrorListener errorListener);

    byte[] getRecord(long offset);

    String getName(long deviceId);

    public interface ErrorListener
    {
        void onError(Throwable throwable);
    }
}
