/*
 * Holds the process-wide singleton that starts the SDK: the first call to initialize or
 * getOrInitialize builds a ConnectionManager from a stored ClientConfiguration, and later calls
 * return the same instance. The static state (instance, clientConfig) is guarded by the
 * EMPTY_BYTES lock. The configuration must be supplied through initialize or setClientConfig
 * before getOrInitialize, and getInstance succeeds only after that. Device profiles and
 * capabilities are served through the connection manager's store, and an optional host
 * configuration can be attached afterwards.
 */
package com.garmin.health;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.garmin.device.datatypes.DeviceProfile;

import org.slf4j.Logger;

public final class ServiceRegistry implements CapabilityProvider {

    /**
     * Used to build the logger name, which here becomes "GDI#Gdi".
     */
    public static final String LOG_PREFIX = "GDI#";
    public static final String TAG_PREFIX = "GDI_";
    public static final String PACKAGE_PREFIX = "com.garmin.android.gdi.";

    public static final int DEFAULT_TIMEOUT = 30;

    private static final Logger logger = LogUtil.getLogger(LOG_PREFIX + "Gdi");
    /**
     * Serves only as the monitor for all static state; the array's contents play no part.
     */
    private static final byte[] EMPTY_BYTES = new byte[]{};

    /**
     * Set once under the lock and nothing here resets it, so the first configuration wins for the
     * life of the process.
     */
    private static ServiceRegistry instance = null;

    private static ClientConfiguration clientConfig = null;

    private ConnectionManager core;

    /**
     * Stays null until setHostConfig or initializeWithHost supplies one.
     */
    private DeviceRegistry4 hostConfig;

    /**
     * Runs only from getOrInitialize while the lock is held, so other threads calling getInstance
     * wait until construction finishes. Configuration is initialized before the ConnectionManager
     * is created, and the authentication callback is registered last.
     */
    private ServiceRegistry(Context context, ClientConfiguration sdkConfig) {
        logger.debug("Gdi initialize start");

        BluetoothAdapter.getDefaultAdapter();

        ConfigurationInitializer.initialize(sdkConfig, context);

        core = new ConnectionManager(context, sdkConfig);

        BluetoothDeviceRegistry.getInstance().register(new DefaultAuthStateCallback(context));

        logger.debug("Gdi initialize end");
    }

    /**
     * Gets an existing GDI instance or initialize a new one using any provided client configuration
     * @param context The application's context
     * @return The existing or newly instantiated Gdi instance
     * @throws IllegalStateException if no existing instance exists and no client configuration has been previously set
     */
    public static ServiceRegistry getOrInitialize(Context context) {
        // Example: with clientConfig set and no instance, the first caller builds the instance
        // here, and every later caller gets that same object whatever Context it passes.
        synchronized (EMPTY_BYTES) {
            if (instance == null) {
                if (clientConfig != null) {
                    instance = new ServiceRegistry(context, clientConfig);
                } else {
                    logger.error("GdiClientConfiguaration has not bee set.");
                    throw new IllegalStateException("App must call initialize or setClientConfig before accessing Gdi");
                }
            }
            return instance;
        }
    }

    /**
     * Gets the current existing instance of GDI
     * @return The existing GDI instance
     * @throws IllegalStateException if no existing instance exists
     */
    public static ServiceRegistry getInstance() {
        // Unlike getOrInitialize, this never creates an instance.
        synchronized (EMPTY_BYTES) {
            if (instance != null) {
                return instance;
            } else {
                throw new IllegalStateException("Cannot access Gdi without supplying GdiClientConfiguration and Context");
            }
        }
    }

    public DeviceRegistry4 getHostConfig() {
        return this.hostConfig;
    }

    /**
     * Delegates to the ConnectionManager's connection store; getDeviceProfile and getCapability
     * both go through it.
     */
    public DeviceRegistry3 getSessionManager() {
        return this.core.getConnectionStore();
    }

    public DeviceProfile getDeviceProfile(String deviceId) {
        return getSessionManager().getDeviceProfile(deviceId);
    }

    /**
     * A non-null config is stored only while no instance exists; once an instance exists, the
     * argument is ignored and the existing instance is returned. Calling getOrInitialize inside
     * this block is fine because Java monitors are reentrant.
     */
    public static ServiceRegistry initialize(Context context, ClientConfiguration sdkConfig) {
        synchronized (EMPTY_BYTES) {
            if (instance == null && sdkConfig != null) {
                clientConfig = sdkConfig;
            }
            return getOrInitialize(context);
        }
    }

    /**
     * The host configuration is attached after the instance is obtained, and it replaces any
     * earlier one with a logged warning.
     */
    public static void initializeWithHost(Context context, ClientConfiguration appClientConfig, DeviceRegistry4 hostConfig) {
        initialize(context, appClientConfig).setHostConfig(hostConfig);
    }

