/*
 * Checks how LocationUploadTask picks the delay before asking for upload status again. A 202
 * result whose location-in-milliseconds header holds a number sets the delay. Anything else leaves
 * the default of 1000 ms.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationUploadTaskTest {

    /** A 202 "still processing" answer that carries the given retry delay header. */
    private static TaskResult accepted(final String delayHeader) {
        // Answers only the location-in-milliseconds header and returns null for any other. The
        // result counts as successful but not complete.
        return new TaskResult() {
            public String transform(String header) {
                return "location-in-milliseconds".equals(header) ? delayHeader : null;
            }

            public Exception getError() {
                return null;
            }

            public int getCode() {
                return 202;
            }

            public Object getData() {
                return "{}";
            }

            public boolean isSuccess() {
                return true;
            }

            public boolean isComplete() {
                return false;
            }
        };
    }

    @Test
    public void uploadStatusIsAskedAgainAfterTheServersDelayOrElseAfterOneSecond() {
        LocationUploadTask task = new LocationUploadTask("http://localhost/upload");
        assertEquals(1000, task.getDelayMillis());

        task.onResult(accepted("2500"));
        task.awaitResponse();
        assertEquals(202, task.getResponseCode());
        assertEquals(2500, task.getDelayMillis());

        LocationUploadTask garbled = new LocationUploadTask();
        garbled.onResult(accepted("soon"));
        // "soon" does not parse as a number, so the one-second default stays. This task is built
        // without a URL.
        assertEquals(1000, garbled.getDelayMillis());
    }
}
