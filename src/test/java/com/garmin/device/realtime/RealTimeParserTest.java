package com.garmin.device.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garmin.device.realtime.listeners.SimpleRealTimeListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealTimeParserTest {
    private final List<Object> seen = new ArrayList<>();
    private final SimpleRealTimeListener listener = new SimpleRealTimeListener() {
        @Override
        public void onHeartRate(String deviceAddress, RealTimeHeartRate data) {
            seen.add(deviceAddress);
            seen.add(List.of(data.getHeartRateSource(), data.getCurrentHeartRate(), data.getCurrentRestingHeartRate(),
                    data.getDailyLowHeartRate(), data.getDailyHighHeartRate()));
        }

        @Override
        public void onSteps(String deviceAddress, RealTimeSteps data) {
            seen.add(List.of(data.getCurrentStepCount(), data.getCurrentStepGoal()));
        }
    };

    private void deliver(RealTimeDataType type, byte[] data) {
        listener.onDataUpdate("AA:BB", type, RealTimeParser.processRealTimeData(type, data));
    }

    @Test
    public void heartRateAndStepsParseToTheirValues() {
        deliver(RealTimeDataType.HEART_RATE, new byte[]{0, 72, 55, (byte) 0xC8, (byte) 0xFF});
        deliver(RealTimeDataType.STEPS, new byte[]{(byte) 0xD2, 0x04, 0, 0, 0x10, 0x27, 0, 0});
        assertEquals(List.of("AA:BB", List.of(RealTimeHeartRateSource.NO_SOURCE, 72, 55, 200, -1), List.of(1234, 10000)), seen);
    }

    @Test
    public void shortPacketGivesNoResult() {
        assertNull(RealTimeParser.processRealTimeData(RealTimeDataType.HEART_RATE, new byte[]{0, 72}));
    }
}
