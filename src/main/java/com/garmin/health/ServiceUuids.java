/*
 * Holds the Bluetooth service and characteristic UUIDs used by the program and decides, in
 * filterServices, which UUIDs advertised by a device are kept. The choice follows a precedence:
 * first marker services, then a naming pattern, then a caller-supplied whitelist.
 */
package com.garmin.health;

import com.garmin.device.realtime.util.RealTimeUuidDefinition;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ServiceUuids {

    public static final UUID GFDI_SERVICE_UUID = UUID.fromString("6A4E3E10-667B-11E3-949A-0800200C9A66");
    /**
     * UUID.fromString reads hex case-insensitively, so lowercase and uppercase literals here
     * produce equal UUIDs.
     */
    public static final UUID FE1F_SERVICE_UUID = UUID.fromString("0000FE1F-0000-1000-8000-00805f9b34fb");
    public static final UUID GFDI_WRITE_UUID = UUID.fromString("6A4E4350-667B-11E3-949A-0800200C9A66");
    public static final UUID SECURE_PAIRING_SERVICE_UUID = UUID.fromString("9B012401-BC30-CE9A-E111-0F67E491ABDE");
    public static final UUID DATA_SERVICE_UUID = UUID.fromString("6A4E2401-667B-11E3-949A-0800200C9A66");

    public static final UUID ALT_PAIRING_SERVICE_UUID = UUID.fromString("DF334C80-E6A7-D082-274D-78FC66F85E16");
    public static final UUID ALT_SERVICE_BASE_UUID = UUID.fromString("4ACBCD28-7425-868E-F447-915C8F00D0CB");

    public static final UUID NOTIFICATION_UUID = UUID.fromString("6A4E4C80-667B-11E3-949A-0800200C9A66");
    public static final UUID COMMAND_UUID = UUID.fromString("6A4ECD28-667B-11E3-949A-0800200C9A66");
    public static final UUID FILE_READ_UUID = UUID.fromString("6A4E564B-667B-11E3-949A-0800200C9A66");
    public static final UUID FILE_WRITE_UUID = UUID.fromString("6A4E2403-667B-11E3-949A-0800200C9A66");
    public static final UUID FILE_CONTROL_UUID = UUID.fromString("6A4E564C-667B-11E3-949A-0800200C9A66");

    /**
     * Private; its only use is as the marker in filterServices that keeps every advertised
     * service.
     */
    private static final UUID LEGACY_SERVICE_UUID = UUID.fromString("00001001-7791-11E2-9452-F23C91AEC05E");

    public static final UUID FITNESS_SERVICE_UUID = UUID.fromString("16AA8022-3769-4C74-A755-877DDE3A2930");

    /**
     * Holds the same values as ALT_PAIRING_SERVICE_UUID and ALT_SERVICE_BASE_UUID, so equals
     * treats each pair as one service.
     */
    public static final UUID PAIRING_SERVICE_UUID = UUID.fromString("DF334C80-E6A7-D082-274D-78FC66F85E16");
    public static final UUID ALT_SERVICE_UUID = UUID.fromString("4ACBCD28-7425-868E-F447-915C8F00D0CB");

    public static final UUID SETTINGS_SERVICE_UUID = UUID.fromString("6A4E8022-667B-11E3-949A-0800200C9A66");

    public static final UUID REAL_TIME_SERVICE_UUID = RealTimeUuidDefinition.REAL_TIME_SERVICE_UUID;
    public static final UUID REAL_TIME_DATA_UUID = UUID.fromString("6A4E2600-667B-11E3-949A-0800200C9A66");
    public static final UUID REAL_TIME_CONTROL_UUID = UUID.fromString("6A4E2601-667B-11E3-949A-0800200C9A66");
    public static final UUID REAL_TIME_STATUS_UUID = UUID.fromString("6A4E2602-667B-11E3-949A-0800200C9A66");

    /**
     * Same instance as SECURE_PAIRING_SERVICE_UUID, so the filter accepts it through that
     * constant.
     */
    public static final UUID SECURE_PAIRING_ALIAS_UUID = SECURE_PAIRING_SERVICE_UUID;

    public static final UUID WORKOUT_UUID = UUID.fromString("6A4E5000-667B-11E3-949A-0800200C9A66");

    public static final UUID SYNC_UUID = UUID.fromString("6A4E544F-667B-11E3-949A-0800200C9A66");

    public static final UUID BLOOD_PRESSURE_SERVICE_UUID = UUID.fromString("00001810-0000-1000-8000-00805F9B34FB");
    public static final UUID BLOOD_PRESSURE_MEASUREMENT_UUID = UUID.fromString("00002A35-0000-1000-8000-00805F9B34FB");
    public static final UUID DATE_TIME_UUID = UUID.fromString("00002A08-0000-1000-8000-00805F9B34FB");


    public static final UUID CYCLING_POWER_SERVICE_UUID = UUID.fromString("00001818-0000-1000-8000-00805f9b34fb");
    public static final UUID CYCLING_POWER_CONTROL_UUID = UUID.fromString("00002A66-0000-1000-8000-00805F9B34FB");

    /**
     * Filters services to only include supported services
     * @param services List of services to filter
     * @param whiteListedServices List of services to whitelist, the list can be null.
     * @return a Set containing only supported services
     */
    public static Set<UUID> filterServices(Collection<UUID> services, Collection<UUID> whiteListedServices) {
        // Null or empty input yields the shared immutable empty set, while every other branch
        // returns a new mutable HashSet.
        if (services == null || services.isEmpty()) {
            return Collections.emptySet();
        }

        // Precedence runs legacy, then blood pressure, then cycling power. The first marker found
        // decides the result and the whitelist is ignored, so a list holding both blood pressure
        // and cycling power returns only blood pressure.
        if (services.contains(LEGACY_SERVICE_UUID)) {
            // Keeps a copy of all services unchanged, including ones that match no pattern.
            return new HashSet<UUID>(services);
        } else if (services.contains(BLOOD_PRESSURE_SERVICE_UUID)) {
            return new HashSet<>(Collections.singleton(BLOOD_PRESSURE_SERVICE_UUID));
        } else if (services.contains(CYCLING_POWER_SERVICE_UUID)) {
            return new HashSet<>(Collections.singleton(CYCLING_POWER_SERVICE_UUID));
        } else {
            Set<UUID> filteredServices = new HashSet<UUID>();

            for (UUID uuid : services) {
                // UUID.toString produces lowercase hex, so it is uppercased before matching the
                // uppercase prefix and suffix.
                String uuidString = uuid.toString().toUpperCase();
                // Keeps UUIDs of the form 6A4E????-667B-11E3-949A-0800200C9A66 plus the two listed
                // services; for example, COMMAND_UUID passes, while FE1F_SERVICE_UUID does not.
                if ((uuidString.startsWith("6A4E") && uuidString.endsWith("-667B-11E3-949A-0800200C9A66")) ||
                        uuid.equals(SECURE_PAIRING_SERVICE_UUID) ||
                        uuid.equals(FITNESS_SERVICE_UUID)) {
                    filteredServices.add(uuid);
                }
            }

            // fall back to the whitelist only when no known service was found
            if (filteredServices.isEmpty()) {
                // The whitelist only ever adds UUIDs that the device actually listed, and with a
                // null whitelist the result stays empty; for input {X} with whitelist {X, Y} the
                // result is {X}.
                for (UUID uuid : services) {
                    if (whiteListedServices != null && whiteListedServices.contains(uuid)) {
                        filteredServices.add(uuid);
                    }
                }
            }

            return filteredServices;
        }
    }
}
