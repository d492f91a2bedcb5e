/*
 * Lists the device services a connection can expose, pairing some with a characteristic UUID and a
 * DeviceService, some with only a DeviceService, and CONNECT_IQ with neither. The static block
 * runs after all constants exist, builds serviceByUuid from every constant holding both values,
 * then creates CREATOR. The helpers query either that map or the uuid field. Constants cross a
 * Parcel as their name, so renaming one breaks reading data written under the old name.
 */
package com.garmin.android.deviceinterface.connection.ble;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.device.realtime.util.RealTimeUuidDefinition;
import com.garmin.health.DeviceService;
import com.google.common.collect.ImmutableBiMap;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

public enum ServiceType implements Parcelable {
    CONNECT_IQ(null),
    GFDI(DeviceService.GFDI),
    NFC(DeviceService.NFC),
    REAL_TIME_HR(RealTimeUuidDefinition.REAL_TIME_HEART_RATE_CHARACTERISTIC_UUID, DeviceService.REAL_TIME_HR),
    REAL_TIME_STEPS(RealTimeUuidDefinition.REAL_TIME_STEPS_CHARACTERISTIC_UUID, DeviceService.REAL_TIME_STEPS),
    REAL_TIME_CALORIES(RealTimeUuidDefinition.REAL_TIME_CALORIES_CHARACTERISTIC_UUID, DeviceService.REAL_TIME_CALORIES),
    REAL_TIME_ACCELEROMETER(RealTimeUuidDefinition.REAL_TIME_ACCELEROMETER_UUID, DeviceService.REAL_TIME_ACCELEROMETER),
    REAL_TIME_FLOORS(RealTimeUuidDefinition.REAL_TIME_FLOORS_CLIMBED_CHARACTERISTIC_UUID, DeviceService.REAL_TIME_FLOORS),
    REAL_TIME_INTENSITY(RealTimeUuidDefinition.REAL_TIME_INTENSITY_MINUTES_CHARACTERISTIC_UUID, DeviceService.REAL_TIME_INTENSITY),
    REAL_TIME_HRV(RealTimeUuidDefinition.REAL_TIME_HEART_RATE_VARIABILITY_UUID, DeviceService.REAL_TIME_HRV),
    REAL_TIME_STRESS(RealTimeUuidDefinition.REAL_TIME_STRESS_UUID, DeviceService.REAL_TIME_STRESS),
    REAL_TIME_SPO2(RealTimeUuidDefinition.REAL_TIME_SPO2_UUID, DeviceService.REAL_TIME_SPO2),
    REAL_TIME_BODY_BATTERY(RealTimeUuidDefinition.REAL_TIME_BODY_BATTERY_UUID, DeviceService.REAL_TIME_BODY_BATTERY),
    REAL_TIME_RESPIRATION(RealTimeUuidDefinition.REAL_TIME_RESPIRATION_UUID, DeviceService.REAL_TIME_RESPIRATION),
    KEEP_ALIVE(DeviceService.KEEP_ALIVE),
    REAL_TIME_SPAM(DeviceService.REAL_TIME_SPAM),
    ECHO(DeviceService.ECHO);

    public final UUID uuid;
    public final DeviceService service;
    /**
     * Guava's builder rejects a repeated key or value at build(), so two constants sharing a UUID
     * or a mapped service would make class initialization fail.
     */
    public static final ImmutableBiMap<UUID, DeviceService> serviceByUuid;
    public static final Creator<ServiceType> CREATOR;

    ServiceType(DeviceService service) {
        this(null, service);
    }

    ServiceType(UUID uuid, DeviceService service) {
        this.uuid = uuid;
        this.service = service;
    }

    /**
     * True only for services paired with a UUID; null, or a service held only by a UUID-less
     * constant such as GFDI, gives false.
     */
    public static boolean isMappedService(DeviceService service) {
        if (service != null) {
            return serviceByUuid.inverse().containsKey(service);
        }
        return false;
    }

    /**
     * Intersects a fresh set of UUID-bearing types with the argument, so retainAll never changes
     * the caller's set; for {GFDI, REAL_TIME_HR} the intersection is {REAL_TIME_HR} and the result
     * is true.
     */
    public static boolean containsUuidService(Set<ServiceType> serviceTypes) {
        if (serviceTypes == null) {
            return false;
        }
        Set<ServiceType> uuidTypes = getUuidServiceTypes();
        uuidTypes.retainAll(serviceTypes);
        return uuidTypes.size() > 0;
    }

    /**
     * Returns a new mutable set on each call, which containsUuidService relies on when it trims
     * the result in place.
     */
    public static Set<ServiceType> getUuidServiceTypes() {
        EnumSet<ServiceType> serviceTypes = EnumSet.noneOf(ServiceType.class);
        for (ServiceType serviceType : EnumSet.allOf(ServiceType.class)) {
            if (serviceType.uuid != null) {
                serviceTypes.add(serviceType);
            }
        }
        return serviceTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is the whole wire form; createFromParcel maps it back with valueOf, which
        // throws for a name no constant has.
        dest.writeString(this.name());
    }

    static {
        ImmutableBiMap.Builder<UUID, DeviceService> builder = ImmutableBiMap.builder();
        for (ServiceType serviceType : ServiceType.values()) {
            if (serviceType.uuid != null && serviceType.service != null) {
                builder.put(serviceType.uuid, serviceType.service);
            }
        }
        serviceByUuid = builder.build();
        CREATOR = new Creator<ServiceType>() {
            @Override
            public ServiceType createFromParcel(final Parcel source) {
                return ServiceType.valueOf(source.readString());
            }

            @Override
            public ServiceType[] newArray(final int size) {
                return new ServiceType[size];
            }
        };
    }
}
