/*
 * Runs an OperationSequence of three Step operations whose second step fails, and checks that the
 * sequence stops there and reports that step's error code. Each Step records its name and position
 * in a shared list when it runs, then stops or fails. The listener counts down a latch on success
 * or on failure and keeps the exception, so the test can wait for either outcome and then compare
 * the steps that ran.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class OperationSequenceTest {

    /** A step as PairingOperation runs one: it waits for its release, then succeeds or fails. */
    private static class Step extends AsyncOperation {
        /**
         * Null makes the step succeed; otherwise it is the error code the step fails with.
         */
        private final ErrorCode failure;
        /**
         * Shared, ordered log of the steps that ran.
         */
        private final List<String> ran;

        Step(ErrorCode failure, List<String> ran) {
            this.failure = failure;
            this.ran = ran;
        }

        @Override
        protected void onExecute() {
            // A step not released to start records nothing and ends here.
            if (!awaitStart()) {
                return;
            }
            // Name plus the count of steps already run, so the entries read Step0, Step1 in order.
            ran.add(getName() + ran.size());
            if (failure == null) {
                stop();
            } else {
                fail(new OperationException(this, failure, "step failed"));
            }
        }
    }

    @Test
    public void secondStepFailureStopsTheSequenceWithItsErrorCode() throws Exception {
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Exception> failure = new AtomicReference<>();
        // The second step fails with PASSKEY_TIMEOUT, so the third must never run.
        List<Step> steps = Arrays.asList(new Step(null, ran), new Step(ErrorCode.PASSKEY_TIMEOUT, ran), new Step(null, ran));
        OperationSequence<Step> sequence = new OperationSequence<>(steps, "PAIR#");

        sequence.execute(new OperationSequence.SequenceListener() {
            @Override
            public void onOperationStarted(AsyncOperation asyncOperation) {
            }

            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onFailure(Exception exception) {
                failure.set(exception);
                done.countDown();
            }
        });

        // Either outcome counts the latch down, so the wait ends on success as well as failure.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(ErrorCode.PASSKEY_TIMEOUT, ((OperationException) failure.get()).getErrorCode());
        // Only two entries: the second step's failure ended the sequence before the third.
        assertEquals(Arrays.asList("Step0", "Step1"), ran);
    }
}
