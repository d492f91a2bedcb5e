/*
 * Builds a small sleep FIT file in memory, decodes it through a MesgBroadcaster into a
 * SleepResultBuilder, and checks the single SleepResult that comes out. The file holds a
 * neural-network info message, a sleep start event, two level changes and a sleep assessment, with
 * times given in FIT seconds. The helper level builds the level messages, and utc turns FIT
 * seconds into the UTC times used as expected values.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;

import com.garmin.health.sleep.SleepLevel;
import com.garmin.health.sleep.SleepResult;
import java.io.ByteArrayInputStream;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SleepResultBuilderTest {

    /**
     * An arbitrary base in FIT seconds; the two levels sit 600 and 1800 seconds after it.
     */
    private static final long START = 1_000_000_000L;

    private static SleepLevelMessage level(long time, SleepLevel sleepLevel) {
        SleepLevelMessage level = new SleepLevelMessage();
        level.setTimestamp(new DateTime2(time));
        level.setSleepLevel(sleepLevel);
        return level;
    }

    private static LocalDateTime utc(long fitSeconds) {
        // Adding DateTime.OFFSET moves FIT seconds onto the Unix epoch, so the expected values
        // line up with the UTC times the builder returns.
        return LocalDateTime.ofEpochSecond(fitSeconds + DateTime.OFFSET, 0, ZoneOffset.UTC);
    }

    /** A sleep FIT file without a stop event becomes one SleepResult that ends at its last level. */
    @Test
    public void sleepFileBecomesSleepResult() {
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V2_0);
        NeuralNetworkInfoMesg info = new NeuralNetworkInfoMesg();
        info.setTimestamp(new DateTime2(START));
        info.setSleepSource(ProviderType.EMBEDDED_FIRSTBEAT);
        encoder.writeMessage(info);
        EventMesg start = new EventMesg();
        start.setTimestamp(new DateTime2(START));
        start.setCategory(ActivityCategory2.SLEEP);
        start.setEventType(EventKind.START);
        encoder.writeMessage(start);
        // The first level comes 600 s after the start event, yet the result must start at the
        // event time, START.
        encoder.writeMessage(level(START + 600, SleepLevel.AWAKE));
        encoder.writeMessage(level(START + 1800, SleepLevel.DEEP));
        SleepAssessmentMesg assessment = new SleepAssessmentMesg();
        assessment.setOverallSleepScore((short) 81);
        encoder.writeMessage(assessment);

        SleepResultBuilder builder = new SleepResultBuilder();
        MesgBroadcaster broadcaster = new MesgBroadcaster(new FitFileDecoder());
        broadcaster.addListener(builder);
        broadcaster.read(new ByteArrayInputStream(encoder.finish()));

        List<SleepResult> results = builder.getActivities();
        assertEquals(1, results.size());
        SleepResult result = results.get(0);
        assertEquals(utc(START), result.getStartTime());
        // With no stop event, the result ends at the last level's time, START + 1800.
        assertEquals(utc(START + 1800), result.getEndTime());
        assertEquals(2, result.getSleepIntervalData().size());
        // The assessment was written without a timestamp and must still attach to the result.
        assertEquals(81, result.getSleepAssessmentData().get(0).getOverallSleepScore());
    }
}
