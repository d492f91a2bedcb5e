/*
 * Declares the Room database for paired-device data and the seven DAO accessors through which the
 * rest of the code reaches its tables. DeviceDatabase_Impl supplies the bodies, each returning one
 * cached DAO per database instance. It also passes the same version 10 given here to its
 * open-helper delegate.
 */
package com.garmin.health.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.garmin.health.ConnectionAuth;
import com.garmin.health.DeviceFeatureSupport;
import com.garmin.health.DeviceSettingsEntity;
import com.garmin.health.DeviceStore2;
import com.garmin.health.DeviceUnitDao;
import com.garmin.health.DeviceXmlDto;
import com.garmin.health.ItemStore;
import com.garmin.health.KnownDeviceDao;
import com.garmin.health.RecordDao;

/**
 * The device database that GHDeviceDatabaseManager opens. The hand-written DeviceDatabase_Impl
 * creates the version 10 schema that Migration6To7 to Migration9To10 lead to.
 */
@Database(entities = {DeviceSettingsEntity.class, DeviceXmlDto.class, ConnectionAuth.class, DeviceFeatureSupport.class}, version = 10)
public abstract class DeviceDatabase extends RoomDatabase {
    public abstract ItemStore deviceInfoDao();

    public abstract KnownDeviceDao knownDeviceDao();

    public abstract DeviceUnitDao deviceUnitDao();

    // Typed as RecordDao; DeviceDatabase_Impl backs it with DeviceSettingsDao.
    public abstract RecordDao deviceSettingsDao();

    public abstract DeviceXmlDto.Dao deviceXmlDao();

    public abstract ConnectionAuth.ConnectionAuthDao connectionAuthDao();

    public abstract DeviceStore2 featureSupportDao();
}
