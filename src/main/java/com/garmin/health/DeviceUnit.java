/*
 * Immutable pair of a device address and a numeric unit ID, both set once in the constructor.
 */
package com.garmin.health;

public class DeviceUnit {

    private final String address;
    private final long unitId;


    public DeviceUnit(String address, long unitId) {
        this.address = address;
        this.unitId = unitId;
    }

    public String getAddress() {
        return address;
    }

    public long getUnitId() {
        return unitId;
    }
}
