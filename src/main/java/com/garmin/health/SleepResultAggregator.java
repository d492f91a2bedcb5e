/*
 * Gathers event, sleep-level, sleep-assessment and neural-network messages into at most one
 * LegacySleepResult. Sleep-category START and STOP events set the time window and the base that
 * level offsets are counted from. Each sleep-level message closes an interval running from the
 * previous one and adds its length to that level's total and list. getActivities reads this shared
 * unlocked state and fills in a missing end time.
 */
package com.garmin.health;

import com.garmin.health.sleep.LegacySleepResult;
import com.garmin.health.sleep.LegacySleepResultType;
import com.garmin.health.sleep.SleepAssessment;
import com.garmin.health.sleep.SleepInterval;
import com.garmin.health.sleep.SleepLevelMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SleepResultAggregator implements DataProvider<LegacySleepResult>, EventMesgListener, SleepAssessmentListener, SleepLevelListener, NeuralNetworkInfoListener {
	/**
	 * Start and end are Unix seconds when set by events, while baseTimestamp holds raw message
	 * seconds and every interval offset is counted from it.
	 */
	Long startTimestamp;
	Long endTimestamp;
	SleepAssessmentMesg sleepAssessment;
	List<SleepInterval> lightSleepIntervals = new ArrayList<>();
	List<SleepInterval> deepSleepIntervals = new ArrayList<>();
	List<SleepInterval> remSleepIntervals = new ArrayList<>();
	List<SleepInterval> awakeIntervals = new ArrayList<>();
	long lightSleepSeconds = 0;
	long deepSleepSeconds = 0;
	long remSleepSeconds = 0;
	long awakeSeconds = 0;
	long unmeasurableSeconds = 0L;
	boolean sleepLevelsEnabled = true;
	Long baseTimestamp = null;
	/**
	 * The last level message that produced a non-zero interval; null means none has been counted
	 * yet.
	 */
	SleepLevelMessage previousSleepLevelMesg = null;

	/**
	 * Credits the span since the previous counted level to this message's level. For example, with
	 * base 1000, the previous level at 1300 and a new LIGHT at 1600, the interval is 300 to 600
	 * and light time grows by 300.
	 */
	private void addSleepLevel(SleepLevelMessage newMesg) {
		long start = previousSleepLevelMesg != null ? previousSleepLevelMesg.getTimestamp().getSeconds() - baseTimestamp : 0;
		long end = newMesg.getTimestamp().getSeconds() - baseTimestamp;

		SleepInterval sleepInterval = new SleepInterval();
		sleepInterval.setStartSecond(start);
		sleepInterval.setEndSecond(end);

		long delta = end - start;
		// Returns before previousSleepLevelMesg is updated, so a repeated timestamp is dropped, as
		// is the first level when it also set the base.
		if (delta == 0) {
			return;
		}

		switch (newMesg.getSleepLevel()) {
			case AWAKE:
				awakeSeconds += delta;
				awakeIntervals.add(sleepInterval);
				break;
			case LIGHT:
				lightSleepSeconds += delta;
				lightSleepIntervals.add(sleepInterval);
				break;
			case DEEP:
				deepSleepSeconds += delta;
				deepSleepIntervals.add(sleepInterval);
				break;
			case REM:
				remSleepSeconds += delta;
				remSleepIntervals.add(sleepInterval);
				break;
			// Unmeasurable time has a total but no interval list, so the level map carries no
			// entry for it.
			case UNMEASURABLE:
				unmeasurableSeconds += delta;
				break;
		}

		previousSleepLevelMesg= newMesg;
	}


	@Override
	public List<LegacySleepResult> getActivities() {
		if (startTimestamp == null || previousSleepLevelMesg == null) {
			return new ArrayList<>();
		}

		if (endTimestamp == null) {
			// With no stop event, the last counted level's offset added to the start becomes the
			// end. The value is stored, so later calls reuse it.
			endTimestamp = startTimestamp + (previousSleepLevelMesg.getTimestamp().getSeconds() - baseTimestamp);
		}

		LegacySleepResult result = new LegacySleepResult();
		result.setSleepResultType(LegacySleepResultType.ENHANCED_ON_DEVICE);
		result.setStartTimestamp(startTimestamp);
		result.setEndTimestamp(endTimestamp);
		result.setSleepAssessment(sleepAssessment == null ? null : new SleepAssessment(sleepAssessment, startTimestamp, endTimestamp));

		result.setAwakeSeconds(awakeSeconds);
		result.setDeepSleepSeconds(deepSleepSeconds);
		result.setLightSleepSeconds(lightSleepSeconds);
		result.setUnmeasurableSeconds(unmeasurableSeconds);
		result.setRemSleepSeconds(remSleepSeconds);
		// Counts only deep, light and REM; awake and unmeasurable seconds are left out.
		result.setSleepSeconds(deepSleepSeconds + lightSleepSeconds + remSleepSeconds);

		SleepLevelMap sleepLevelMap = new SleepLevelMap();
		sleepLevelMap.setAwake(awakeIntervals);
		sleepLevelMap.setDeepSleep(deepSleepIntervals);
		sleepLevelMap.setLightSleep(lightSleepIntervals);
		sleepLevelMap.setRemSleep(remSleepIntervals);
		result.setSleepLevelMap(sleepLevelMap);

		List<LegacySleepResult> results = new ArrayList<>();

		results.add(result);
		// With no sleep time, for example when only AWAKE levels arrived, the result is dropped
		// and an empty list is returned.
		if(result.getSleepSeconds() == 0) {
			results = new ArrayList<>();
		}
		return results;
	}

	@Override
	public void handle(EventMesg eventMesg) {
		if ((eventMesg.getCategory() == ActivityCategory2.SLEEP) || (eventMesg.getCategory() == ActivityCategory2.SLEEP_DETECTION)) {
			if (eventMesg.getEventType() == EventKind.START) {
				startTimestamp = GarminEpochTime.toUnixTime(eventMesg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS);
				// Sleep level offsets are measured from the start event.
				baseTimestamp = eventMesg.getTimestamp().getSeconds();
			} else if (eventMesg.getEventType() == EventKind.STOP) {
				endTimestamp = GarminEpochTime.toUnixTime(eventMesg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.SECONDS);
			}
		}
	}

	@Override
	public void onSleepAssessment(SleepAssessmentMesg sleepAssessmentMesg) {
		sleepAssessment = sleepAssessmentMesg;
	}

	@Override
	public void onSleepLevel(SleepLevelMessage sleepLevelMesg) {
		if (!sleepLevelsEnabled) {
			return;
		}
		if (sleepLevelMesg != null && sleepLevelMesg.getTimestamp() != null) {
			// With no prior START, the first level's own timestamp becomes both the base and the
			// start, giving it an offset of 0.
			if (baseTimestamp == null) {
				baseTimestamp = sleepLevelMesg.getTimestamp().getSeconds();
			}
			if (startTimestamp == null) {
				startTimestamp = baseTimestamp;
			}
			addSleepLevel(sleepLevelMesg);
		}
	}

	@Override
  	public void onNeuralNetworkInfo(NeuralNetworkInfoMesg neuralNetworkInfoMesg) {
    	// Level messages are accepted only while the sleep source value is 1, and a missing source
    	// turns them off; totals already counted are kept.
    	if (neuralNetworkInfoMesg.getSleepSource() == null) {
      	sleepLevelsEnabled = false;
    	} else {
      	sleepLevelsEnabled = (neuralNetworkInfoMesg.getSleepSource().getValue() == 1);
    	}
  	}
}
