/*
 * Registers the Multi-Link service on a BLE device and yields the read and write characteristics,
 * protocol revision and handle to use. register narrows the advertised characteristics to ten
 * Multi-Link candidates, picks one at random, derives its write partner and calls registerWith.
 * registerWith chains enabling notifications, Close All and service registration on the direct
 * executor. It closes the command manager once registration settles and calls itself again when
 * the device names another characteristic. A failure switches notifications on the tried read
 * characteristic off again.
 */
package com.garmin.health;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Attempts to register the Multi-Link service. A Multi-Link characteristic is picked at random,
 * all handles are closed with the Close All command and the service is then registered, yielding
 * the Multi-Link handle.
 */
class MultiLinkRegistrationTask {
    private final static int MULTI_LINK_CHARACTERISTIC_COUNT = 10;

    private final Logger logger;
    private final BleDevice gatt;
    private final long appUuid;

    /**
     * @param gatt the Gatt device instance
     * @param appUuid the app UUID
     */
    public MultiLinkRegistrationTask(BleDevice gatt, long appUuid) {
        super();

        if( gatt == null )
            throw new IllegalArgumentException("gatt is null");

        logger = LoggerFactory.getLogger(DeviceLogTag.buildLogTag("RegisterCharacteristicTask", this, gatt.getMacAddress()));
        this.gatt = gatt;
        this.appUuid = appUuid;
    }

    /**
     * @param characteristics All advertised characteristics from the Android Gatt Service.
     */
    public ListenableFuture<RegistrationResult> register(UUID[] characteristics) {
        if( characteristics == null )
            throw new IllegalArgumentException("characteristics is null");

        List<UUID> gattServer =
            new ArrayList<>(Arrays.asList(characteristics));

        // Multi-Link characteristics are numbered from 0x2810 on
        List<UUID> deviceCharacteristics = new ArrayList<>();
        // Each i is added to 10256 and formatted as four upper-case hex digits. For example, i = 0
        // gives 6A4E2810-667B-11E3-949A-0800200C9A66 and i = 9 gives 6A4E2819-….
        for (int i = 0; i < MULTI_LINK_CHARACTERISTIC_COUNT; i++)
            deviceCharacteristics.add(java.util.UUID.fromString(String.format(Locale.US,
                "6A4E%04X-667B-11E3-949A-0800200C9A66", i + 10256)));

        // retainAll keeps only candidates the device actually advertises. With none left, the
        // failure is delivered as an already-failed future rather than thrown.
        deviceCharacteristics.retainAll(gattServer);
        if( deviceCharacteristics.size() == 0 )
            return Futures.immediateFailedFuture(new DeviceException("Device has no multi-link data " +
                "characteristics"));

        // Uniform pick among the advertised candidates: with three left, nextInt(3) selects index
        // 0, 1 or 2.
        UUID read = deviceCharacteristics.get(new Random().nextInt(deviceCharacteristics.size()));
        // UUID.toString is lower case and its first '1' sits at index 6 for every candidate. So
        // 6a4e2810-… yields 6a4e2820-…, and 6a4e2813-… yields 6a4e2823-….
        UUID write = alternateUuid(read);

        /*
        * Fall back to the read characteristic when the write characteristic is missing.
        */
        List<UUID> gattServices = Arrays.asList(characteristics);
        if (!gattServices.contains(write)) {
            logger.warn("Using {} for ML read and write", read);
            write = read;
        }

        return registerWith(read, write);
    }

