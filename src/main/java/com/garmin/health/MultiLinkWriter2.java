/*
 * Serializes writes from several logical services onto one BLE characteristic using a dedicated
 * thread. enqueue files each payload in a per-service FIFO and wakes the writer. runWriteLoop then
 * drains the queues round-robin, one request per service per pass, so a busy service cannot starve
 * the others. Both sides share the queue map and the pending flag under one lock, while the state
 * moves from IDLE to RUNNING in start and from RUNNING to CLOSED in close.
 */
package com.garmin.health;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class MultiLinkWriter2 implements Closeable {
   private static final int STATE_IDLE = 0;
   private static final int STATE_RUNNING = 1;
   private static final int STATE_CLOSED = 2;
   private final AtomicInteger state = new AtomicInteger(STATE_IDLE);
   private final ReentrantLock lock = new ReentrantLock();
   private final Condition writeAvailable;
   /**
    * Keyed by service id; a queue is created on the first enqueue for that id and is never
    * removed.
    */
   private final HashMap<Integer, Queue<MultiLinkWriter2.WriteRequest>> queuesByService;
   private final BleDevice gatt;
   private final UUID characteristic;
   private Thread writerThread;
   /**
    * Set by enqueue and cleared by the writer before it drains. A request added mid-drain
    * therefore keeps it true and triggers another round instead of being missed.
    */
   private boolean hasPendingWrites;

   public MultiLinkWriter2(BleDevice bleDevice, UUID uuid) {
      this.writeAvailable = this.lock.newCondition();
      this.queuesByService = new HashMap<>();
      if (bleDevice == null) {
         throw new IllegalArgumentException("gatt is null");
      } else if (uuid == null) {
         throw new IllegalArgumentException("characteristic is null");
      } else {
         this.gatt = bleDevice;
         this.characteristic = uuid;
      }
   }

   private void runWriteLoop() {
      while(this.state.get() == STATE_RUNNING) {
         this.lock.lock();
         try {
            // Looping on the flag rather than waiting once guards against spurious wakeups. It
            // also lets the thread skip the wait entirely when work was queued while it was
            // draining.
            while(!this.hasPendingWrites) {
               this.writeAvailable.await();
            }

            this.hasPendingWrites = false;
         } catch (InterruptedException e) {
            // Interrupt is how close wakes a waiting writer; the interrupt flag is restored and
            // the loop exits.
            Thread.currentThread().interrupt();
            break;
         } finally {
            this.lock.unlock();
         }

         // Take one request per service in turn until every queue is drained.
         boolean hasPending;
         do {
            this.lock.lock();

            try {
               hasPending = false;
               Iterator<Queue<MultiLinkWriter2.WriteRequest>> iterator = this.queuesByService.values().iterator();

               while(true) {
                  if (!iterator.hasNext()) {
                     break;
                  }

                  Queue<MultiLinkWriter2.WriteRequest> queue = iterator.next();
                  MultiLinkWriter2.WriteRequest request = queue.poll();
                  if (request != null) {
                     // Only queues that are still non-empty after this poll request another pass.
                     // With service A holding two requests and B one, the first pass writes A1 and
                     // B1 and sees A non-empty; the second pass writes A2 and ends the loop.
                     hasPending = hasPending || !queue.isEmpty();
                     // The write is started without waiting for it to finish. The request's future
                     // is bound to the write's future, so the caller sees its completion or
                     // failure.
                     ListenableFuture<Void> writeFuture = this.gatt.writeCharacteristic(DeviceLogTag.SERVICE_UUID, this.characteristic, request.payload);
                     request.future.setFuture(writeFuture);
                  }
               }
            } finally {
               this.lock.unlock();
            }
         } while(hasPending);
      }

   }

   public ListenableFuture<Void> enqueue(int serviceId, byte[] payload) {
      this.lock.lock();

      ListenableFuture<Void> result;
      try {
         // Before start and after close, requests fail immediately instead of being queued.
         if (this.state.get() == STATE_RUNNING) {
            Queue<MultiLinkWriter2.WriteRequest> queue = this.queuesByService.get(serviceId);
            if (queue == null) {
               queue = new LinkedList<>();
               this.queuesByService.put(serviceId, queue);
            }

            MultiLinkWriter2.WriteRequest request = new MultiLinkWriter2.WriteRequest(payload);
            queue.add(request);
            this.hasPendingWrites = true;
            this.writeAvailable.signal();
            result = request.future;
            return result;
         }

         result = Futures.immediateFailedFuture(new DeviceIOException("Multi-Link connection closed"));
      } finally {
         this.lock.unlock();
      }

      return result;
   }

   public void start() {
      this.lock.lock();

      try {
         // Only the first start from IDLE creates the thread; later calls, including calls after
         // close, do nothing.
         if (this.state.compareAndSet(STATE_IDLE, STATE_RUNNING)) {
            this.writerThread = new Thread(this::runWriteLoop, "Multi-Link Writer: " + this.gatt.getMacAddress());
            this.writerThread.start();
         }
      } finally {
         this.lock.unlock();
      }

   }

   @Override
   public void close() {
      this.lock.lock();

      try {
         // Closing from IDLE leaves the state unchanged, so start can still run afterwards.
         if (this.state.compareAndSet(STATE_RUNNING, STATE_CLOSED)) {
            // Queued requests are failed here rather than left unresolved; requests already handed
            // to the device keep their bound write futures.
            this.writerThread.interrupt();
            Iterator<Queue<MultiLinkWriter2.WriteRequest>> iterator = this.queuesByService.values().iterator();

            while(iterator.hasNext()) {
               Queue<MultiLinkWriter2.WriteRequest> queue = iterator.next();

               MultiLinkWriter2.WriteRequest request;
               while((request = queue.poll()) != null) {
                  request.future.setException(new DeviceIOException("Multi-Link connection closed"));
               }
            }
         }
      } finally {
         this.lock.unlock();
      }

   }

   private static class WriteRequest {
      public final byte[] payload;
      public final SettableFuture<Void> future;

      WriteRequest(byte[] payload) {
         this.payload = payload;
         this.future = SettableFuture.create();
      }
   }
}
