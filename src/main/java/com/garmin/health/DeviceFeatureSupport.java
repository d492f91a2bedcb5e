/*
 * Records what one device, identified by MAC address, unit id and software version, supports.
 * Per-feature support statuses and the set of data sources are kept as Gson JSON strings rather
 * than live collections. Every feature read re-parses mFeatureMapJson and every write
 * re-serializes the whole map, so the JSON string is the only store and can be persisted as it is.
 * The completion and generic-query flags are ints, where 0 means false and any other value means
 * true, with raw getters beside the boolean views.
 */
package com.garmin.health;

import com.garmin.health.customlog.DataSource;
import com.garmin.health.settings.Feature;
import com.garmin.health.settings.SupportStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DeviceFeatureSupport
{
    private final String mMacAddress;
    private final long mUnitId;
    private final int mSoftwareVersion;
    /**
     * Both JSON fields stay null under the three-argument constructor; feature reads treat null as
     * an empty map, but getDataSources passes the null through.
     */
    private String mFeatureMapJson;
    private String mLoggingJson;

    /**
     * Stored as an int; isComplete treats any non-zero value as true, not only the 1 that
     * setComplete writes.
     */
    private int mIsComplete;
    private int mSupportsGenericQuery;

    public DeviceFeatureSupport(String macAddress, long unitId, int softwareVersion)
    {
        mMacAddress = macAddress;
        mUnitId = unitId;
        mSoftwareVersion = softwareVersion;
        // mSupportsGenericQuery keeps its default 0, so a new record reports neither complete nor
        // generic-query support.
        mIsComplete = 0;
    }

    public DeviceFeatureSupport(String macAddress, long unitId, int softwareVersion, String featureMapJson, String loggingJson, int complete,
                                int supportsGenericQuery)
    {
        mMacAddress = macAddress;
        mUnitId = unitId;
        mSoftwareVersion = softwareVersion;
        mFeatureMapJson = featureMapJson;
        mLoggingJson = loggingJson;
        mIsComplete = complete;
        mSupportsGenericQuery = supportsGenericQuery;
    }

    /**
     * Strings are immutable and the setters replace references, so sharing them still leaves the
     * copy independent of later changes to source.
     */
    public DeviceFeatureSupport(DeviceFeatureSupport source)
    {
        mMacAddress = source.mMacAddress;
        mUnitId = source.mUnitId;
        mSoftwareVersion = source.mSoftwareVersion;
        mFeatureMapJson = source.mFeatureMapJson;
        mLoggingJson = source.mLoggingJson;
        mIsComplete = source.mIsComplete;
        mSupportsGenericQuery = source.mSupportsGenericQuery;
    }

    public String getMacAddress()
    {
        return mMacAddress;
    }

    public long getUnitId()
    {
        return mUnitId;
    }

    public int getSoftwareVersion()
    {
        return mSoftwareVersion;
    }

    public String getFeatureMapJson()
    {
        return mFeatureMapJson;
    }

    public String getLoggingJson()
    {
        return mLoggingJson;
    }

    public boolean isComplete()
    {
        return mIsComplete != 0;
    }

    public int getCompleteFlag()
    {
        return mIsComplete;
    }

    public boolean isGenericQuerySupported()
    {
        return mSupportsGenericQuery != 0;
    }

    public int getSupportsGenericQueryFlag()
    {
        return mSupportsGenericQuery;
    }

    public void setFeatureStatus(Feature feature, SupportStatus status)
    {
        // Read-modify-write: the JSON is decoded, the entry is put, replacing any earlier status
        // for the feature, and the whole map is re-encoded.
        Map<Feature, SupportStatus> featureMap = getFeatureStatusMap();
        featureMap.put(feature, status);
        mFeatureMapJson = new Gson().toJson(featureMap);
    }

    public Map<Feature, SupportStatus> getFeatureStatusMap()
    {
        // The TypeToken keeps the generic key and value types, so Gson rebuilds Feature and
        // SupportStatus enums instead of plain strings.
        Type type = new TypeToken<Map<Feature, SupportStatus>>() {}.getType();
        Map<Feature, SupportStatus> featureMap = new Gson().fromJson(mFeatureMapJson, type);
        // Gson returns null for a null JSON string; an empty mutable map is substituted so
        // setFeatureStatus can put into it.
        if (featureMap == null)
        {
            featureMap = new HashMap<>();
        }

        return featureMap;
    }

    public void setDataSources(Set<DataSource> dataSources)
    {
        mLoggingJson = new Gson().toJson(dataSources);
    }

    public Set<Feature> getWaitingFeatures()
    {
        Set<Feature> features = new HashSet<>();
        // getFeatureStatus defaults missing entries to WAITING_UNKNOWN, so features never written
        // appear here too: an empty map yields every Feature value. Each iteration re-parses the
        // JSON.
        for (Feature feature : Feature.values())
        {
            if (getFeatureStatus(feature) == SupportStatus.WAITING_UNKNOWN)
            {
                features.add(feature);
            }
        }
        return features;
    }

    public Set<Feature> getReconnectingFeatures()
    {
        Set<Feature> features = new HashSet<>();
        // Only explicitly stored RECONNECTING_UNKNOWN entries appear, because absent features
        // default to WAITING_UNKNOWN.
        for (Feature feature : Feature.values())
        {
            if (getFeatureStatus(feature) == SupportStatus.RECONNECTING_UNKNOWN)
            {
                features.add(feature);
            }
        }
        return features;
    }

    public SupportStatus getFeatureStatus(Feature feature)
    {
        SupportStatus status = getFeatureStatusMap().get(feature);
        if (status == null)
        {
            status = SupportStatus.WAITING_UNKNOWN;
        }
        return status;
    }

    public Set<DataSource> getDataSources()
    {
        Type type = new com.google.gson.reflect.TypeToken<Set<DataSource>>() {}.getType();
        // There is no empty fallback here: a null mLoggingJson gives a null set, so callers must
        // check before iterating.
        Set<DataSource> dataSources = new Gson().fromJson(mLoggingJson, type);

        return dataSources;
    }

    public void setComplete(boolean complete)
    {
        mIsComplete = complete ? 1 : 0;
    }

    public void setGenericQuerySupported(boolean supported)
    {
        mSupportsGenericQuery = supported ? 1 : 0;
    }

    // Compares the hash of the identifying fields only
    public boolean matchesIdentity(String macAddress, long unitId, int softwareVersion)
    {
        return Objects.hash(macAddress, unitId, softwareVersion) == Objects.hash(mMacAddress, mUnitId, mSoftwareVersion);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof DeviceFeatureSupport)) return false;
        DeviceFeatureSupport that = (DeviceFeatureSupport)o;
        // mMacAddress is dereferenced directly, so the receiver needs a non-null MAC; the two JSON
        // fields are compared as strings, not as parsed collections.
        return mUnitId == that.mUnitId &&
               mSoftwareVersion == that.mSoftwareVersion &&
               mIsComplete == that.mIsComplete &&
               mSupportsGenericQuery == that.mSupportsGenericQuery &&
               mMacAddress.equals(that.mMacAddress) &&
               Objects.equals(mFeatureMapJson, that.mFeatureMapJson) &&
               Objects.equals(mLoggingJson, that.mLoggingJson);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same seven fields that equals compares, which keeps the two consistent.
        return Objects.hash(mMacAddress, mUnitId, mSoftwareVersion, mFeatureMapJson, mLoggingJson, mIsComplete, mSupportsGenericQuery);
    }

    @Override
    public String toString()
    {
        return "DeviceFeatureSupportDto{" + "mMacAddress='" + mMacAddress + '\'' + ", mUnitId=" + mUnitId + ", mSoftwareVersion=" + mSoftwareVersion + ", mFeatureMapJson='" +
               mFeatureMapJson + '\'' + ", mLoggingJson='" + mLoggingJson + '\'' + ", mIsComplete=" + mIsComplete + ", mSupportsGenericQuery=" + mSupportsGenericQuery + '}';
    }
}
