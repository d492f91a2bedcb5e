/*
 * Checks that a MesgBroadcaster over a FitFileDecoder hands each decoded message, with its typed
 * values intact, to the listeners registered for its type. It also checks that DataDispatcher
 * passes its listener a record that merges fields across calls. The first test writes four
 * messages with protocol 1.0 and reads them back once, through typed listeners and one catch-all
 * listener. The second feeds in two partial records and inspects what the listener saw after the
 * second one.
 */
package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garmin.health.sync.ActivityType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FitMessageListenersTest {

    @Test
    public void decodedMessagesReachTheirListenersWithTheirTypedValues() {
        TrueUpReconstructionMesg trueUp = new TrueUpReconstructionMesg();
        trueUp.setSnapshotTime(new DateTime2(5000L));
        trueUp.setSteps(1234L);
        trueUp.setAscent(1.5f);
        trueUp.setActivityType(ActivityType.WALKING);
        trueUp.setBodyBatteryEventType(BodyBatteryEvent.POSITIVE_RESTFUL_DAY);
        MultisportLegMessage leg = new MultisportLegMessage();
        leg.setSport(Sport2.CYCLING);
        leg.setLegName("bike");
        DogTrainingMessage dog = new DogTrainingMessage();
        dog.setChargingStatus(ChargingStatus.fromCode((short) 2));
        dog.setBatteryVoltage(3.7f);
        ActivityDataMessage activity = new ActivityDataMessage();
        activity.setHeartRate((short) 140);
        activity.setAltitude(120.4f);
        FitEncoder encoder = new FitEncoder(FitProtocol.ProtocolVersion.V1_0);
        encoder.writeMessage(activity);
        encoder.writeMessage(trueUp);
        encoder.writeMessage(leg);
        encoder.writeMessage(dog);

        List<TrueUpReconstructionMesg> trueUps = new ArrayList<>();
        List<DogTrainingMessage> dogs = new ArrayList<>();
        List<ActivityDataMessage> activities = new ArrayList<>();
        MesgBroadcaster broadcaster = new MesgBroadcaster(new FitFileDecoder());
        // Each cast picks a listener interface, and with it the message type that reaches that
        // list: true-up, dog-training and activity messages respectively.
        broadcaster.addListener((MesgListener) trueUps::add);
        broadcaster.addListener((ResultCallback4) dogs::add);
        broadcaster.addListener((ResultListener7) activities::add);
        List<FitMessage> all = new ArrayList<>();
        // The catch-all listener receives every message in write order: activity, true-up, leg,
        // dog.
        broadcaster.addListener((FitMessageListener) all::add);
        broadcaster.read(new ByteArrayInputStream(encoder.finish()));

        assertEquals(Short.valueOf((short) 140), activities.get(0).getHeartRate());
        // The wider tolerance allows for the altitude not coming back exactly as written.
        assertEquals(120.4f, activities.get(0).getAltitude(), 0.2f);
        assertEquals(1, trueUps.size());
        TrueUpReconstructionMesg read = trueUps.get(0);
        assertEquals(Long.valueOf(5000L), read.getSnapshotTime().getValue());
        assertEquals(Long.valueOf(1234L), read.getSteps());
        assertEquals(1.5f, read.getAscent(), 0f);
        assertEquals(ActivityType.WALKING, read.getActivityType());
        assertEquals(BodyBatteryEvent.POSITIVE_RESTFUL_DAY, read.getBodyBatteryEventType());
        // A field that was never set reads back as null.
        assertNull(read.getBodyBatteryEventFeedback());
        assertEquals(1, dogs.size());
        assertEquals(2, dogs.get(0).getChargingStatus().value);
        assertEquals(3.7f, dogs.get(0).getBatteryVoltage(), 1e-3f);
        // The leg has no typed listener, so it is taken from the catch-all list at index 2 and
        // wrapped again.
        MultisportLegMessage legRead = new MultisportLegMessage(new Mesg(all.get(2)));
        assertEquals(Sport2.CYCLING, legRead.getSport());
        assertEquals("bike", legRead.getLegName());
    }

    @Test
    public void dispatcherHandsOnARecordHoldingTheLatestValueOfEachField() {
        DataDispatcher dispatcher = new DataDispatcher();
        List<Short> heartRates = new ArrayList<>();
        List<Float> speeds = new ArrayList<>();
        dispatcher.addListener(store -> {
            heartRates.add(store.getHeartRate());
            speeds.add(store.getSpeed());
        });
        RecordMesg first = new RecordMesg();
        first.setHeartRate((short) 100);
        first.setSpeed(2.0f);
        RecordMesg second = new RecordMesg();
        second.setSpeed(3.0f);

        dispatcher.onSettings(first);
        // The second record carries only a speed.
        dispatcher.onSettings(second);

        // Index 1 is the callback for the second record: it still reports heart rate 100 from the
        // first record, together with the second record's speed of 3.0.
        assertEquals(Short.valueOf((short) 100), heartRates.get(1));
        assertEquals(3.0f, speeds.get(1), 0f);
    }
}
