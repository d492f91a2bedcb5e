/*
 * Helpers for setting up and delivering logged sensor data. toHsaSourceType maps a DataSource to
 * the protobuf source type used in the log configuration, and isValidLoggingInterval checks a
 * requested interval against per-source limits. splitResult breaks an oversized
 * LegacyLoggingResult into parts by halving every sample list at once. It relies on sublistHalf
 * for the halving and calls itself on each half. The class keeps no state apart from a shared
 * logger.
 */
package com.garmin.health;

import com.garmin.health.customlog.DataSource;
import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.proto.generated.GDIHSAData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoggingUtils {

    private static final Logger2 logger = Logger2.getLogger(LoggingUtils.class);

    /**
     * Matches on the constant's name rather than the constant, so a DataSource with no case here
     * yields null. Some names differ on the protobuf side: PULSE_OX maps to SPO2, and the raw gyro
     * and accelerometer names are shortened. A null source throws NullPointerException from
     * name().
     */
    public static GDIHSAData.HSAFitLogConfig.SourceType toHsaSourceType(DataSource source) {
        switch(source.name()) {
            case "HEART_RATE":
                return GDIHSAData.HSAFitLogConfig.SourceType.HEART_RATE;
            case "STRESS":
                return GDIHSAData.HSAFitLogConfig.SourceType.STRESS;
            case "RESPIRATION":
                return GDIHSAData.HSAFitLogConfig.SourceType.RESPIRATION;
            case "PULSE_OX":
                return GDIHSAData.HSAFitLogConfig.SourceType.SPO2;
            case "STEPS":
                return GDIHSAData.HSAFitLogConfig.SourceType.STEPS;
            case "HEART_RATE_VARIABILITY":
                return GDIHSAData.HSAFitLogConfig.SourceType.HRV;
            case "RAW_PPG":
                return GDIHSAData.HSAFitLogConfig.SourceType.RAW_PPG;
            case "ZERO_CROSSING":
                return GDIHSAData.HSAFitLogConfig.SourceType.ZERO_CROSSING;
            case "RAW_GYROSCOPE":
                return GDIHSAData.HSAFitLogConfig.SourceType.RAW_GYRO;
            case "RAW_ACCELEROMETER":
                return GDIHSAData.HSAFitLogConfig.SourceType.RAW_ACCEL;
            default:
                return null;
        }
    }

    /**
     * Check if logging interval valid
     *
     * @param source      Data source for logging
     * @param seconds     Logging interval
     */
    public static boolean isValidLoggingInterval(DataSource source, int seconds) {
        // Checks run in order and the first failure returns false, so for ZERO_CROSSING the
        // multiple-of-30 rule is tested first. For example, 45 fails here, while -30 passes
        // because -30 % 30 is 0 and is rejected later as negative.
        if (source == DataSource.ZERO_CROSSING && (seconds % 30 != 0)) {
            logger.debug("Zero Crossing interval must be a multiple of 30.");
            return false;
        }
        // TimeUnit.HOURS.toSeconds(1) is 3600 and the test is strict, so 3600 is accepted and 3601
        // is rejected; the same bound applies to the four sources below.
        if (source == DataSource.ZERO_CROSSING && (seconds > TimeUnit.HOURS.toSeconds(1))) {
            logger.debug("Zero Crossing interval must be less than 1 HOUR.");
            return false;
        }
        if (source == DataSource.HEART_RATE && (seconds > TimeUnit.HOURS.toSeconds(1))) {
            logger.debug("Heart Rate interval must be less than 1 HOUR.");
            return false;
        }
        if (source == DataSource.PULSE_OX && (seconds > TimeUnit.HOURS.toSeconds(1))) {
            logger.debug("Pulse Ox interval must be less than 1 HOUR.");
            return false;
        }
        if (source == DataSource.STRESS && (seconds > TimeUnit.HOURS.toSeconds(1))) {
            logger.debug("Stress interval must be less than 1 HOUR.");
            return false;
        }
        if (source == DataSource.RESPIRATION && (seconds > TimeUnit.HOURS.toSeconds(1))) {
            logger.debug("Respiration interval must be less than 1 HOUR.");
            return false;
        }
        // Negative values that passed the source-specific checks end here, for example -5 for
        // HEART_RATE.
        if (seconds < 0) {
            logger.debug("Logging intervals must be a value greater than 0.");
            return false;
        }
        // Zero is accepted for every source before the STEPS and HEART_RATE_VARIABILITY rule is
        // reached, so those two sources accept both 0 and 1.
        if (seconds == 0) {
            logger.debugFormatted("Logging interval 0 will result in logging off for [%s].", source.name());
            return true;
        }
        if (source == DataSource.STEPS ||
            source == DataSource.HEART_RATE_VARIABILITY) {
            if (seconds != 1) {
                logger.debug("Steps and Heart Rate Variability logging do not require a logging interval.");
                return false;
            }
            return true;
        }
        // Sources without a rule above, such as RAW_PPG or RAW_ACCELEROMETER, accept any positive
        // interval with no upper bound.
        return true;
    }

    // Splits the result in halves recursively until each part is below the size limit
    public static List<LegacyLoggingResult> splitResult(LegacyLoggingResult result) {
        // The threshold test is strict: a result estimated at exactly 700000 is still split.
        int resultSize = result.estimateSize();

        if (resultSize < 700000) {
            return Collections.singletonList(result);
        }

        // Each of the eleven sample lists is halved independently. A list of 5 entries gives 2 to
        // the head part and 3 to the tail part, and empty lists stay empty in both.
        List<LegacyLoggingResult> partResultsList = new ArrayList<>();
        final LegacyLoggingResult hRes = new LegacyLoggingResult();
        final LegacyLoggingResult tRes = new LegacyLoggingResult();

        hRes.setRawAccelerometerList(sublistHalf(true, result.getRawAccelerometerList()));
        tRes.setRawAccelerometerList(sublistHalf(false, result.getRawAccelerometerList()));

        hRes.setRawGyroscopeList(sublistHalf(true, result.getRawGyroscopeList()));
        tRes.setRawGyroscopeList(sublistHalf(false, result.getRawGyroscopeList()));

        hRes.setHrvList(sublistHalf(true, result.getHrvList()));
        tRes.setHrvList(sublistHalf(false, result.getHrvList()));

        hRes.setPulseOxList(sublistHalf(true, result.getPulseOxList()));
        tRes.setPulseOxList(sublistHalf(false, result.getPulseOxList()));

        hRes.setRespirationList(sublistHalf(true, result.getRespirationList()));
        tRes.setRespirationList(sublistHalf(false, result.getRespirationList()));

        hRes.setStepList(sublistHalf(true, result.getStepList()));
        tRes.setStepList(sublistHalf(false, result.getStepList()));

        hRes.setStressList(sublistHalf(true, result.getStressList()));
        tRes.setStressList(sublistHalf(false, result.getStressList()));

        hRes.setZeroCrossingList(sublistHalf(true, result.getZeroCrossingList()));
        tRes.setZeroCrossingList(sublistHalf(false, result.getZeroCrossingList()));

        hRes.setHeartRateList(sublistHalf(true, result.getHeartRateList()));
        tRes.setHeartRateList(sublistHalf(false, result.getHeartRateList()));

        hRes.setRawEcgList(sublistHalf(true, result.getRawEcgList()));
        tRes.setRawEcgList(sublistHalf(false, result.getRawEcgList()));

        hRes.setRawPpgList(sublistHalf(true, result.getRawPpgList()));
        tRes.setRawPpgList(sublistHalf(false, result.getRawPpgList()));

        // Recursion continues on each half until its estimate drops below the threshold. Adding
        // the head parts before the tail parts keeps each list's entries in their original order
        // across the returned parts.
        List<LegacyLoggingResult> retrListTop = splitResult(hRes);
        List<LegacyLoggingResult> retrListBottom = splitResult(tRes);

        partResultsList.addAll(retrListTop);
        partResultsList.addAll(retrListBottom);

        return partResultsList;
    }

    /**
     * Halves a list around halfIndex = size / 2. For 5 entries halfIndex is 2: the head gets
     * entries 0-1 and the tail gets 2-4, so each entry lands in exactly one half.
     */
    private static <T extends Marker> List<T> sublistHalf(boolean head, List<T> list) {
        // The same empty list instance is returned for both the head and the tail.
        if (list.size() == 0) {
            return list;
        }

        int from;
        int to;

        int halfIndex = list.size() / 2;
        if (!head) {
            from = halfIndex;
            to = list.size();
        }
        else {
            from = 0;
            to = halfIndex;
        }

        // subList returns a view backed by the input list, so the parts share storage with the
        // original result rather than holding copies.
        return list.subList(from, to);
    }

}
