/*
 * Asks the device which services a multi-link handle offers. It writes {handle, 0} to one
 * characteristic and waits for a notification on another. A characteristic listener and
 * requestWithRetry share pendingResponse: each attempt stores a fresh future there before writing,
 * and the first matching notification claims it. It then completes the future either with a parsed
 * ServiceList or with a DeviceException. A failed or timed-out attempt is retried on a private
 * scheduler. When the overall future finishes, the listener is removed and the scheduler shut
 * down.
 */
package com.garmin.health;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

class MultiLinkInfoRequest extends BaseFeatureReader {
  private final BleDevice gatt;
  private final UUID readUuid;
  private final UUID writeUuid;
  private final byte handle;
  /**
   * Holds the future of the attempt in flight, or null once a notification has consumed it.
   */
  private AtomicReference<SettableFuture<ServiceList>> pendingResponse = new AtomicReference<>();

  MultiLinkInfoRequest(BleDevice gatt, UUID readUuid, UUID writeUuid, byte handle) {
    this.gatt = gatt;
    this.readUuid = readUuid;
    this.writeUuid = writeUuid;
    this.handle = handle;
  }

  @Override
  ListenableFuture<ServiceList> fetchResult() {
    CharacteristicListener listener = (device, serviceUuid, characteristicUuid, value) -> {
      // Ignores notifications from any other service or characteristic.
      if (!SERVICE_UUID.equals(serviceUuid) || !readUuid.equals(characteristicUuid)) {
        return;
      }
      // response is for a different handle - ignore it
      if (value != null && value.length >= 1 && value[0] != handle) return;
      // The first matching notification after a request claims the pending future, so at most
      // one notification completes each attempt.
      final SettableFuture<ServiceList> op = pendingResponse.getAndSet(null);
      if (op == null) {
        return;
      }
      // if response is unsuccessful or invalid, return immediately
      if (value == null || value.length <= 2 || value[1] != 0) {
        op.setException(new DeviceException("Device failed to change multi-link info page"));
        return;
      }

      // response looks good -- parse out the service list and send it up
      Set<DeviceService> services =
          parseFeatureSet(Arrays.copyOfRange(value, 1, value.length));
      op.set(new ServiceList(services));
    };

    gatt.addCharacteristicListener(SERVICE_UUID, readUuid, listener);

    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    // Five retries mean at most six writes in all before the last failure is returned.
    ListenableFuture<ServiceList> fetcher = requestWithRetry(scheduler, 5);
    // ensure the listener will be removed
    fetcher.addListener(() -> {
      gatt.removeListener(listener);
      scheduler.shutdown();
    }, MoreExecutors.directExecutor());
    return fetcher;
  }

  private ListenableFuture<ServiceList> requestWithRetry(
      final ScheduledExecutorService exec,
      final int retries) {
    byte[] requestPacket = { handle, (byte) 0x00 };

    final SettableFuture<ServiceList> pendingResult = SettableFuture.create();
    // Stored before the write so a reply that arrives at once still finds a future to complete.
    pendingResponse.set(pendingResult);

    // send request
    FluentFuture<Void> writeOp = FluentFuture.from(gatt.writeCharacteristic(SERVICE_UUID, writeUuid, requestPacket));

    final AsyncFunction<Exception, ServiceList> onFailure = (Exception ex) -> {
      // When cancelled or out of retries, rethrows the original exception so the returned future
      // fails with it.
      if (cancelled.get() || retries == 0) {
        throw ex;
      } else {
        return requestWithRetry(exec, retries - 1);
      }
    };

    // The one-second timeout covers both the write and the reply; only DeviceException and
    // TimeoutException lead to another attempt, and any other failure passes straight through.
    return writeOp
        .transformAsync(x -> pendingResult, exec)
        .withTimeout(1, TimeUnit.SECONDS, exec)
        .catchingAsync(DeviceException.class, onFailure, exec)
        .catchingAsync(TimeoutException.class, onFailure, exec);
  }
}
