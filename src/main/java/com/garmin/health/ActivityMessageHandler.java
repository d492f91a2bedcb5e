package com.garmin.health;

import com.garmin.health.sync.Activity;
import com.garmin.health.sync.Lap;
import com.garmin.health.sync.ModelFactory;
import com.garmin.health.sync.Record;
import com.garmin.health.sync.Set;
import com.garmin.health.sync.Sport;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds Activity objects in message order. Records gather into a lap or a set, laps and sets into
 * a session, and an activity message closes the activity. A file that brought no activity (records
 * only: the activity ended without its summary) is rebuilt by the summary builder, which heard it too.
 */
public final class ActivityMessageHandler
      implements DataCollector<Activity>, LapListener, EventCallback, MessageListener7,
                 SettingsListener, PositionCallback, EventListener {

	private static final GarminLogger LOG = GarminLogger.forClass(ActivityMessageHandler.class);

	private Sport sport;
	private Sport sessionSport;
	private Activity activity;

	private List<Record> records = new ArrayList<>();
	private List<Lap> laps = new ArrayList<>();
	private final ArrayList<Activity> activities = new ArrayList<>();
	private List<Set> sets = new ArrayList<>();
	final ActivitySummaryBuilder summaryBuilder = new ActivitySummaryBuilder();

	@Override
	public void handleActivity(SummaryMessage activityMesg) {

		// An activity message with no session before it adds nothing. Only the last session seen
		// since the previous activity message is kept.
		if(null != activity) {
			// The sport from the sport message wins over the one taken from the session.
			if(null != sport) {
				ModelFactory.attachSport(activity, sport);
			} else if (null != sessionSport) {
				ModelFactory.attachSport(activity, sessionSport);
			}

			activities.add(activity);
		}

		// Reset fields
		activity = null;
		sport = null;
		sessionSport = null;
		sets.clear();
		laps.clear();
		records.clear();
	}

	@Override
	public void onResult(SessionInfoMessage sportMesg) {
		sport = ModelFactory.createSport(Sport.SportType.sportTypeMapping.get(sportMesg.getSportType()),
				sportMesg.getSportName(), Sport.SubSport.subSportMapping.get(sportMesg.getSubSport()));

		LOG.debugFormatted("Sport: %s", sportMesg.getSportName());
	}


	@Override
	public void handleSession(LapMessage sessionMesg) {
		sessionSport  = ModelFactory.createSport(Sport.SportType.sportTypeMapping.get(sessionMesg.getSportType()),
				null, Sport.SubSport.subSportMapping.get(sessionMesg.getSubSport()));

		// Clearing laps lets the next session start with none. Sets stay until the activity
		// message resets them.
		activity = ModelFactory.createActivity(sessionMesg, laps, sets);
		laps.clear();
		LOG.debugFormatted("Activity: %s", activity);
	}

	@Override
	public void handleLap(LapMesg lapMesg) {
		Lap lap = ModelFactory.createLap(lapMesg, records);
		laps.add(lap);
		// The lap consumes the pending records, so the next lap or set starts empty.
		records.clear();
		LOG.debugFormatted("Lap: %s", lap);
	}

	@Override
	public void onSettings(RecordMesg recordMesg) {
		Record record = ModelFactory.createRecord(recordMesg);
		records.add(record);
		LOG.debugFormatted("Record: %s", record);
	}

	@Override
	public void onMessage(SetMesg setMesg) {
		Set set = ModelFactory.createSet(setMesg, records);
		sets.add(set);
		records.clear();
		LOG.debugFormatted("Strength Training %s", set);
	}

	@Override
	public List<Activity> getActivities() {
		if (activities.isEmpty() && summaryBuilder.hasRecords()) {
			// The rebuilt file brings its records again, then one lap of them all, its session and
			// activity; the records and laps held here would count twice.
			records.clear();
			laps.clear();
			MessageBroadcaster rebuilt = new MessageBroadcaster() {};
			rebuilt.addListener(this);
			summaryBuilder.onDeviceStatus(rebuilt::addField);
			summaryBuilder.build();
		}
		return activities;
	}
}
