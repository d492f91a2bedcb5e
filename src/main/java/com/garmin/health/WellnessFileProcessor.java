/*
 * Collects wellness epochs from monitoring files for a sync. A start method creates a
 * MonitoringParser and registers it on the broadcaster as packet, data and file-id listener.
 * finishProcessingFile2 then finishes that parser and passes its built epochs to the
 * WellnessEpochMerger. fillSyncData asks the merger for epochs using the current time zone and
 * file id, sorts them by begin time, and places an unmodifiable list into SyncData. A start method
 * must run before finishProcessingFile2.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.WellnessEpoch;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

public final class WellnessFileProcessor implements FileDataProcessor {
	private final GarminLogger log = GarminLogger.getLogger(WellnessFileProcessor.class);

	/**
	 * Stays 0 until setFileId is called, and fillSyncData passes it to the merger.
	 */
	private long fileId;	
	private TimeZone timezone = TimeZone.getDefault();
	private WellnessEpochMerger epochStore;
	private MonitoringParser processor = null;

	private final LicenseResults license;

	public WellnessFileProcessor(LicenseResults appLicense) {
		this.epochStore = WellnessEpochMerger.create(appLicense);
		this.license = appLicense;
	}

	@Override
	public void fillSyncData(SyncData data) {
		List<WellnessEpoch> wellnessEpochs = this.epochStore.processEpochs(timezone, fileId);
		// Sorts in place, oldest first, by the difference in begin seconds: 1000 against 1060
		// gives -60. The list from processEpochs must therefore be mutable.
		Collections.sort(wellnessEpochs, 
				(a, b) -> (int)(a.getWellnessData().getTimestamp().getBeginTimestampSeconds() - b.getWellnessData().getTimestamp().getBeginTimestampSeconds()));

		data.setWellnessEpochs(Collections.unmodifiableList(wellnessEpochs));
	}

	@Override
	public void setTimeZone(TimeZone timezone) {
		// A null zone is ignored, so the previous zone, at first the system default, stays in use.
		if (timezone != null) {
			this.timezone = timezone;
		}
	}

	@Override
	public void setFileId(long id) {
		this.fileId = id;
	}

	@Override
	public void startProcessingFileWithErrorHandler(MesgBroadcaster broadcaster, Consumer<Void>finishWithError) {
		log.debug("startProcessingFile()");
		// This variant hands finishWithError to the parser; startProcessingFile2 builds one
		// without it.
		this.processor = new MonitoringParser(finishWithError, this.license);
		broadcaster.addListener((PacketListener)this.processor);
		broadcaster.addListener((DataCallback3)this.processor);
		broadcaster.addListener((FileIdListener)this.processor);
	}

	@Override
	public void startProcessingFile2(MesgBroadcaster broadcaster) {
		log.debug("startProcessingFile()");
		this.processor = new MonitoringParser(this.license);
		broadcaster.addListener((PacketListener)this.processor);
		broadcaster.addListener((DataCallback3)this.processor);
		broadcaster.addListener((FileIdListener)this.processor);
	}

	@Override
	public void finishProcessingFile2() {
		log.debug("finishProcessingFile()");

		// processor is set only by the start methods; without one of them it is null and this
		// throws NullPointerException.
		this.processor.finishProcessing();

		List<WellnessEpoch> epochs = this.processor.buildEpochs();
		this.epochStore.addEpochs(epochs);
	}
}
