package com.garmin.health;

import com.garmin.android.deviceinterface.BluetoothDeviceCandidate;
import com.garmin.android.deviceinterface.connection.ble.ServiceType;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;

/**
 * ClientConfiguration
 * <p>
 * Defines the client configuration information to be used to identify and configure Transport Layers.
 */
public final class ClientConfiguration {

    private static final Logger LOG = LogUtil.getLogger("GDI#ClientConfiguration");

    /**
     * getDedicatedGfdiUuids returns this set itself, so changes made through it also change equals
     * and hashCode of this object. The set is filled while building and never replaced.
     */
    private final Set<UUID> dedicatedGfdiUuids = new HashSet<>();
    private UUID btcUuid;

    private long clientId;

    /**
     * Stays at the default unless the five-argument constructor sets it; withServiceTypes copies
     * it from the source.
     */
    private int keepAliveInterval = ConnectionDefaults.KEEP_ALIVE_INTERVAL;

    private Set<ServiceType> serviceTypes;

    /**
     * Unlike the public constructors, this runs neither validation and does not add the secure
     * pairing alias UUID. A null or empty UUID set leaves the dedicated set empty.
     */
    public static ClientConfiguration create(final Set<UUID> dedicatedGfdiServiceUuids, final long appUuid) {
        final ClientConfiguration ret = new ClientConfiguration();
        if (dedicatedGfdiServiceUuids != null && !dedicatedGfdiServiceUuids.isEmpty()) {
            ret.dedicatedGfdiUuids.addAll(dedicatedGfdiServiceUuids);
        }
        // Always GFDI only, regardless of the caller.
        ret.serviceTypes = EnumSet.of(ServiceType.GFDI);
        ret.clientId = appUuid;

        return ret;
    }

    private void validateClientId() throws IllegalStateException {
        // Zero means no client id was configured; the message names the configuration key that
        // must supply it.
        if (clientId == 0) {
            final String errMsg = "Static App UUID (\"client_uuid\") required in client_config.xml";
            LOG.error(errMsg);
            throw new IllegalStateException(errMsg);
        }
    }

    private void validateServiceTypes() throws IllegalStateException {
        // Only null is rejected; an empty set passes.
        if (serviceTypes == null) {
            final String errMsg = "At least one service must be supported (\"supported_service_types\")";
            LOG.error(errMsg);
            throw new IllegalStateException(errMsg);
        }
    }

    /** The UUID for classic bluetooth service, if BTC is supported */
    public UUID getBtcUuid() {
        return btcUuid;
    }

    /** The dedicated GFDI service UUIDs. */
    public Set<UUID> getDedicatedGfdiUuids() {
        return dedicatedGfdiUuids;
    }

    /** The time between keep alive messages when the transport layer is connected to a peripheral. */
    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    /** Services types that this transport layer/app can use to communicate to a peripheral. */
    public Set<ServiceType> getServiceTypes() {
        return serviceTypes;
    }

    /**
     * Check if two {@link ClientConfiguration} objects are logically equal.
     *
     * @param o <code>ClientConfiguration</code> object to compare to.
     *
     * @return <code>true</code> if the two objects represent equivalent
     * values, <code>false</code> otherwise.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match keeps equality symmetric.
        if (o == null || o.getClass() != ClientConfiguration.class) {
            return false;
        }

        final ClientConfiguration other = (ClientConfiguration) o;
        return clientId == other.clientId
                   && keepAliveInterval == other.keepAliveInterval
                   && Objects.equals(serviceTypes, other.serviceTypes)
                   && Objects.equals(dedicatedGfdiUuids, other.dedicatedGfdiUuids)
                   && Objects.equals(btcUuid, other.btcUuid);
    }

    /** True if a classic bluetooth UUID is set */
    public boolean hasBtcUuid() {
        return btcUuid != null;
    }