    private ListenableFuture<RegistrationResult> registerWith(final UUID readCharacteristic, final UUID writeCharacteristic ) {
        // Close All is chained onto this future, so no command is sent until enabling
        // notifications on the read characteristic completes. If that future fails, the whole
        // chain fails.
        ListenableFuture<?> enableNotifications =
            gatt.setNotificationEnabled(DeviceLogTag.SERVICE_UUID, readCharacteristic, true);

        MultiLinkCommandManager commandManager = new MultiLinkCommandManager(gatt, readCharacteristic,
            writeCharacteristic, appUuid);

        // The Close All status is only logged, and registration proceeds whatever it reports. Only
        // a failed Close All future stops the chain.
        ListenableFuture<RegisterResponse> registerService = Futures.transformAsync(
            Futures.transformAsync(enableNotifications,
                ignored -> commandManager.closeAllHandles(),
                MoreExecutors.directExecutor()),
            closeResult -> {
                logger.trace("Close All Result: {}", closeResult.getStatus());

                return commandManager.registerService(DeviceService.REGISTRATION, 0);
            },
            MoreExecutors.directExecutor());

        // Registered before the transform below, so the manager is closed whether registration
        // succeeds or fails. A retry builds its own manager in the recursive call.
        registerService.addListener(commandManager::close, MoreExecutors.directExecutor());

        ListenableFuture<RegistrationResult> handleFuture =
            Futures.transformAsync(registerService, result -> {
                // Success
                if (result.getStatus() == 0)
                {
                    logger.debug("Multi-Link registered on {}\\{}",
                        readCharacteristic, writeCharacteristic);
                    // Status 0 is success. The device's handle is narrowed to a byte and returned
                    // together with the two characteristics and revision.
                    return Futures.immediateFuture(new RegistrationResult(readCharacteristic, writeCharacteristic,
                        result.getRevision(), (byte) result.getHandle()));
                }

                // Retry on the characteristic suggested by the device
                if( result.getStatus() == 3 &&
                    result.getCharacteristic() != null )
                {
                    logger.debug("Multi-Link registration failed on {}. Retrying on {}", readCharacteristic,
                        result.getCharacteristic());

                    // The device rejects this read characteristic and indicates the next one to use.
                    UUID ch = result.getCharacteristic();
                    UUID write;
                    // If this attempt already shared one characteristic for read and write, the
                    // retry shares the suggested one too; otherwise its write partner comes from
                    // alternateUuid.
                    if (readCharacteristic.equals(writeCharacteristic)) {
                        /*
                        * Keep using a single characteristic for read and write.
                        */
                        logger.warn("Using {} for ML read and write", ch);

                        write = ch;
                    } else {
                        write = alternateUuid(ch);
                    }
                    // The retry's future becomes this future's result. The function recurses for
                    // as long as the device keeps answering status 3 with a characteristic.
                    return registerWith(ch, write);
                }

                // Any other status, or status 3 without a characteristic, fails the future with
                // the status text from describeStatus.
                String description = RegisterResponse.describeStatus(result.getStatus());
                return Futures.immediateFailedFuture(new DeviceIOException("Register failed: " + description));
            },
            MoreExecutors.directExecutor());

        // A failure, including one passed up from a nested retry, reaches this callback. Each
        // level disables notifications on its own read characteristic, so every characteristic
        // tried is switched off. Success needs no action.
        Futures.addCallback(handleFuture, new FutureCallback<RegistrationResult>()
        {
            @Override
            public void onSuccess(RegistrationResult result)
            {

            }

            @Override
            public void onFailure(Throwable throwable)
            {
                gatt.setNotificationEnabled(DeviceLogTag.SERVICE_UUID, readCharacteristic, false);
            }
        }, MoreExecutors.directExecutor());

        return handleFuture;
    }

    /**
     * Replaces the first '1' of the UUID string with '2'; returns the UUID unchanged if it has none.
     */
    static private UUID alternateUuid( UUID read )
    {
        // Only the first '1' anywhere in the string is replaced, including one in a later group. A
        // UUID without any '1' comes back unchanged, which makes read and write equal.
        String readString = read.toString();
        int lastDigitIndex = readString.indexOf('1');
        if( lastDigitIndex == -1 )
            return read;
        String prefix = readString.substring(0, lastDigitIndex);
        return UUID.fromString(prefix + "2" + readString.substring(lastDigitIndex + 1));
    }

    /**
     * Result of a successful registration: the characteristic pair actually used, which may differ
     * from the first pick after retries, plus the device's revision and handle.
     */
    static class RegistrationResult {
        final UUID readCharacteristic;
        final UUID writeCharacteristic;
        final int revision;
        final byte handle;

        private RegistrationResult(UUID readCharacteristic, UUID writeCharacteristic, int revision,
                                   byte handle) {
            this.readCharacteristic = readCharacteristic;
            this.writeCharacteristic = writeCharacteristic;
            this.revision = revision;
            this.handle = handle;
        }
    }
}
