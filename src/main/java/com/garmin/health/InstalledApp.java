package com.garmin.health;

import com.garmin.proto.generated.GDIConnectIQInstalledApps;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Holds one installed app's UUID, type, name, version, size, source id and disabled flag. The UUID
 * travels as 16 big-endian bytes through uuidToBytes and uuidFromBytes.
 */
public class InstalledApp {

    public static int DEFAULT_SOURCE = 0;
    public static int INVALID_SOURCE = -1;

    private UUID appId;
    private GDIConnectIQInstalledApps.AppType appType;
    private String name;
    private int version;
    /**
     * Starts at -1, the same value as INVALID_SOURCE, so the three-argument constructor leaves the
     * source marked invalid.
     */
    private int nativeAppSourceId = -1;
    private boolean disabled;
    private long size;

    /**
     * Constructor
     *
     * @param appId UUID of the app
     * @param version version of the app
     * @param size size of the app
     * @param disabled Flag indicating if the app is disabled
     * @param appSource Source ID of the app
     * @param type Type of the app
     */
    public InstalledApp(UUID appId, int version, long size, boolean disabled, int appSource, GDIConnectIQInstalledApps.AppType type) {
        this.appId = appId;
        this.version = version;
        this.size = size;
        this.disabled = disabled;
        nativeAppSourceId = appSource;
        appType = type;
    }

    /**
     * Constructor
     *
     * @param appId array of bytes that represent the UUID of the app
     * @param name the name of the app
     * @param version version of the app
     * @param size size of the app
     * @param disabled Flag indicating if the app is disabled
     * @param appSource Source ID of the app
     * @param type Type of the app
     */
    public InstalledApp(byte[] appId, String name, int version, long size, boolean disabled, int appSource, GDIConnectIQInstalledApps.AppType type) {
        setAppIdBytes(appId);
        this.name = name;
        this.version = version;
        this.size = size;
        this.disabled = disabled;
        nativeAppSourceId = appSource;
        appType = type;
    }

    /**
     * Constructor
     *
     * @param appId UUID of the app
     * @param type Type of the app
     * @param disabled Flag indicating if the app is disabled
     */
    public InstalledApp(UUID appId, GDIConnectIQInstalledApps.AppType type, boolean disabled) {
        this.appId = appId;
        appType = type;
        this.disabled = disabled;
    }

    /**
     * Getter for the app UUID
     *
     * @return the app UUID saved internally
     */
    public UUID getAppId() {
        return appId;
    }

    /**
     * Converts the internal @InstalledApp.appId to bytes
     *
     * @return the @InstalledApp.appId formatted into a byte array
     */
    public byte[] getAppIdBytes() {
        // Builds a new 16-byte array on every call. Throws NullPointerException while appId is
        // null.
        return uuidToBytes(appId);
    }

    /**
     * Returns the type of app (@AppType)
     *
     * @return @AppType of the app
     */
    public GDIConnectIQInstalledApps.AppType getAppType() {
        return appType;
    }

    /**
     * Return the name of the app
     *
     * @return String representing the name of the app
     */
    public String getName() {
        return name;
    }

    /**
     * Getter for the native source id of the app
     *
     * @return an int representing the source id of the app
     */
    public int getNativeAppSourceId() {
        return nativeAppSourceId;
    }

    /**
     * Getter for the size of the app
     *
     * @return the size of the app
     */
    public long getSize() {
        return size;
    }

    /**
     * Getter for the app version
     *
     * @return the version of the app
     */
    public int getVersion() {
        return version;
    }

    /**
     * Returns if the app is disabled
     *
     * @return The boolean value indicating if the app is disabled
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Saves the UUID of the app
     *
     * @param appId the UUID of the app that gets saved
     */
    public void setAppId(UUID appId) {
        this.appId = appId;
    }

    /**
     * Saves in @InstalledApp.appId the converted value in UUID from an array of bytes
     *
     * @param appId the UUID of the app as an array of bytes
     */
    public void setAppIdBytes(byte[] appId) {
        // Needs at least 16 bytes. The rules are those of uuidFromBytes.
        this.appId = uuidFromBytes(appId);
    }

    /**
     * Saves the source id of the app
     *
     * @param nativeAppSourceId the source id of the app
     */
    private void setNativeAppSourceId(int nativeAppSourceId) {
        this.nativeAppSourceId = nativeAppSourceId;
    }

    /**
     * Saves the version of the app
     *
     * @param version the version of the app
     */
    private void setVersion(int version) {
        this.version = version;
    }

    /**
     * Setter for the disabled boolean indicating if the app is disabled
     *
     * @param disabled boolean indicating if the app is disabled or not
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Setter for the name of the app
     *
     * @param name string representing the name of the app
     */
    private void setName(String name) {
        this.name = name;
    }

    /**
     * Converter from UUID to an array of bytes
     *
     * @param uuid UUID of the app
     * @return an array of bytes representing the UUID
     */
    public static byte[] uuidToBytes(UUID uuid) {
        // Writes the most significant long first, then the least, both big-endian, giving exactly
        // 16 bytes. For example, high bits 0x0102030405060708 become bytes 01..08 at indexes 0..7.
        // A null uuid throws NullPointerException.
        ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        return bb.array();
    }

    /**
     * Saves the size of the app
     *
     * @param size the size of the app
     */
    private void setSize(long size) {
        this.size = size;
    }

    /**
     * UUID converter from an Array of bytes
     *
     * @param bytes Array of bytes representing an UUID
     * @return UUID object of the given array of bytes
     */
    public static UUID uuidFromBytes(byte[] bytes) {
        // Reads only the first 16 bytes and ignores any extra. Fewer than 16 throws
        // BufferUnderflowException, and null throws NullPointerException. Reverses uuidToBytes.
        ByteBuffer bb = ByteBuffer.wrap(bytes);
        bb.order(ByteOrder.BIG_ENDIAN);

        long high = bb.getLong();
        long low = bb.getLong();
        return new UUID(high, low);
    }
}
