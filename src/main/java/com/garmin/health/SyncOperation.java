/*
 * Turns a unit's unsynced FIT files into sync results, stores them and reports progress. sync
 * fetches the files and lets the inherited processFitFiles parse them. For each resulting entry it
 * then inserts the data, passes any weight scale data to a thread pool, and records audit events.
 * beginFile rebuilds the processor list from the license features, and buildResult has each
 * processor in that order fill one SyncData.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.database.dtos.SleepResultDto;
import com.garmin.health.internal.WeightScaleData;
import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.BiometricsData;
import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.SyncException;
import com.garmin.health.sync.SyncStep;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class SyncOperation extends FitFileProcessor<SyncData> {
	
	private static final Logger2 LOG = Logger2.getLogger(SyncOperation.class);
	private final CoreDevice device;
	/**
	 * Kept as floats so the progress percentage is not truncated by integer division.
	 */
	private float totalFiles = 0;
	private float processedFiles2 = 0;
	protected final long unitId;
	private final DeviceDataListener processingCallback;
	private final LicenseResults license;
	private final long syncId;

	public SyncOperation(CoreDevice device, long unitId, final long syncId,
			SyncAuditor state, DeviceDataListener syncProcessingCallback, FileTransfer.FileStore fileInsertCapability, LicenseResults license) {
		// Without a device, the unit id as text stands in the address position.
		super(device == null ? Long.toString(unitId) : device.address(), state,
				fileInsertCapability);
		this.device = device;
		this.unitId = unitId;
		this.processingCallback = syncProcessingCallback;
		this.license = license;
		this.syncId = syncId;
	}
	
	
	@Override
	public void sync(long unitId, FileTransfer.InsertCapability loggingInsertCapability, HealthDataAccess.FitFileStore fileQueryCapability, Consumer<Integer> progress) {
		List<FitFile> dtoFiles = fileQueryCapability.getUnsyncedFitFiles(unitId);
		// The percentage divides by the number of fetched files but counts map entries, so it
		// reaches 100 only when the two counts match. With no files the loop never runs, so
		// nothing divides by zero.
		totalFiles = dtoFiles.size();
		final Map<Long, SyncData> dataMap = processFitFiles(dtoFiles);
		processingState.record(SyncAuditor.AuditEvent.FILES_PROCESSED.withCount(dtoFiles.size()));
		LOG.debug("Wellness file download, file processing complete.");

		int fileIndex = 0;
		for(final Map.Entry<Long, SyncData> entry : dataMap.entrySet()) {
			fileIndex++;
			final SyncData value = entry.getValue();
			try {
				insertData(processingState, loggingInsertCapability, value);
				if (value.getWeightScaleData() != null && !value.getWeightScaleData().isEmpty()) {
					// Copied to a final local because the lambda cannot capture the changing loop
					// counter.
					final int fileIndex2 = fileIndex;
					processingState.record(SyncAuditor.AuditEvent.WEIGHT_SCALE_STARTED.forFile(fileIndex2));
					// Runs asynchronously and may finish after sync returns. Without a device the
					// calculation is skipped, but the finish event is still recorded.
					ThreadPools.getListeningExecutor().execute(() -> {
						if (device != null) {
							processWeightScaleData(device, value.getWeightScaleData());
						}
						processingState.record(SyncAuditor.AuditEvent.WEIGHT_SCALE_FINISHED.forFile(fileIndex2));
					});
				}
			} catch (Throwable e) {
				// One failed entry is recorded and the loop goes on. The entry still advances
				// progress and is still reported stored and completed.
				markFileFailed(entry.getKey(), e);
				processingState.record(SyncAuditor.AuditEvent.FILE_FAILED
						.forFile(fileIndex)
						.withError(e)
						.withDetails(String.format("UID=%d", entry.getKey())));
			}
			processedFiles2++;
			processingCallback.onSyncProgress(device, syncId, SyncStep.PROCESSING, (processedFiles2 / totalFiles) * 100);
			processingState.record(SyncAuditor.AuditEvent.FILE_PROGRESS.forFile(fileIndex));
			notifyFileStored(entry.getKey());
			processingState.record(SyncAuditor.AuditEvent.FILE_COMPLETED
					.forFile(fileIndex)
					.withDetails(String.format("UID=%d", entry.getKey())));
		}

		// Failures collected while processing are reported once all files are handled.
		notifyFailures();

		processingState.record(SyncAuditor.AuditEvent.PROCESSING_COMPLETED.create());
		LOG.debugFormatted("Wellness download processing complete, informing partner app. NEW_DATA_FOUND=%s", dataMap.isEmpty() ? "FALSE" : "TRUE");

	}

	@Override
	void beginFile() {
		// Rebuilt from scratch on every call; list order is the order buildResult applies the
		// processors. The wellness processor is always first and the battery populator always
		// last. A heart rate license adds three handlers across two checks.
		processors.clear();
		addProcessor(new WellnessFileProcessor(license));

		if (license.hasFeature(LicenseProto.Feature.STRESS)) {
			addProcessor(new StressSync(license));
		}
		if (license.hasFeature(LicenseProto.Feature.ACTIVITIES)) {
			addProcessor(new ActivitySyncHandler(license));
		}
		if(license.hasFeature(LicenseProto.Feature.MOVE_IQ)){
			addProcessor(new MoveIqSyncHandler(license));
		}
		if (license.hasFeature(LicenseProto.Feature.HEART_RATE)) {
			addProcessor(new RestingHeartRateSyncHandler(license));
			addProcessor(new Vo2MaxSyncHandler(license));
		}
		if(license.hasFeature(LicenseProto.Feature.MOTION_INTENSITY)) {
			addProcessor(new MotionIntensityHandler(license));
		}
		if (license.hasFeature(LicenseProto.Feature.HEART_RATE)) {
			addProcessor(new HeartRateSyncHandler(license));
		}
		if (license.hasFeature(LicenseProto.Feature.RESPIRATION)) {
			addProcessor(new RespirationSyncHandler(license));
		}
		if (license.hasFeature(LicenseProto.Feature.PULSE_OX)) {
			addProcessor(new Spo2SyncHandler(license));
		}
		if (license.hasFeature(LicenseProto.Feature.BIOMETRICS)){
			addProcessor(new BiometricsSyncHandler(license));
		}
		if (license.hasFeature(LicenseProto.Feature.SLEEP)) {
			addProcessor(new SleepSyncHandler(license));
		}
		addProcessor(new BatteryLevelPopulator());
	}

	@Override
	SyncData buildResult() throws SyncException {
		final SyncData result = new SyncData();
		// Any processor failure is logged and rethrown as SyncException, so no partial result is
		// returned.
		for(SyncCallbacks<SyncData> cb : processors) {
			try {
				cb.applySyncData(result);
			} catch (Exception e) {
				logger.errorWithThrowable("Exception while trying to set the result of sync...", e);
				throw new SyncException(e);
			}
		}
		return result;
	}

	public void syncWellness(long unitId, FileTransfer.InsertCapability loggingInsertCapability,  HealthDataAccess.FitFileStore fileQueryCapability) {
		// Calls sync with a consumer that only logs progress.
		sync(unitId, loggingInsertCapability, fileQueryCapability, integer -> LOG.debugFormatted("Sync progress registered: [progress=%d]", integer));
	}

	protected void insertData(SyncAuditor processingState,
			FileTransfer.InsertCapability loggingInsertCapability, SyncData syncData) {
		// The inserts run in this order and nothing here undoes them. If one throws, the earlier
		// ones stay and sync marks the entry failed.
		loggingInsertCapability.insertEpochs(WellnessEpochRecord.fromSyncData(syncData, unitId));
		loggingInsertCapability.insertSyncData(SyncDataDto.fromSyncData(syncData, unitId));
		loggingInsertCapability.insertSleepResults(SleepResultDto.createFromSyncData(syncData, unitId));
	}

	@Override
	protected void processWithProcessor(final MesgBroadcaster mesgBroadcaster,
										final FitFile fitFile,
										final SyncCallbacks<SyncData> processor) {
		if (processor instanceof WellnessFileProcessor) {
			// Only the wellness processor gets a failure callback, which stores the file tagged
			// STEP_COUNT_ERROR; exceptions from storing are swallowed.
			processor.addListener(mesgBroadcaster, failure -> {
				try {
					FitFileRecord dto = new FitFileRecord(fitFile, "STEP_COUNT_ERROR");
					fileInsertCapability.store(dto);
				} catch(Exception ex) {
					//suppress
				}
			});
		} else {
			processor.addListener(mesgBroadcaster);
		}
	}

	private void processWeightScaleData(final CoreDevice finalDevice, final List<WeightScaleData> weights) {
		// Exactly one reading is needed; a null, empty or multi-entry list is logged and dropped.
		if(weights == null || weights.size() != 1) {
			LOG.error("Weight Scale Data was Malformed.");
			return;
		}

		WeightScaleData data = weights.get(0);

		if(data.getImpedance() == null || data.getTimestamp() == null || data.getWeight() == null) {
			LOG.error("Weight Scale Data included NULL Values.");
			return;
		}

		final int impedance = data.getImpedance();
		final float weight = data.getWeight();
		final long timestamp = data.getTimestamp();
		long unixTimestamp = GarminEpochTime.toUnixTime(timestamp, TimeUnit.SECONDS, TimeUnit.SECONDS);

		// Defaults used without user settings. If reading the settings throws partway, values read
		// before the failure are kept.
		int age = 30;
		float height = 1.5F;
		boolean isMale = false;

		try {
			UserSettings userSettings = processingCallback.getUserSettings(finalDevice);
			if(userSettings != null) {
				age = userSettings.age();
				height = userSettings.height();
				// Only the exact string MALE counts as male, coded 1 in BodyMetrics; anything else
				// is 0.
				isMale = userSettings.gender().equals("MALE");
			}
		} catch (Exception e) {
			/* Ignore this issue, since we can fall back to defaults */
		}

		BodyMetrics metrics = new BodyMetrics(isMale ? 1 : 0, age, height, weight, impedance);
		BodyComposition composition = new BodyComposition(0.0, 0.0, 0.0, 0.0, 0.0);

		BodyCompositionCalculator calc = new BodyCompositionCalculator();
		// On failure nothing reaches the listener.
		if(!calc.calculate(metrics, composition)) {
			LOG.error("Failure Processing Weight Scale Data Into Biometric Data.");
			return;
		}
		BiometricsData bd = new BiometricsData(unixTimestamp, composition, weight);

		processingCallback.onBiometricsReceived(finalDevice, bd);

	}
	
}
