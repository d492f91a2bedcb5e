/*
 * Stand-in for androidx.room:room-guava, which no registry serves. Written from this
 * project's DAO callers: only createListenableFuture, in the two forms they call.
 */
package androidx.room.guava;

import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class GuavaRoom {
    private GuavaRoom() {
    }

    /** Runs the callable on the database's executor, inside a transaction when asked. */
    public static <T> ListenableFuture<T> createListenableFuture(final RoomDatabase roomDatabase,
            final boolean inTransaction, final Callable<T> callable) {
        Executor executor = inTransaction ? roomDatabase.getTransactionExecutor() : roomDatabase.getQueryExecutor();
        Callable<T> work = inTransaction ? () -> roomDatabase.runInTransaction(callable) : callable;
        ListenableFutureTask<T> task = ListenableFutureTask.create(work);
        executor.execute(task);
        return task;
    }

    /**
     * As above; the query is released once the future completes when releaseQuery is set, and
     * cancelling the future cancels the signal so that the running query stops.
     */
    public static <T> ListenableFuture<T> createListenableFuture(final RoomDatabase roomDatabase,
            final boolean inTransaction, final Callable<T> callable, final RoomSQLiteQuery query,
            final boolean releaseQuery, final CancellationSignal cancellationSignal) {
        final ListenableFuture<T> future = createListenableFuture(roomDatabase, inTransaction, callable);
        future.addListener(() -> {
            if (future.isCancelled() && cancellationSignal != null) {
                cancellationSignal.cancel();
            }
            if (releaseQuery) {
                query.release();
            }
        }, MoreExecutors.directExecutor());
        return future;
    }
}
