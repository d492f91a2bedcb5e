/*
 * Runs a fixed list of asynchronous operations strictly one at a time on a single named worker
 * thread. execute stores the listener and queues startNext. Each operation's success queues the
 * next startNext, a failure ends the run, and stepping past the last index reports success. A
 * finished flag, read and written only under the instance lock, allows at most one ending report
 * and keeps anything from being queued after the executor has been shut down.
 */
package com.garmin.health;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs operations one after another on its own thread. Each operation is released with
 * {@link AsyncOperation#complete()} and started; the next one starts when it succeeds. The first
 * failure ends the sequence and is reported as it is.
 *
 * @param <T> type of the operations
 */
public class OperationSequence<T extends AsyncOperation> {

    /**
     * Hears the start of each operation and the end of the whole sequence.
     */
    public interface SequenceListener {
        void onOperationStarted(AsyncOperation asyncOperation);

        void onSuccess();

        void onFailure(Exception exception);
    }

    private final List<T> operations;
    private final ExecutorService executor;
    private SequenceListener listener;
    private int index = -1;
    private boolean finished;
    private boolean cancelled;

    public OperationSequence(List<T> operations, final String tag) {
        // Copies the list, so later changes to the caller's list do not affect the run.
        this.operations = new ArrayList<>(operations);
        this.executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, tag + "OperationSequence"));
    }

    public synchronized void execute(SequenceListener sequenceListener) {
        this.listener = sequenceListener;
        executor.execute(this::startNext);
    }

    public synchronized T getCurrentOperation() {
        // Null before the first start (index -1), after the last operation, and once the run has
        // finished or been cancelled.
        return index >= 0 && index < operations.size() && !finished ? operations.get(index) : null;
    }

    /**
     * Stops the running operation; no further operation starts and nothing more is reported.
     */
    public synchronized void cancel() {
        if (finished) {
            return;
        }
        cancelled = true;
        finished = true;
        if (index >= 0 && index < operations.size()) {
            operations.get(index).reset();
        }
        executor.shutdown();
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    private void startNext() {
        final T operation;
        final SequenceListener sequenceListener;
        synchronized (this) {
            if (finished) {
                return;
            }
            sequenceListener = listener;
            // With an empty list, the first call already reaches this branch and reports success
            // at once.
            if (++index >= operations.size()) {
                finished = true;
                executor.shutdown();
                sequenceListener.onSuccess();
                return;
            }
            operation = operations.get(index);
        }
        sequenceListener.onOperationStarted(operation);
        operation.complete();
        operation.start(new CompletionListener4() {
            @Override
            public void onSuccess() {
                synchronized (OperationSequence.this) {
                    if (finished) {
                        return;
                    }
                    // Queued rather than called directly, so each next step runs on the worker
                    // thread and not on the thread that reported success.
                    executor.execute(OperationSequence.this::startNext);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                synchronized (OperationSequence.this) {
                    if (finished) {
                        return;
                    }
                    finished = true;
                    executor.shutdown();
                }
                sequenceListener.onFailure(exception);
            }
        });
    }
}
