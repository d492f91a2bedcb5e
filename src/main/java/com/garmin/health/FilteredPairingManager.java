/*
 * Wraps DevicePairingManager so that unit-id association and unbonding reach the base class only
 * for addresses the DeviceFilter accepts, and it reports no device as known.
 */
package com.garmin.health;

import com.garmin.device.pairing.devices.DeviceInfoDTO;

/**
 * Pairing manager that only acts on devices accepted by a filter.
 */
public class FilteredPairingManager extends DevicePairingManager
{
    private final DeviceFilter filter;

    public FilteredPairingManager(DeviceFilter deviceFilter){
        this.filter = deviceFilter;
    }

    @Override
    public void associateUnitId(String macAddress, long unitId){
        // A false result from the filter drops the call, and the caller gets no signal that the
        // association was skipped.
        if(!filter.handleConnectionCompleted(macAddress)){
            return;
        }
        super.associateUnitId(macAddress, unitId);
    }

    @Override
    public void unbondDevice(final String macAddress){
        // Uses the same gate as associateUnitId, so unbonding a rejected address never reaches the
        // base class.
        if(!filter.handleConnectionCompleted(macAddress)){
            return;
        }
        super.unbondDevice(macAddress);
    }

    @Override
    public boolean isKnownDevice(DeviceInfoDTO device)
    {
        // Returns false for every device, whatever it contains.
        return false;
    }
}
