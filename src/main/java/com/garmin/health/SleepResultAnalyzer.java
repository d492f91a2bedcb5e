/*
 * Runs sleep analysis on a remote service and posts each outcome to a SleepResultListener through
 * SleepResultDispatcher. analyzeSyncedSleep turns stored sync data into raw motion data and then
 * calls analyzeRawSleepData. analyzeRawSleepData sends minute intensities. analyzeEnhancedSleep
 * uploads stored sleep fit files as multipart parts. Both sending methods return a RequestHandle
 * immediately, do the rest on a listening executor, and, when not yet authenticated, fetch and
 * store an access token before the analysis call. fetchStoredSleepResult instead looks up an
 * already stored result by wake-date key.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.database.dtos.NeuralNet;
import com.garmin.health.database.dtos.SleepResultDto;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.internal.OAuthClient;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.sleep.LegacySleepResult;
import com.garmin.health.sleep.LegacySleepResultType;
import com.garmin.health.sleep.RawSleepData;
import com.garmin.health.sleep.SleepError;
import com.garmin.health.sleep.SleepResultListener;
import com.garmin.health.sync.MotionIntensity;
import com.garmin.health.sync.SyncData;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class SleepResultAnalyzer extends AuthenticatedClient {

    /**
     * retry(MAX_RETRIES) resubscribes after an error up to five times, so a request can be made
     * six times in all. In the unauthenticated chains this includes the token request.
     */
    private static final int MAX_RETRIES = 5;

    private final SleepResultDispatcher resultDispatcher;
    private final OAuthClient oAuthClient;
    private final FileTransfer.SyncService wellnessDatabase;
    private final FileTransfer.NeuralNetFetcher neuralNetDatabase;
    private final FileTransfer.SleepResultsFetcher sleepResultDatabase;

    public SleepResultAnalyzer(Context context, InitArgs args, FileTransfer.OAuthTokenStore database, FileTransfer.SyncService wellnessDatabase, FileTransfer.NeuralNetFetcher nnDatabase, FileTransfer.SleepResultsFetcher sleepResultDatabase) {
        super(context, args, database);
        this.neuralNetDatabase = nnDatabase;
        this.wellnessDatabase = wellnessDatabase;
        this.sleepResultDatabase = sleepResultDatabase;
        oAuthClient = args.getOAuthClient();
        resultDispatcher = new SleepResultDispatcher();
    }

    /**
     * Analyze raw sleep data. This waits for the given raw sleep data and
     * analyzes it with the cloud-based analysis.
     *
     * @param legacySleepResultListener provider of {@link LegacySleepResult}
     * @return a subscription to the database / network resource.
     */
    public GarminRequest analyzeRawSleepData(final ListenableFuture<RawSleepData> rawSleepDataFuture, final SleepResultListener legacySleepResultListener) {
        // Created before the background task so the handle wrapping it can be returned at once.
        // Its constructor tags results as LEGACY_MOTION_BASED.
        @SuppressWarnings("unchecked")
        final SleepResultSubscriber subscriber = new SleepResultSubscriber(rawSleepDataFuture, legacySleepResultListener);
        final RequestHandle handle = new RequestHandle(subscriber);
        // Read on the caller's thread at call time; this snapshot alone decides whether the token
        // request is added to the chain.
        final boolean alreadyAuthenticated = isAuthenticated();

        ThreadPools.getListeningExecutor().execute(() -> {

            // Ensure Sleep credentials exist.
            if (oAuthClient == null) {
                resultDispatcher.postError(legacySleepResultListener,
                        SleepError.NO_SLEEP_CREDENTIALS,
                        new IllegalArgumentException("No sleep credentials provided during SKD initialization."));

                // Disposing the subscriber marks the handle as cancelled, so isCancelled reports
                // true after an early failure.
                handle.cancel();
                return;
            }

            // Load raw sleep data. Reports an error if no data is available.
            RawSleepData data = subscriber.loadRawSleepData();
            if (data == null || data.getMotionIntensities() == null || data.getMotionIntensities().isEmpty()) {
                resultDispatcher.postError(legacySleepResultListener,
                        SleepError.INSUFFICIENT_DATA,
                        new RuntimeException("Empty Request, No Data Produced."));

                handle.cancel();
                return;
            }

            if (alreadyAuthenticated) {
                // Results are observed on the Android main thread, so listener callbacks run
                // there.
                manager.postSleepIntensity("application/json", new MinuteIntensityList(data.getMotionIntensities()))
                        .subscribeOn(Schedulers.io())
                        .retry(MAX_RETRIES)
                        .observeOn(AndroidSchedulers.mainThread())
                        .toFlowable(BackpressureStrategy.DROP)
                        .subscribe(subscriber);
            } else {
                // Clears any stored token before a new one is requested.
                storeToken(null);
                manager.requestAccessToken("application/x-www-form-urlencoded", oAuthClient.getGrantType(), oAuthClient.getClientId(), oAuthClient.getClientSecret())
                        .subscribeOn(Schedulers.io())
                        .flatMap(oAuthAccessToken -> {
                            // The new token is stored before the dependent intensity request is
                            // built.
                            storeToken(oAuthAccessToken);
                            return manager.postSleepIntensity("application/json", new MinuteIntensityList(data.getMotionIntensities()))
                                    .onErrorResumeNext((io.reactivex.functions.Function<Throwable, Observable<LegacySleepResult>>) Observable::error);
                        })
                        .retry(MAX_RETRIES)
                        .observeOn(AndroidSchedulers.mainThread())
                        .toFlowable(BackpressureStrategy.DROP)
                        .subscribe(subscriber);
            }
        });

        // Returned before any network work finishes; results arrive only through the listener.
        return handle;
    }

    /**
     * Requests to analyze synced sleep data.
     *
     * @param legacySleepResultListener provider of {@link LegacySleepResult}
     */
    public GarminRequest analyzeSyncedSleep(String macAddress, TimeWindow timeWindow, SleepResultListener legacySleepResultListener) {

        // The window bounds are passed in seconds. A null SyncData becomes a null RawSleepData,
        // which analyzeRawSleepData then reports as INSUFFICIENT_DATA.
        final ListenableFuture<RawSleepData> rawSleepDataFuture = Futures.transform(wellnessDatabase.fetchSyncData(macAddress, timeWindow.getStart(TimeUnit.SECONDS), timeWindow.getEnd(TimeUnit.SECONDS)),
                new Function<SyncData, RawSleepData>() {
                    @Override
                    public RawSleepData apply(SyncData syncData) {
                        return syncData == null ? null : RawSleepData.createRawSleepData(syncData);
                    }
                },
                ThreadPools.getListeningExecutor());

        return analyzeRawSleepData(rawSleepDataFuture, legacySleepResultListener);
    }

    /**
     * Analyze enhanced sleep data. This triggers the retrieval of enhanced sleep data
     * from the database, analyzes it with the cloud-based analysis.
     *
     * @param timeWindow                the entire time window
     * @param legacySleepResultListener provider of {@link LegacySleepResult}
     * @return a subscription to the database / network resource.
     */
    public GarminRequest analyzeEnhancedSleep(final long deviceId, TimeWindow timeWindow, final int age, final SleepResultListener legacySleepResultListener, final SettableFuture<Boolean> tryLegacyFuture) {
        // This constructor leaves rawSleepData null, so onNext never overwrites the server's start
        // and end timestamps for enhanced results. It also tags results as ENHANCED_REM_SLEEP.
        @SuppressWarnings("unchecked")
        final SleepResultSubscriber subscriber = new SleepResultSubscriber(timeWindow, legacySleepResultListener);
        final RequestHandle handle = new RequestHandle(subscriber);
        final boolean alreadyAuthenticated = isAuthenticated();
        ThreadPools.getListeningExecutor().execute(() -> {

            // Ensure sleep credentials exist.
            if (oAuthClient == null) {
                resultDispatcher.postError(legacySleepResultListener,
                        SleepError.NO_SLEEP_CREDENTIALS,
                        new IllegalArgumentException("No sleep credentials provided during SKD initialization."));
                // tryLegacyFuture tells the caller whether to fall back to the legacy analysis. It
                // is set false here, true when the fit files cannot be loaded or are absent, and
                // false once the upload is subscribed.
                tryLegacyFuture.set(false);
                handle.cancel();
                return;
            }

            final List<NeuralNet> sleepFitFiles;
            try {
                // Load the sleep fit files within the padded window
                sleepFitFiles = Futures.getChecked(neuralNetDatabase
                                .fetchNeuralNets(deviceId, timeWindow.getPaddedStart(TimeUnit.SECONDS), timeWindow.getPaddedEnd(TimeUnit.SECONDS)),
                        Exception.class);
            } catch (Exception e) {
                // On this path no error is posted and the handle is not cancelled; the caller
                // learns of the failure only through the future.
                tryLegacyFuture.set(true);
                return;
            }

            if (sleepFitFiles == null || sleepFitFiles.isEmpty()) {
                tryLegacyFuture.set(true);
                return;
            }


            List<MultipartBody.Part> sleepFitFileParts = new ArrayList<>();

            for (NeuralNet sleepFitFile : sleepFitFiles) {

                // Each file becomes its own octet-stream part under the same SLEEP_FIT_FILE_KEY
                // name, told apart by filename.
                RequestBody body = RequestBody.create(MediaType.parse(SleepAnalysisService.OCTET_STREAM_TYPE),
                        sleepFitFile.getContent());

                MultipartBody.Part fileBody = MultipartBody.Part.createFormData(SleepAnalysisService.SLEEP_FIT_FILE_KEY, sleepFitFile.getFilename(), body);
                sleepFitFileParts.add(fileBody);
            }

            // Converted to an array because uploadEnhancedSleep takes the parts as varargs.
            MultipartBody.Part[] bPart = new MultipartBody.Part[sleepFitFileParts.size()];
            sleepFitFileParts.toArray(bPart);

            // Params
            Map<String, RequestBody> paramMap = new HashMap<>();
            // Every parameter is sent as a text/plain part. Age 35, for example, is sent as "35",
            // and start and end are sent as decimal millisecond counts.
            paramMap.put(SleepAnalysisService.AGE_KEY, RequestBody.create(MediaType.parse(SleepAnalysisService.PLAIN_TEXT_TYPE), Integer.toString(age)));
            paramMap.put(SleepAnalysisService.DATE_AWAKE_KEY, RequestBody.create(MediaType.parse(SleepAnalysisService.PLAIN_TEXT_TYPE), timeWindow.getDateString()));
            paramMap.put(SleepAnalysisService.START_TIME_KEY, RequestBody.create(MediaType.parse(SleepAnalysisService.PLAIN_TEXT_TYPE), Long.toString(timeWindow.getStart(TimeUnit.MILLISECONDS))));
            paramMap.put(SleepAnalysisService.END_TIME_KEY, RequestBody.create(MediaType.parse(SleepAnalysisService.PLAIN_TEXT_TYPE), Long.toString(timeWindow.getEnd(TimeUnit.MILLISECONDS))));

            if (alreadyAuthenticated) {

                manager.uploadEnhancedSleep(paramMap, bPart)
                        .subscribeOn(Schedulers.io())
                        .retry(MAX_RETRIES)
                        .observeOn(AndroidSchedulers.mainThread())
                        .toFlowable(BackpressureStrategy.DROP)
                        .subscribe(subscriber);

            } else {

                storeToken(null);
                manager.requestAccessToken("application/x-www-form-urlencoded", oAuthClient.getGrantType(), oAuthClient.getClientId(), oAuthClient.getClientSecret())
                        .subscribeOn(Schedulers.io())
                        .flatMap(oAuthAccessToken -> {
                            storeToken(oAuthAccessToken);
                            return manager.uploadEnhancedSleep(paramMap, bPart).onErrorResumeNext((io.reactivex.functions.Function<Throwable, Observable<LegacySleepResult>>) Observable::error);
                        })
                        .retry(MAX_RETRIES)
                        .observeOn(AndroidSchedulers.mainThread())
                        .toFlowable(BackpressureStrategy.DROP)
                        .subscribe(subscriber);

            }
            // Set as soon as the request is subscribed, before any response. Later failures reach
            // the listener, not this future.
            tryLegacyFuture.set(false);
        });

        return handle;
    }

    /**
     * Runs synchronously and blocks the caller on get(). Start and end use the same day key, so
     * only results for the wake day are fetched. The first DTO with a non-null result is posted.
     * Null is returned when nothing matches or when the fetch fails or is interrupted.
     */
    public GarminRequest fetchStoredSleepResult(long deviceId, Date dateWake, SleepResultListener sleepResultListener) {
        try {
            List<SleepResultDto> sleepResults = sleepResultDatabase
                    .fetchSleepResults(deviceId, toDateKey(dateWake), toDateKey(dateWake))
                    .get();
            if (sleepResults.size() > 0) {
                for (SleepResultDto dto : sleepResults) {
                    if (dto.getSleepResult() != null) {
                        resultDispatcher.postSuccess(sleepResultListener, dto.getSleepResult());
                        // The result has already been posted, so the returned request has nothing
                        // to cancel or track.
                        return new GarminRequest() {

                            @Override
                            public void cancel() {

                            }

                            @Override
                            public boolean isCancelled() {
                                return false;
                            }

                            @Override
                            public boolean hasExecuted() {
                                return false;
                            }
                        };
                    }
                }

            }
        } catch (ExecutionException | InterruptedException e) {
            return null;
        }
        return null;
    }

    private int toDateKey(Date dateWake) {
        final Calendar calendar = new GregorianCalendar();
        calendar.setTime(dateWake);

        // Builds a YYYYMMDD integer by shifting the year left four decimal digits and the month
        // two. Calendar.MONTH is zero-based, so a month index of 11 becomes 12 × 100 = 1200.
        // GregorianCalendar's default constructor uses the default time zone, so the key follows
        // that zone.
        return (calendar.get(Calendar.YEAR) * 10000) + ((calendar.get(Calendar.MONTH) + 1) * 100) + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A request handler that cancels the DisposableSubscriber
     */
    private class RequestHandle implements GarminRequest {

        /**
         * Held as a DisposableSubscriber; disposing it stops later results from being delivered to
         * the listener.
         */
        private DisposableSubscriber<LegacySleepResult> subscription;

        RequestHandle(SleepResultSubscriber subscription) {
            this.subscription = subscription;
        }

        @Override
        public void cancel() {
            subscription.dispose();
        }

        @Override
        public boolean isCancelled() {
            return subscription.isDisposed();
        }

        @Override
        public boolean hasExecuted() {
            return subscription.isDisposed();
        }
    }

    /**
     * A DisposableSubscriber that receives the result of the sleep analysis request
     * and posts it to the listener.
     */
    private class SleepResultSubscriber extends DisposableSubscriber<LegacySleepResult> {

        /**
         * Set only by loadRawSleepData, so it is non-null only on the raw-data path.
         */
        private RawSleepData rawSleepData;
        private TimeWindow window;
        private SleepResultListener listener;
        private LegacySleepResultType resultType;
        private ListenableFuture<RawSleepData> rawSleepDataFuture;

        SleepResultSubscriber(ListenableFuture<RawSleepData> rawSleepDataFuture, SleepResultListener legacySleepResultListener) {
            this.rawSleepDataFuture = rawSleepDataFuture;
            this.listener = legacySleepResultListener;
            this.resultType = LegacySleepResultType.LEGACY_MOTION_BASED;
        }

        /**
         * Catches every failure of the future and routes it through onError instead of throwing,
         * then returns the field, which stays null on failure.
         */
        RawSleepData loadRawSleepData() {
            try {
                rawSleepData = Futures.getChecked(rawSleepDataFuture, Exception.class);
            } catch (Exception e) {
                onError(e);
            }
            return rawSleepData;
        }

        SleepResultSubscriber(TimeWindow legacySleepResult, SleepResultListener legacySleepResultListener) {
            this.window = legacySleepResult;
            this.listener = legacySleepResultListener;
            this.resultType = LegacySleepResultType.ENHANCED_REM_SLEEP;
        }

        @Override
        public void onNext(LegacySleepResult sleepResult) {
            logger.debugFormatted("onNext(sleepResult = %s)", sleepResult);

            // Check for valid data.
            if (sleepResult != null && sleepResult.getSleepLevelMap() == null) {
                // A non-null result without a sleep level map is reported as INSUFFICIENT_DATA and
                // nothing else is posted. A null result skips every check and is passed on to
                // postLegacySuccess.
                resultDispatcher.postError(this.listener, SleepError.INSUFFICIENT_DATA, new RuntimeException("Not enough data was provided for enhanced sleep analysis."));
                return;
            }

            if (sleepResult != null && rawSleepData != null) {
                final List<MotionIntensity> motionIntensities = rawSleepData.getMotionIntensities();
                if (!motionIntensities.isEmpty()) {
                    // The span runs from the begin time of the first intensity to the end time of
                    // the last, both in seconds.
                    sleepResult.setStartTimestamp(motionIntensities.get(0).getTimestamp().getBeginTimestampSeconds());
                    sleepResult.setEndTimestamp(motionIntensities.get(motionIntensities.size() - 1).getTimestamp().getEndTimestampSeconds());
                }
            }

            if (sleepResult != null) {
                // Tags the result with the type fixed by whichever constructor built this
                // subscriber.
                sleepResult.setSleepResultType(resultType);
            }

            // Post the sleep result to the listener.
            resultDispatcher.postLegacySuccess(this.listener, sleepResult);
        }

        @Override
        public void onError(Throwable t) {
            // Reached once retries are used up, or directly from loadRawSleepData; every such
            // error is reported as UNDEFINED.
            logger.warnWithThrowable("onError()", t);

            // Post the error to the user.
            resultDispatcher.postError(this.listener, SleepError.UNDEFINED, t);
        }

        @Override
        public void onComplete() {
            logger.debug("onComplete()");
        }
    }

    public boolean isEnhancedSleepSupported(Device device) {
        // Any support status other than ENABLED yields false.
        return device.enhancedSleepSupportStatus() == SupportStatus.ENABLED;
    }
}