    @Deprecated
    public static void setClientConfig(ClientConfiguration clientConfig) {
        // Throws once an instance exists, because the constructor has already consumed the
        // configuration.
        synchronized (EMPTY_BYTES) {
            if (instance == null) {
                ServiceRegistry.clientConfig = clientConfig;
            } else {
                throw new IllegalStateException("Cannot change GDI configuration after Gdi was started");
            }
        }
    }

    public ConnectionManager getCore() {
        return this.core;
    }

    /**
     * Both replacing and clearing (passing null) are allowed; they only log a warning when a value
     * was already present.
     */
    public void setHostConfig(DeviceRegistry4 value) {
        if (this.hostConfig != null) {
            if (value != null) {
                logger.warn("Overwriting non-null HostConfiguration");
            } else {
                logger.warn("Disabling non-null HostConfiguration");
            }
        }
        this.hostConfig = value;
    }

    @Override
    public <T> T getCapability(String deviceId, Class<T> capabilityClass) {
        // A null or empty deviceId returns null without consulting the session manager.
        return TextUtils.isEmpty(deviceId) ? null : getSessionManager().getCapability(deviceId, capabilityClass);
    }

    /**
     * Intent actions and extra keys.
     */
    public final static class GdiIntentKeys {

        /**
         * Each key is PACKAGE_PREFIX plus a suffix, so this one reads
         * "com.garmin.android.gdi.EXTRA_GATT_STATUS_VALUE"; EXTRA_ names are intent extras and
         * ACTION_ names are intent actions.
         */
        public static final String gattStatusValue = ServiceRegistry.PACKAGE_PREFIX +
                "EXTRA_GATT_STATUS_VALUE";

        public static final String failureCode = ServiceRegistry.PACKAGE_PREFIX +
                "EXTRA_FAILURE_CODE";

        public static final String failureReason = ServiceRegistry.PACKAGE_PREFIX +
                "EXTRA_FAILURE_REASON";

        public static final String remoteDeviceMacAddress = ServiceRegistry.PACKAGE_PREFIX +
                "EXTRA_REMOTE_DEVICE_MAC_ADDRESS";

        public static final String remoteDeviceUnitId = ServiceRegistry.PACKAGE_PREFIX +
                "EXTRA_REMOTE_DEVICE_UNIT_ID";

        public static final String remoteDeviceProfile = ServiceRegistry.PACKAGE_PREFIX +
                "EXTRA_REMOTE_DEVICE_PROFILE";

        public static final String itemId = ServiceRegistry.PACKAGE_PREFIX +
                "EXTRA_ITEM_ID";

        public static final String fileSize = ServiceRegistry.PACKAGE_PREFIX +
                "EXTRA_FILE_SIZE";

        public static final String fileDataType =
                ServiceRegistry.PACKAGE_PREFIX + "EXTRA_FILE_DATA_TYPE";

        public static final String fileDataSubType =
                ServiceRegistry.PACKAGE_PREFIX + "EXTRA_FILE_DATA_SUB_TYPE";

        public static final String fileBytesTransferred =
                ServiceRegistry.PACKAGE_PREFIX + "EXTRA_FILE_BYTES_TRANSFERRED";

        public static final String fileReadyAction =
                ServiceRegistry.PACKAGE_PREFIX + "ACTION_FILE_READY";

        public static final String syncRequestMessageReceivedAction =
                ServiceRegistry.PACKAGE_PREFIX + "ACTION_ON_SYNC_REQUEST_MESSAGE_RECEIVED";

        public static final String downloadBitMask =
                ServiceRegistry.PACKAGE_PREFIX + "EXTRA_DOWNLOAD_BIT_MASK";

        public static final String syncRequestOption =
                ServiceRegistry.PACKAGE_PREFIX + "EXTRA_SYNC_REQUEST_OPTION";

        public static final String pairingPasskeyRequiredAction =
                ServiceRegistry.PACKAGE_PREFIX + "ACTION_PAIRING_PASSKEY_REQUIRED";

        public static final String deviceAuthenticatedAction =
                ServiceRegistry.PACKAGE_PREFIX + "ACTION_DEVICE_AUTHENTICATED";

        public static final String gcmAuthNegotiationBeginWhileBondedAction =
                ServiceRegistry.PACKAGE_PREFIX + "ACTION_GCM_AUTH_NEGOTIATION_BEGIN_WHILE_BONDED";

        public static final String pairingPasskeyTimeout =
                ServiceRegistry.PACKAGE_PREFIX + "EXTRA_PAIRING_PASSKEY_TIMEOUT";

        public static final String longTermKey =
                ServiceRegistry.PACKAGE_PREFIX + "EXTRA_LONG_TERM_KEY";

        public static final String encryptedDiversifier =
                ServiceRegistry.PACKAGE_PREFIX + "EXTRA_ENCRYPTED_DIVERSIFIER";

        public static final String randomNumber =
                ServiceRegistry.PACKAGE_PREFIX + "EXTRA_RANDOM_NUMBER";
    }

}
