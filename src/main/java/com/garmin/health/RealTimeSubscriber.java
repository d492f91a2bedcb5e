/*
 * Per-device BLE service that turns listener registrations into notification enable and disable
 * requests on the real-time service, then passes parsed notification packets on to listeners. Each
 * RealTimeDataType has its own listener set: the first listener added for a type enables its
 * characteristic, and removing the last one disables it. Every enable and disable request goes
 * through a shared throttle. nextAllowedSendTimeMillis spaces requests minIntervalMillis apart: a
 * request runs at once when due and is otherwise deferred on throttleTimer. initialize must run
 * before subscribing, because it records the supported characteristics and registers the instance
 * in a static map keyed by MAC address; close removes it and cancels the timer.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.android.deviceinterface.connection.ble.ServiceType;
import com.garmin.device.realtime.RealTimeDataType;
import com.garmin.device.realtime.RealTimeParser;
import com.garmin.device.realtime.RealTimeResult;
import com.garmin.device.realtime.listeners.RealTimeDataListener;
import com.garmin.device.realtime.util.RealTimeUuidDefinition;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;

public class RealTimeSubscriber
implements RealTimeSubscription,
CharacteristicListener {
    private static final String tag = "RealTimeSubscriber";
    private static final Logger logger = LogUtil.getLogger("RealTimeSubscriber");
    /**
     * Minimum gap between consecutive enable or disable requests, shared by all three schedule
     * methods.
     */
    private static final long minIntervalMillis = 500L;
    /**
     * Static and shared by every instance: one subscriber per MAC address, filled by initialize
     * and read by getForMacAddress.
     */
    private static final ConcurrentHashMap<String, RealTimeSubscriber> subscribersByMacAddress = new ConcurrentHashMap<>();
    private final BleDevice gatt;
    private final Context context;
    /**
     * Holds one listener set per data type. The sets are copy-on-write, so dispatch can iterate
     * while listeners are added or removed.
     */
    private Map<RealTimeDataType, CopyOnWriteArraySet<RealTimeDataListener>> listenersByDataType;
    /**
     * Set by initialize; until then it is null and isSupportedCharacteristic rejects every
     * characteristic.
     */
    private UUID[] subscribedCharacteristics;
    /**
     * Runs deferred requests on its own background thread; close sets it to null.
     */
    private Timer throttleTimer;
    /**
     * Earliest time, in epoch milliseconds, at which the next request may go out; the starting
     * value 0 lets the first request run at once.
     */
    private long nextAllowedSendTimeMillis;

    public RealTimeSubscriber(Context context, BleDevice gatt) {
        this.throttleTimer = new Timer();
        this.nextAllowedSendTimeMillis = 0L;
        this.gatt = gatt;
        // Only the application context is kept, so the passed-in context itself is not retained.
        this.context = context.getApplicationContext();
        this.listenersByDataType = new ConcurrentHashMap<RealTimeDataType, CopyOnWriteArraySet<RealTimeDataListener>>(RealTimeDataType.values().length);
        RealTimeDataType[] dataTypes = RealTimeDataType.values();
        int length = dataTypes.length;
        int i = 0;
        // Puts an empty set in place for each enum value up front, so later lookups by a valid
        // type find a set.
        while (i < length) {
            RealTimeDataType dataType = dataTypes[i];
            this.listenersByDataType.put(dataType, new CopyOnWriteArraySet<>());
            ++i;
        }
    }

    private void scheduleDisable(final UUID characteristic) {
        // Unsupported characteristics return before the throttle time is touched, so they never
        // delay other requests.
        if (!this.isSupportedCharacteristic(characteristic)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now >= this.nextAllowedSendTimeMillis) {
            this.disableCharacteristic(characteristic);
        } else {
            Timer timer = this.throttleTimer;
            // After close() the timer is null. A delayed request is then dropped, but
            // nextAllowedSendTimeMillis still advances.
            if (timer != null) {
                // The task calls disableCharacteristic on the timer thread, outside the lock held
                // by unsubscribe.
                timer.schedule(new TimerTask(){

                    @Override
                    public void run() {
                        RealTimeSubscriber.this.disableCharacteristic(characteristic);
                    }
                }, this.nextAllowedSendTimeMillis - now);
            }
        }
        // Keep characteristic writes at least minIntervalMillis apart.
        long next = this.nextAllowedSendTimeMillis;
        this.nextAllowedSendTimeMillis = next > now ? next + minIntervalMillis : now + minIntervalMillis;
    }

    private void enableCharacteristic(UUID characteristic) {
        // Registers this object as listener before turning notifications on, so values arriving
        // right after the enable already have a receiver.
        this.gatt.addCharacteristicListener(ServiceUuids.REAL_TIME_SERVICE_UUID, characteristic, this);
        this.gatt.setNotificationEnabled(ServiceUuids.REAL_TIME_SERVICE_UUID, characteristic, true);
        logger.debug("EnableCharacteristic:".concat(String.valueOf(characteristic)));
    }

    private void scheduleEnable(final UUID characteristic) {
        if (!this.isSupportedCharacteristic(characteristic)) {
            return;
        }
        long now = System.currentTimeMillis();
        // When due, the request runs on the calling thread; otherwise it is queued for exactly the
        // remaining wait.
        if (now >= this.nextAllowedSendTimeMillis) {
            this.enableCharacteristic(characteristic);
        } else {
            Timer timer = this.throttleTimer;
            if (timer != null) {
                timer.schedule(new TimerTask(){

                    @Override
                    public void run() {
                        RealTimeSubscriber.this.enableCharacteristic(characteristic);
                    }
                }, this.nextAllowedSendTimeMillis - now);
            }
        }
        long next = this.nextAllowedSendTimeMillis;
        // Example: a first request at now 1000 with next 0 runs at once and sets next to 1500. A
        // second at 1200 is delayed 300 ms and sets next to 2000. A third at 1300 is delayed 700
        // ms, so it runs at 2000, and sets next to 2500.
        this.nextAllowedSendTimeMillis = next > now ? next + minIntervalMillis : now + minIntervalMillis;
    }

    @Override
    public synchronized void subscribe(RealTimeDataListener realTimeDataListener, RealTimeDataType dataType) {
        // A type with no entry in the UUID map gives null, which isSupportedCharacteristic
        // rejects.
        UUID characteristic = RealTimeUuidDefinition.REAL_TIME_DATA_TYPE_TO_UUID.get(dataType);
        if (!this.isSupportedCharacteristic(characteristic)) {
            logger.trace("Ignoring unsupported characteristic ".concat(String.valueOf(characteristic)));
            return;
        }
        CopyOnWriteArraySet<RealTimeDataListener> listeners = this.listenersByDataType.get(dataType);
        if (listeners == null) {
            logger.warn("Failed to find data type: ".concat(String.valueOf(dataType)));
            return;
        }
        // Set semantics make a second add of the same listener a no-op, so that listener is never
        // notified twice.
        if (!listeners.add(realTimeDataListener)) {
            logger.warn("Adding already added listener");
            return;
        }
        // Only the first listener for a type triggers an enable; later listeners share the
        // notifications already requested.
        if (listeners.size() == 1) {
            this.scheduleEnable(characteristic);
        }
    }

    @Override
    public synchronized void unsubscribe(RealTimeDataListener realTimeDataListener, RealTimeDataType dataType) {
        UUID characteristic = RealTimeUuidDefinition.REAL_TIME_DATA_TYPE_TO_UUID.get(dataType);
        if (!this.isSupportedCharacteristic(characteristic)) {
            return;
        }
        CopyOnWriteArraySet<RealTimeDataListener> listeners = this.listenersByDataType.get(dataType);
        if (listeners == null) {
            return;
        }
        if (!listeners.remove(realTimeDataListener)) {
            logger.warn("Removing non-existent listener");
            return;
        }
        // Only removing the last listener disables the characteristic, so the remaining listeners
        // keep receiving data.
        if (listeners.size() == 0) {
            this.scheduleDisable(characteristic);
        }
    }

    private void enableCharacteristicWithValue(UUID characteristic, int activationValue) {
        this.gatt.addCharacteristicListener(ServiceUuids.REAL_TIME_SERVICE_UUID, characteristic, this);
        // Passes activationValue with the enable request instead of a plain notification switch.
        this.gatt.enableRealTimeNotifications(ServiceUuids.REAL_TIME_SERVICE_UUID, characteristic, true, activationValue);
        logger.debug("EnableCharacteristic:".concat(String.valueOf(characteristic)));
    }

    private void scheduleEnableWithValue(final UUID characteristic, final int activationValue) {
        if (!this.isSupportedCharacteristic(characteristic)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now >= this.nextAllowedSendTimeMillis) {
            this.enableCharacteristicWithValue(characteristic, activationValue);
        } else {
            Timer timer = this.throttleTimer;
            if (timer != null) {
                timer.schedule(new TimerTask(){

                    @Override
                    public void run() {
                        RealTimeSubscriber.this.enableCharacteristicWithValue(characteristic, activationValue);
                    }
                }, this.nextAllowedSendTimeMillis - now);
            }
        }
        long next = this.nextAllowedSendTimeMillis;
        this.nextAllowedSendTimeMillis = next > now ? next + minIntervalMillis : now + minIntervalMillis;
    }

    @Override
    public void subscribeWithActivation(RealTimeDataListener realTimeDataListener, RealTimeDataType dataType, int activationValue) {
        UUID characteristic = RealTimeUuidDefinition.REAL_TIME_DATA_TYPE_TO_UUID.get(dataType);
        if (!this.isSupportedCharacteristic(characteristic)) {
            logger.trace("Ignoring unsupported characteristic ".concat(String.valueOf(characteristic)));
            return;
        }
        CopyOnWriteArraySet<RealTimeDataListener> listeners = this.listenersByDataType.get(dataType);
        if (listeners == null) {
            logger.warn("Failed to find data type: ".concat(String.valueOf(dataType)));
            return;
        }
        if (!listeners.add(realTimeDataListener)) {
            logger.warn("Adding already added listener");
            return;
        }
        // As in subscribe, only the first listener's activationValue is sent; values that later
        // subscribers give for the same type are not sent.
        if (listeners.size() == 1) {
            this.scheduleEnableWithValue(characteristic, activationValue);
        }
    }

    private void disableCharacteristic(UUID characteristic) {
        // Reverses enableCharacteristic: the listener is removed first, then notifications are
        // switched off.
        this.gatt.removeCharacteristicListener(this, ServiceUuids.REAL_TIME_SERVICE_UUID, characteristic);
        this.gatt.setNotificationEnabled(ServiceUuids.REAL_TIME_SERVICE_UUID, characteristic, false);
        logger.debug("DisableCharacteristic:".concat(String.valueOf(characteristic)));
    }

    @Override
    public void onCharacteristicValue(BleDevice bleDevice, UUID service, UUID characteristic, byte[] data) {
        // Logs the service type looked up by the characteristic UUID, together with the raw bytes
        // in hex.
        logger.debug("onBlePacketReceived: " + ServiceType.serviceByUuid.get(characteristic) + " " + ByteUtils.toHexString(data));
        this.dispatchData(bleDevice.getMacAddress(), characteristic, data);
    }

    private void dispatchData(String macAddress, UUID characteristic, byte[] data) {
        // Drops null or empty packets, characteristics with no data type, types with no listeners
        // and packets the parser returns null for. Parsing is skipped entirely when nobody
        // listens.
        if (data != null) {
            if (data.length == 0) {
                return;
            }
            RealTimeDataType dataType = RealTimeUuidDefinition.REAL_TIME_UUID_TO_DATA_TYPE.get(characteristic);
            if (dataType == null) {
                return;
            }
            CopyOnWriteArraySet<RealTimeDataListener> listeners = this.listenersByDataType.get(dataType);
            if (listeners != null) {
                if (listeners.size() == 0) {
                    return;
                }
                RealTimeResult result = RealTimeParser.processRealTimeData(dataType, data);
                if (result == null) {
                    return;
                }
                // Each listener receives the same parsed result along with the device's MAC
                // address.
                for (RealTimeDataListener listener : listeners) {
                    listener.onDataUpdate(macAddress, dataType, result);
                }
            }
        }
    }

    @Override
    public boolean initialize(UUID service, UUID[] characteristics) {
        String macAddress = this.gatt.getMacAddress();
        // A later initialize for the same MAC replaces the earlier entry; the method returns true
        // in every case.
        subscribersByMacAddress.put(macAddress, this);
        this.subscribedCharacteristics = characteristics;
        return true;
    }

    @Override
    public boolean isSupportedCharacteristic(UUID characteristic) {
        UUID[] characteristics = this.subscribedCharacteristics;
        // A null UUID, or a missing or empty list, yields false; otherwise the list is scanned in
        // order using equals.
        if (characteristic != null && characteristics != null && characteristics.length != 0) {
            for (UUID supported : characteristics) {
                if (!supported.equals(characteristic)) continue;
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        // The two-argument remove deletes the entry only if it still maps to this instance, so a
        // newer subscriber for the same MAC stays registered.
        subscribersByMacAddress.remove(this.gatt.getMacAddress(), this);
        Timer timer = this.throttleTimer;
        if (timer != null) {
            // Cancelling discards tasks that have not yet run, so deferred enables and disables
            // are dropped.
            timer.cancel();
            this.throttleTimer = null;
        }
    }

    /**
     * Returns null when no subscriber is registered for the address.
     */
    public static synchronized RealTimeSubscription getForMacAddress(String macAddress) {
        return subscribersByMacAddress.get(macAddress);
    }

    /**
     * Creates a new subscriber for each BleDevice it is given.
     */
    public static class RealTimeSubscriberFactory
    implements BleService.BleServiceFactory {
        @Override
        public BleService create(Context context, ClientConfiguration clientConfiguration, BleDevice bleDevice) {
            return new RealTimeSubscriber(context, bleDevice);
        }
    }

}
