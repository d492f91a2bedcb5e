/*
 * Puts stand-in watches (stubs/standin/Watch.kt) on the air of Robolectric's Bluetooth shadows:
 * each advertises through the shadowed LE scanner (to a scan already running, on [Air.advertise]),
 * and a GATT connection the library opens to its address reaches it (its services become
 * discoverable, the phone's writes, subscriptions and MTU request are handed to it, its
 * notifications come back through the library's own callback).
 * Test scope only, because it drives Robolectric's shadow API.
 */
package standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import java.util.UUID
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

object Air {
    /**
     * Registers each watch with the shadowed adapter as a named LE device at its address. Each
     * also gets a scan result that the shadowed scanner gives to matching scans, and an
     * interceptor that routes any GATT connection to that address into connect(). It has to run
     * before the library scans or connects.
     */
    fun place(vararg watches: Watch) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        for (watch in watches) {
            val device = adapter.getRemoteDevice(watch.address)
            shadowOf(device).setName(watch.name)
            shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE)
            shadowOf(adapter.bluetoothLeScanner).addScanResult(scanResult(watch))
            shadowOf(device).setGattConnectionInterceptor { gatt -> connect(watch, gatt) }
        }
    }

    /**
     * The watches advertise once more, and the scans running on the radio hear each advertisement
     * that passes their filters. (The shadowed scanner hands what [place] put on the air only to a
     * scan started with a filter that matches it; a scan without filters hears it here.)
     */
    fun advertise(vararg watches: Watch) {
        // Only scans that are active at this moment hear the advertisement; a scan started later
        // gets nothing from this call.
        for (scan in shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans) {
            for (result in watches.map { scanResult(it) }) {
                // A scan with a null or empty filter list hears every watch; otherwise a watch
                // must match at least one filter, and it is reported at most once per scan.
                if (scan.scanFilters().isNullOrEmpty() || scan.scanFilters()!!.any { it.matches(result) }) {
                    scan.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
                }
            }
        }
    }

    /**
     * The result carries the watch's advertisement bytes parsed as a ScanRecord, its rssi, and the
     * current nanosecond clock as its timestamp.
     */
    private fun scanResult(watch: Watch) = ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.address),
        ScanRecord.parseFromBytes(watch.advertisement()), watch.rssi, System.nanoTime())

    /** Runs the main looper until [done] holds, for at most [seconds]. */
    fun runUntil(seconds: Long = 20, done: () -> Boolean): Boolean {
        // With the default of 20, end is now + 20000 ms. If done() still fails after that, the
        // function returns false instead of throwing, which leaves the assertion to the caller.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            // Each pass runs the main looper's queued tasks, including the connection event that
            // connect() posts, then sleeps 10 ms so that work on other threads can queue more.
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return true
    }

    /**
     * Called by the interceptor with the library's BluetoothGatt. It wraps the library's callback
     * so the watch sees each event before the library does, then hands the watch a Link for
     * sending notifications and dropping the connection.
     */
    private fun connect(watch: Watch, gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        // The library's callback is captured here, before setGattCallback below replaces it, and
        // every wrapped event is forwarded to it.
        val phone = shadow.gattCallback
        val services = watch.services()
        services.forEach { service ->
            shadow.addDiscoverableService(service)
            // Every characteristic of every service is made notifiable in the shadow, whatever its
            // declared properties.
            service.characteristics.forEach { shadow.allowCharacteristicNotification(it) }
        }
        // firstNotNullOf throws NoSuchElementException when no service holds the UUID, so a
        // notification on an unknown characteristic fails at once.
        fun characteristic(uuid: UUID): BluetoothGattCharacteristic =
            services.firstNotNullOf { it.getCharacteristic(uuid) }
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
                // The watch learns of a disconnection before the library's callback runs.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) watch.disconnected()
                phone.onConnectionStateChange(g, status, newState)
            }
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = phone.onServicesDiscovered(g, status)
            override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) =
                phone.onCharacteristicRead(g, c, status)
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                // The watch keeps a copy that later writes to the same characteristic object
                // cannot change.
                watch.written(c.uuid, c.value.clone())
                phone.onCharacteristicWrite(g, c, status)
            }
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
                // Any descriptor value other than DISABLE_NOTIFICATION_VALUE counts as subscribed,
                // so notifications and indications are treated alike.
                watch.subscriptionWritten(d.characteristic.uuid, !d.value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE))
                phone.onDescriptorWrite(g, d, status)
            }
            override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
                watch.mtuChanged(mtu)
                phone.onMtuChanged(g, mtu, status)
            }
        })
        // The watch receives its Link only after the callback has been wrapped, so anything it
        // sends already reaches the library through the wrapper.
        watch.connected(object : Watch.Link {
            override fun notify(characteristic: UUID, value: ByteArray) {
                val c = characteristic(characteristic)
                // Locking the shared characteristic stops two notifications on it from replacing
                // each other's value before the library's callback reads it.
                synchronized(c) {
                    c.value = value
                    phone.onCharacteristicChanged(gatt, c)
                }
            }
            // drop lets the watch end the connection from its side, reported through the shadow
            // like a lost link.
            override fun drop() = shadow.notifyDisconnection(watch.address)
        })
        // The connection completes once connectGatt has returned its handle, as a radio's would.
        Handler(Looper.getMainLooper()).post { shadow.notifyConnection(watch.address) }
    }
}