    /**
     * The hash code for this client configuration.
     *
     * @return The 32 bit hash code.
     */
    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal objects hash alike.
        return Objects.hash(serviceTypes, dedicatedGfdiUuids, clientId, btcUuid, keepAliveInterval);
    }

    /**
     * String representation of this client configuration.
     * @return <code>String</code> describing the values within the client configuration.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("clientId: ").append(clientId);
        sb.append("\n   BTC UUID: ").append(btcUuid);
        // serviceTypes must be non-null here; objects built by the public constructors always have
        // passed that check.
        appendEnumList(sb, serviceTypes.toArray(new ServiceType[0]), "serviceTypes");
        for (final UUID gfdiUuid : dedicatedGfdiUuids) {
            sb.append("\n   Dedicated GFDI UUID: ").append(gfdiUuid);
        }
        return sb.toString();
    }

    private ClientConfiguration() {
    }

    /**
     * Constructor for the client configuration
     * <p>
     *
     * @param supportedServiceTypes - the types of services that this client can talk over.
     * @param appUuid - the static app uuid.  This is required.
     */
    public ClientConfiguration(final Set<ServiceType> supportedServiceTypes, final long appUuid) {
        // The dedicated set starts empty but still gains the secure pairing alias UUID when GFDI
        // is supported.
        this(supportedServiceTypes, appUuid, Collections.emptySet(), ConnectionDefaults.KEEP_ALIVE_INTERVAL, null);
    }

    /**
     * Constructor for the client configuration
     *
     * @param supportedServiceTypes - the types of services that this client can talk over.
     * @param appUuid - the static app uuid.  This is required.
     * @param dedicatedGfdiServiceUuids - custom service ids using the gfdi protocol.
     */
    public ClientConfiguration(final Set<ServiceType> supportedServiceTypes, final long appUuid, final Set<UUID> dedicatedGfdiServiceUuids) {
        this(supportedServiceTypes, appUuid, dedicatedGfdiServiceUuids, ConnectionDefaults.KEEP_ALIVE_INTERVAL, null);
    }

    /**
     * Constructor for the client configuration
     *
     * @param supportedServiceTypes - the types of services that this client can talk over.
     * @param appUuid - the static app uuid.  This is required.
     * @param dedicatedGfdiServiceUuids - custom service ids using the gfdi protocol.
     * @param keepAliveInterval - the time between keep alive messages
     * @param bluetoothClassicUuid - the classic bluetooth service UUID, or null if you are not using it.
     */
    public ClientConfiguration(final Set<ServiceType> supportedServiceTypes, final long appUuid, final Set<UUID> dedicatedGfdiServiceUuids,
                               final int keepAliveInterval, final UUID bluetoothClassicUuid) {

        this.serviceTypes = supportedServiceTypes;
        // dedicatedGfdiServiceUuids must not be null, as HashSet.addAll throws on null. Duplicate
        // UUIDs collapse into one entry.
        this.dedicatedGfdiUuids.addAll(dedicatedGfdiServiceUuids);
        // supportedServiceTypes must not be null; this call runs before validation, so null fails
        // with NullPointerException rather than IllegalStateException.
        if (supportedServiceTypes.contains(ServiceType.GFDI)) {
            this.dedicatedGfdiUuids.add(ServiceUuids.SECURE_PAIRING_ALIAS_UUID);
        }
        this.clientId = appUuid;
        this.keepAliveInterval = keepAliveInterval;
        this.btcUuid = bluetoothClassicUuid;

        // Validation runs after every field is set; on failure the object is never returned.
        validateClientId();
        validateServiceTypes();
    }

    /** Creates a new {@link ClientConfiguration} object from an existing immutable source object with an updated candidate.
     * @param source The original {@link ClientConfiguration} object to be copied.
     * @param candidate The {@link BluetoothDeviceCandidate} containing the newly selected service types.
     * @return A new {@link ClientConfiguration} object with an updated set of service types, or the source if the candidate is null.
     */
    public static ClientConfiguration withCandidate(final ClientConfiguration source, final BluetoothDeviceCandidate candidate) {

        // A null candidate returns the same instance, not a copy.
        if (candidate == null) {
            return source;
        }

        return withServiceTypes(source, candidate.getServiceTypes());
    }

    /** Creates a new {@link ClientConfiguration} object from an existing immutable source object with an updated set of service types.
     * @param source The original {@link ClientConfiguration} object to be copied.
     * @param serviceTypes The updated service types.
     * @return A new {@link ClientConfiguration} object with an updated set of service types, or the source if serviceTypes is null.
     */
    public static ClientConfiguration withServiceTypes(final ClientConfiguration source, final ServiceType[] serviceTypes) {

        // Null returns the source itself; an empty array keeps the source's service types.
        if (serviceTypes == null) {
            return source;
        }

        final ClientConfiguration ret = new ClientConfiguration();
        // Carries over whatever the source holds; the secure pairing alias UUID is not added
        // again.
        ret.dedicatedGfdiUuids.addAll(source.dedicatedGfdiUuids);
        // EnumSet.copyOf throws IllegalArgumentException on an empty plain collection, hence the
        // length check; copying an EnumSet works even when empty. With an empty array and null
        // source types, serviceTypes stays null.
        if (serviceTypes.length > 0) {
            ret.serviceTypes = EnumSet.copyOf(Arrays.asList(serviceTypes));
        } else if (source.serviceTypes != null) {
            ret.serviceTypes = EnumSet.copyOf(source.serviceTypes);
        }
        ret.clientId = source.clientId;
        ret.btcUuid = source.btcUuid;
        ret.keepAliveInterval = source.keepAliveInterval;

        return ret;
    }

    /**
     * Returns the client id.
     *
     * @return unique client id
     */
    public long getClientId() {
        return clientId;
    }

    /**
     * Names are joined by commas without spaces, e.g. "serviceTypes: GFDI"; an empty array writes
     * "none" and null writes nothing.
     */
    private void appendEnumList(final StringBuilder sb, final Enum[] values, final String title) {
        if (values != null) {
            sb.append("\n   ").append(title).append(": ");
            for (int i = 0; i < values.length; i++) {
                sb.append(values[i].name());
                if (i + 1 != values.length) {
                    sb.append(",");
                }
            }
            if (values.length == 0) {
                sb.append("none");
            }
        }
    }
}
